package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import model.StoreModel;

/** Shows the name of the store in the "store" extra. */
public class StoreDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(((StoreModel) getIntent().getSerializableExtra("store")).getName());
		setContentView(name);
	}
}

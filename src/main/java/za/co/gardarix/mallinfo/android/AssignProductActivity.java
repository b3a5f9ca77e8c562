package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import model.ProductModel;

/** Shows the name of the scanned product in the "product" extra. */
public class AssignProductActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(((ProductModel) getIntent().getSerializableExtra("product")).getName());
		setContentView(name);
	}
}

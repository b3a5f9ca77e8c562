package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the barcode in the "barCode" extra, which no product has yet. */
public class AddProductActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView barCode = new TextView(this);
		barCode.setText(getIntent().getStringExtra("barCode"));
		setContentView(barCode);
	}
}

package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;

/** The stores screen, titled by the "type" extra when one is given. */
public class StoresActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if (type != null) {
			setTitle("Stores: " + type);
		}
	}
}

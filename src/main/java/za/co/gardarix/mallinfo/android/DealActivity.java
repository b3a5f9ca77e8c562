package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;

/** The deals screen, titled by the "title" extra. */
public class DealActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}
}

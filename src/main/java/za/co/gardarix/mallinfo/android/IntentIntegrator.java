package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the barcode scanner app for a scan. The app hands the scan back to the activity's
 * onActivityResult with REQUEST_CODE, its text in SCAN_RESULT and its kind in SCAN_RESULT_FORMAT.
 */
public class IntentIntegrator {
	public static final int REQUEST_CODE = 0x0ba7;

	public static void initiateScan(Activity activity) {
		activity.startActivityForResult(new Intent(
				"com.google.zxing.client.android.SCAN"), REQUEST_CODE);
	}
}

/*
 * Gives ScannerActivity typed codes and faked scanner results, and uses opened to check which
 * screen each one leads to, or which dialog it shows instead. Typed codes go through
 * btnViewProduct. Scans go through btnScanProduct, IntentIntegrator's SCAN intent and a faked
 * result.
 */
package za.co.gardarix.mallinfo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import model.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScannerActivityTest extends WithBackend {

	/** What the screen opens next: the class, and the product, barcode or url that it hands on. */
	private static String opened(Activity scanner) {
		Intent next = shadowOf(scanner).getNextStartedActivity();
		// No started activity means the screen showed a dialog, and its message is reported
		// instead.
		if (next == null) {
			return "dialog:" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		}
		ProductModel product = (ProductModel) next.getSerializableExtra("product");
		// The label is the short class name without its dot, then the product's name, or else the
		// url or barCode extra. An unknown barcode gives "AddProductActivity:6000000000000", and
		// EventsActivity, which gets neither extra, gives "EventsActivity:null".
		return next.getComponent().getShortClassName().substring(1) + ":"
				+ (product != null ? product.getName() : next.getStringExtra(next.hasExtra("url") ? "url" : "barCode"));
	}

	@Test
	public void typedCodesOpenTheirProduct() {
		// A known product code opens the detail screen, and a blank or unknown one gets a dialog.
		// A known barcode opens AssignProductActivity with its product, and an unknown barcode
		// opens AddProductActivity with the barcode.
		String[][] cases = { { "", "dialog:Product code is not optional" },
				{ "1001", "ProductDetailActivity:Denim Jacket" }, { "999", "dialog:Product 999 not found" },
				{ "6001234567890", "AssignProductActivity:Denim Jacket" },
				{ "6000000000000", "AddProductActivity:6000000000000" } };
		for (String[] c : cases) {
			ScannerActivity scanner = Robolectric.setupActivity(ScannerActivity.class);
			((EditText) scanner.findViewById(R.id.txtCode)).setText(c[0]);
			scanner.findViewById(R.id.btnViewProduct).performClick();
			runTasks();
			// c[0] is the failure message, so a failure names the case that broke.
			assertEquals(c[0], c[1], opened(scanner));
		}
	}

	@Test
	public void scanResultsOpenTheirScreen() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		// QR texts that are recognised as an events link, or as a product link by path or by code
		// parameter, open that screen or product; any other link opens in WebViewActivity; an
		// EAN-13 barcode opens AssignProductActivity.
		String[][] cases = { { "QR_CODE", "http://shortlink.example/promenade/events", "EventsActivity:null" },
				{ "QR_CODE", "http://shortlink.example/promenade/product/1003", "ProductDetailActivity:Chef's Knife" },
				{ "QR_CODE", "http://mall.example/product?code=1002", "ProductDetailActivity:Travel Mug" },
				{ "QR_CODE", "http://other.example/", "WebViewActivity:http://other.example/" },
				{ "EAN_13", "6009876543210", "AssignProductActivity:Travel Mug" } };
		for (String[] c : cases) {
			ScannerActivity scanner = Robolectric.setupActivity(ScannerActivity.class);
			scanner.findViewById(R.id.btnScanProduct).performClick();
			Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
			assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
			// The faked result carries the scanned text and its format in the extras
			// IntentIntegrator names, SCAN_RESULT and SCAN_RESULT_FORMAT.
			shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK,
					new Intent().putExtra("SCAN_RESULT", c[1]).putExtra("SCAN_RESULT_FORMAT", c[0]));
			runTasks();
			assertEquals(c[1], c[2], opened(scanner));
		}
	}
}

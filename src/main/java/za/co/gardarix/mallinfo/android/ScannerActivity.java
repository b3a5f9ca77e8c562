/*
 * Takes a product code, either typed in or read by an external scanner app, and routes it to the
 * matching screen. Typed codes are split by length between a barcode search in ScanProductTask and
 * a product lookup in LoadProductTask. Scan results come back through onActivityResult. QR codes
 * are matched against fixed short-link prefixes for the mall and open the matching section, while
 * other formats are searched as barcodes. Both tasks call IntegrationService in the background,
 * wrap the outcome in AsyncTaskResult and dismiss the shared pd progress dialog when done.
 */
package za.co.gardarix.mallinfo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import model.ProductModel;

public class ScannerActivity extends SherlockActivity {

	/**
	 * Last barcode sent to ScanProductTask, kept so that a failed search can pass it on to
	 * AddProductActivity.
	 */
	String barCode;
	EditText productCode;
	/**
	 * Shown before each task starts and dismissed in that task's onPostExecute.
	 */
	ProgressDialog pd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scanner);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		barCode = null;

		Button viewProduct = (Button) findViewById(R.id.btnViewProduct);
		Button scanProduct = (Button) findViewById(R.id.btnScanProduct);
		productCode = (EditText) findViewById(R.id.txtCode);

		scanProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hands off to the scanner app; its answer arrives in onActivityResult under
				// IntentIntegrator.REQUEST_CODE.
				IntentIntegrator.initiateScan(ScannerActivity.this);
			}
		});

		// The scan button is hidden on devices without an autofocus camera, leaving only typed
		// entry.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

			scanProduct.setVisibility(View.GONE);
		}

		viewProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Routing uses the trimmed length. Empty text shows an error, 6 or more characters
				// are searched as a barcode, and 1 to 5 are loaded as a product; "12345" goes to
				// LoadProductTask while "123456" goes to ScanProductTask. The untrimmed text is
				// what gets sent.
				if (productCode.getText().toString().trim().length() == 0) {

					createErrorDialog("Product code is not optional").show();

				} else if (productCode.getText().toString().trim().length() >= 6) {
					barCode = productCode.getText().toString();
					pd = ProgressDialog.show(ScannerActivity.this, "",
							"Search Product. Please wait...", false);
					new ScanProductTask().execute(productCode.getText()
							.toString());
				} else {
					pd = ProgressDialog.show(ScannerActivity.this, "",
							"Load Gift Idea. Please wait...", false);
					new LoadProductTask().execute(productCode.getText()
							.toString());
				}

			}
		});

	}


	AlertDialog createErrorDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(true)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Only id 1 builds a dialog, an error box with the "message" argument; other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		AlertDialog dialog;

		switch (id) {
		case 1:
			dialog = createErrorDialog(args.getString("message"));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Only a successful result for the scan request is handled; a cancelled scan leaves the
		// screen unchanged.
		if (IntentIntegrator.REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				String mall = getString(R.string.mall);
				
				// Prefixes are tested in order and the first startsWith match wins; each one is
				// built from the mall string, so codes for another mall fall through to later
				// branches.
				if (format.equalsIgnoreCase("QR_CODE")) {
					
					if(contents.startsWith("http://shortlink.example/"+mall+"/events")) {
						
						Intent i = new Intent(ScannerActivity.this, EventsActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/movies")) {
						
						Intent i = new Intent(ScannerActivity.this, MoviesActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/popular")) {
						
						Intent i = new Intent(ScannerActivity.this, MostPopularActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/banks")) {
						
						Intent i = new Intent(ScannerActivity.this, StoresActivity.class);
						i.putExtra("type", "banking");
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/competitions")) {
						
						Intent i = new Intent(ScannerActivity.this, CompetitionActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/deals")) {
						
						Intent i = new Intent(ScannerActivity.this, DealActivity.class);
						i.putExtra("title", "Deals");
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/stores")) {
						
						Intent i = new Intent(ScannerActivity.this, StoresActivity.class);
						startActivity(i);
						
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/dining")) {
						
						Intent i = new Intent(ScannerActivity.this, StoresActivity.class);
						i.putExtra("type", "dining");
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/onsale")) {
						
						Intent i = new Intent(ScannerActivity.this, SpecialsActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/themall")) {
						
						Intent i = new Intent(ScannerActivity.this, WebViewActivity.class);
						i.putExtra("url", getString(R.string.the_mall_url));
						i.putExtra("title", "The Mall");
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/amenities")) {
						
						Intent i = new Intent(ScannerActivity.this, StoresActivity.class);
						i.putExtra("type", "amenities");
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/giftideas")) {
						
						Intent i = new Intent(ScannerActivity.this, GiftIdeasActivity.class);
						startActivity(i);
					} else if(contents.startsWith("http://shortlink.example/"+mall+"/location")) {
						
						Intent i = new Intent(ScannerActivity.this, MallMapActivity.class);
						startActivity(i);
					}  else if(contents.startsWith("http://shortlink.example/"+mall+"/product")) {
						
						// Takes the sixth "/"-separated piece; the scheme, an empty piece, the
						// host, the mall and "product" come first, so a link ending in /product/42
						// yields "42".
						String productId = contents.split("/")[5];

						pd = ProgressDialog.show(ScannerActivity.this, "",
								"Load Product. Please wait...", false);
						new LoadProductTask().execute(productId);
						
					}  else if(contents.startsWith(getString(R.string.product_url))) {
						
						// Takes the value of the first query parameter, so a URL ending in
						// "?code=ABC" gives "ABC". It then shows that value in the code field and
						// loads that product.
						String product = contents.split("\\?")[1].split("=")[1];
						productCode.setText(product);
						pd = ProgressDialog.show(ScannerActivity.this, "",
								"Load Product. Please wait...", false);
						new LoadProductTask().execute(productCode.getText()
								.toString());
						
					} else {
						// Any other QR content is opened as a web page in WebViewActivity.
						Intent webIntent = new Intent(ScannerActivity.this, WebViewActivity.class);
						webIntent.putExtra("url", contents);
						webIntent.putExtra("title", "External Link");
						startActivity(webIntent);
					}
				} else {
					// Non-QR formats are treated as barcodes: kept in barCode for the fallback,
					// shown in the field and searched.
					barCode = contents;
					productCode.setText(barCode);
					pd = ProgressDialog.show(ScannerActivity.this, "",
							"Search Product. Please wait...", false);
					new ScanProductTask().execute(contents);
				}
			}
		}

	}

	/**
	 * Searches by barcode. Success opens AssignProductActivity with the found product. An error
	 * caused by IOException is shown as a dialog, and any other error is taken as an unknown code
	 * and opens AddProductActivity with barCode. Both non-dialog routes close this screen.
	 */
	private class ScanProductTask extends
			AsyncTask<String, Void, AsyncTaskResult<ProductModel>> {

		@Override
		protected AsyncTaskResult<ProductModel> doInBackground(
				String... params) {

			try {

				IntegrationService service = new IntegrationService(
						ScannerActivity.this);
				ProductModel loadproduct = service.scan(params[0]);

				return new AsyncTaskResult<ProductModel>(loadproduct);

			} catch (Exception e) {

				return new AsyncTaskResult<ProductModel>(e);
			}

		}

		@Override
		protected void onPostExecute(AsyncTaskResult<ProductModel> asyncResult) {

			if (asyncResult.getError() == null) {
				pd.dismiss();
				Intent intent = new Intent(ScannerActivity.this,
						AssignProductActivity.class);
				intent.putExtra("product", asyncResult.getResult());
				startActivity(intent);
				finish();
			} else if (asyncResult.getError().getCause() instanceof IOException) {
				pd.dismiss();
				createErrorDialog(asyncResult.getError().getLocalizedMessage()).show();
			} else {
				pd.dismiss();
				Intent intent = new Intent(ScannerActivity.this,
						AddProductActivity.class);
				intent.putExtra("barCode", barCode);
				startActivity(intent);
				finish();
			}

		}
	}
	

	/**
	 * Loads a product and opens ProductDetailActivity with showAddWish set, so its wish button
	 * reads "Add to Wishlist". Unlike ScanProductTask, this screen stays open.
	 */
	private class LoadProductTask extends
			AsyncTask<String, Void, AsyncTaskResult<ProductModel>> {

		@Override
		protected AsyncTaskResult<ProductModel> doInBackground(
				String... params) {

			try {

				IntegrationService service = new IntegrationService(
						ScannerActivity.this);
				ProductModel loadproduct = service.loadProduct(params[0]);

				return new AsyncTaskResult<ProductModel>(loadproduct);

			} catch (Exception e) {

				return new AsyncTaskResult<ProductModel>(e);
			}

		}

		@Override
		protected void onPostExecute(AsyncTaskResult<ProductModel> asyncResult) {

			if (asyncResult.getError() == null) {
				
				Intent intent = new Intent(ScannerActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("product",asyncResult.getResult());
				intent.putExtra("showAddWish",true);
				startActivity(intent);
				pd.dismiss();
				
			} else {
				pd.dismiss();
				createErrorDialog(asyncResult.getError().getLocalizedMessage()).show();
			}

		}
	}
	
	

	/**
	 * The up button calls MallinfoActivity.goBack; every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			MallinfoActivity.goBack(this);
		}

		return true;
	}

}

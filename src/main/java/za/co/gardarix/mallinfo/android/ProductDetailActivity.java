/*
 * Shows one product passed in through intent extras and lets the user open its store, add it to a
 * wish list, grant a wish or add it to a Top 10 list. onCreate reads the extras into fields, fills
 * the views and wires the three buttons to one shared click listener. That listener checks for a
 * stored user id and sends the user to login when it is missing, except in grant mode. Otherwise
 * it shows the progress dialog held in pd and starts one of three background tasks. Each task
 * calls IntegrationService off the main thread and wraps the outcome in AsyncTaskResult. Its
 * onPostExecute then dismisses pd and reports success or shows an error dialog.
 */
package za.co.gardarix.mallinfo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import model.ProductModel;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ProductDetailActivity extends SherlockActivity {

	/**
	 * Built by showAddWishScreen and kept as a field so the Add and Cancel handlers can read its
	 * inputs and dismiss it.
	 */
	Dialog addWishDialog;
	/**
	 * When true, the wish button grants the wish named by wishId instead of adding a new one; read
	 * from the "showGrant" extra.
	 */
	boolean showGrant = false;
	Button btnGeneral,btnTop10;
	/**
	 * The "-1" default is replaced in onCreate by the "wishId" extra, which is null if that extra
	 * is absent.
	 */
	String wishId = "-1";
	ProductModel product;
	/**
	 * Shared by all three tasks: each click assigns a new dialog here and the task's onPostExecute
	 * dismisses whatever pd holds at that time.
	 */
	ProgressDialog pd;
	/**
	 * Single handler for the store, wish and Top 10 buttons, choosing the action by the clicked
	 * view's id.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btnStoreDetail) {

				Intent intent = new Intent(ProductDetailActivity.this,
						StoreDetailActivity.class);
				intent.putExtra("store", product.getStore());
				startActivity(intent);

			} else if (v.getId() == R.id.btnAddtoWishList) {

				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				// A stored "uid" marks a logged-in user; null sends the user to LoginActivity
				// instead of starting any network call.
				String uid = settings.getString("uid", null);

				// Outside grant mode the user must be logged in and fills in the add-wish form
				// first; in grant mode the grant task starts at once with uid and wishId.
				if (!showGrant) {
					if (uid != null) {

						showAddWishScreen();
					} else {
						Intent intent = new Intent(ProductDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				} else {
					pd = ProgressDialog.show(ProductDetailActivity.this, "",
							"Granting wish.Please wait...", false);
					new GrantWishTask().execute(uid, wishId);
				}

			} else if (v.getId() == R.id.btnAddtoTop10) {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String uid = settings.getString("uid", null);

				if (uid != null) {
					new AddTop10Task().execute(uid, product);
					pd = ProgressDialog.show(ProductDetailActivity.this, "",
							"Add to Top10. Please wait...", false);
				} else {
					Intent intent = new Intent(ProductDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.productdetail);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// The extras are read without a null check, so this activity must be started with them;
		// "product" is required because every view below reads it.
		Bundle b = getIntent().getExtras();
		showGrant = b.getBoolean("showGrant");
		wishId = b.getString("wishId");
		product = (ProductModel) b.getSerializable("product");
		boolean showAddWish = b.getBoolean("showAddWish");
		setTitle("Product Detail");

		ImageView imageView = (ImageView) findViewById(R.id.imgProduct);

		TextView txtName = (TextView) findViewById(R.id.txtName);
		txtName.setText(product.getName());

		TextView txtStore = (TextView) findViewById(R.id.txtStore);
		txtStore.setText(product.getStore().getName());

		TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
		
		// A price of exactly 0 is shown as a placeholder text; otherwise it is formatted with two
		// decimals, so 12.5 becomes "R 12.50".
		if(product.getPrice() == 0) {
			txtPrice.setText("Price available in store");
		} else {
			txtPrice.setText(String.format("R %.2f", product.getPrice()));
		}

		btnGeneral = (Button) findViewById(R.id.btnAddtoWishList);
		btnTop10 = (Button) findViewById(R.id.btnAddtoTop10);
		btnTop10.setEnabled(true);
		
		
		// The wish button has three states: "Grant Wish" when showGrant is set, "Add to Wishlist"
		// when showAddWish is set, and hidden otherwise. showGrant wins if both are true, and
		// INVISIBLE keeps the button's layout space.
		btnGeneral.setVisibility(View.VISIBLE);
		if (showGrant) {
			btnGeneral.setText("Grant Wish");
			btnGeneral.setEnabled(true);

		} else if (showAddWish) {
			btnGeneral.setEnabled(true);
			btnGeneral.setText("Add to Wishlist");
		} else {
			btnGeneral.setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.btnStoreDetail).setOnClickListener(myClickListener);
		findViewById(R.id.btnAddtoWishList).setOnClickListener(
				myClickListener);

		findViewById(R.id.btnAddtoTop10).setOnClickListener(
				myClickListener);
		
		imageView.setClickable(true);
		// Tapping the thumbnail opens the large image URL in ImageViewActivity, titled with the
		// product name.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ProductDetailActivity.this,
						ImageViewActivity.class);
				intent.putExtra("url", product.getLargeImage());
				intent.putExtra("title", product.getName());
				startActivity(intent);
			}
		});

		// Loads the thumbnail asynchronously, showing noimage until it arrives; the last argument
		// is a cache duration of 60 000 ms, one minute.
		UrlImageViewHelper.setUrlDrawable(imageView, product.getImage(),
				R.drawable.noimage, 1000 * 60L);

		WebView detail = (WebView) findViewById(R.id.webViewProductDescription);
		detail.setBackgroundColor(Color.TRANSPARENT);
		detail.setPadding(5, 0, 0, 0);
		// The description goes unescaped into an HTML body whose CSS text color comes from the
		// textColor string, so any markup in it is rendered by the WebView.
		String color = getString(R.string.textColor);
		String desc = "<?xml version='1.0' encoding='utf-8'?><html style='color:"+color+"'><body>" + product.getDescription()
				+ "</body></html>";
		detail.loadData(desc, "text/html", "utf-8");
	}

	/**
	 * Only id 1 yields a dialog, an error box showing the "message" argument; other ids return
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog;

		switch (id) {
		case 1:
			dialog = createErrorDialog(args.getString("message"));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Builds a cancelable alert with one OK button that cancels it, without showing it; callers
	 * call show().
	 */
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
	 * Opens the quantity, size and color form. Add reads the three fields as raw strings, closes
	 * the form and shows pd. It then passes uid, product and the three strings to AddWishTask in
	 * that order, matching the casts in its doInBackground.
	 */
	protected void showAddWishScreen() {

		addWishDialog = new Dialog(this);
		addWishDialog.setCancelable(true);

		addWishDialog.setTitle("Add new Wish");
		addWishDialog.setContentView(R.layout.addwish);
		addWishDialog.setCancelable(false);

		addWishDialog.findViewById(R.id.btnAdd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences settings = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						String uid = settings.getString("uid", null);

						String quantity = ((EditText) addWishDialog
								.findViewById(R.id.editQuantity)).getText()
								.toString();

						String size = ((EditText) addWishDialog
								.findViewById(R.id.editSize)).getText()
								.toString();
						String color = ((EditText) addWishDialog
								.findViewById(R.id.editColor)).getText()
								.toString();
						addWishDialog.dismiss();
						
						pd = ProgressDialog.show(ProductDetailActivity.this, "",
								"Add wish.Please wait...", false);
						new AddWishTask().execute(uid, product,quantity,size,color);
					}
				});

		addWishDialog.findViewById(R.id.btnCancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						addWishDialog.dismiss();
					}
				});

		addWishDialog.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Home").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * The up button closes this screen. The Home item added in onCreateOptionsMenu is matched by
	 * its title, ignoring case, and calls MallinfoActivity.goHome. Every selection is reported as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("home")) {
			MallinfoActivity.goHome(this);
		}
		return true;
	}
	/**
	 * Grants a wish, with uid and wishId passed as strings. The empty result string only marks
	 * success; any exception becomes the error.
	 */
	private class GrantWishTask extends
	AsyncTask<Object, Void, AsyncTaskResult<String>> {

@Override
protected AsyncTaskResult<String> doInBackground(
		Object... params) {

	try {

		String uid = (String)params[0];
		String wishId = (String)params[1];
		IntegrationService service = new IntegrationService(ProductDetailActivity.this);
		
		service.grantWish(uid, wishId);
		
		return new AsyncTaskResult<String>("");

	} catch (Exception e) {

		return new AsyncTaskResult<String>(e);
	}

}

@Override
protected void onPostExecute(AsyncTaskResult<String> asyncResult) {

	

	
	pd.dismiss();

	// On success the activity returns result code 1 with the wishId field as an extra and closes,
	// so the caller learns which wish was granted.
	if(asyncResult.getError() == null) {
		
		Intent intent = new Intent();
		intent.putExtra("wishId", wishId);
		setResult(1, intent);
		finish();
	} else {
		
		createErrorDialog(asyncResult.getError().getMessage()).show();
	}

}
}
	
	/**
	 * Adds the product to the wish list. The params must be uid, ProductModel, quantity, size and
	 * color in this order, since each is cast by position.
	 */
	private class AddWishTask extends
	AsyncTask<Object, Void, AsyncTaskResult<String>> {

@Override
protected AsyncTaskResult<String> doInBackground(
		Object... params) {

	try {

		String uid = (String)params[0];
		ProductModel product = (ProductModel)params[1];
		IntegrationService service = new IntegrationService(ProductDetailActivity.this);
		service.addToWishList(uid, product,
				(String)params[2],
				(String)params[3],
				(String)params[4]);
		return new AsyncTaskResult<String>("");

	} catch (Exception e) {

		return new AsyncTaskResult<String>(e);
	}

}

@Override
protected void onPostExecute(AsyncTaskResult<String> asyncResult) {

	pd.dismiss();
	if(asyncResult.getError() == null) {
		Toast.makeText(ProductDetailActivity.this, "Wish was added to your wish list", Toast.LENGTH_SHORT).show();
	} else {
		
		createErrorDialog(asyncResult.getError().getMessage()).show();
	}

}
}

	
/**
 * Adds the product to the Top 10 list, with uid and ProductModel as params; success shows a toast
 * and failure an error dialog with the exception message.
 */
private class AddTop10Task extends
	AsyncTask<Object, Void, AsyncTaskResult<String>> {

@Override
protected AsyncTaskResult<String> doInBackground(
		Object... params) {

	try {

		String uid = (String)params[0];
		ProductModel product = (ProductModel)params[1];
		IntegrationService service = new IntegrationService(ProductDetailActivity.this);
		
		service.addToTop10(uid, product);
		
		
		return new AsyncTaskResult<String>("");

	} catch (Exception e) {

		return new AsyncTaskResult<String>(e);
	}

}

@Override
protected void onPostExecute(AsyncTaskResult<String> asyncResult) {

	pd.dismiss();
	if(asyncResult.getError() == null) {
		Toast.makeText(ProductDetailActivity.this, "Top 10 was added successfully.", Toast.LENGTH_SHORT).show();
	} else {
		
		createErrorDialog(asyncResult.getError().getMessage()).show();
	}

}
}

}

/*
 * Runs the mall app's home screen: onCreate shows a full-screen splash dialog and records the
 * installed version and the device id in static fields. Five seconds later a posted runnable calls
 * removeSplashScreen, which swaps the splash for a progress dialog and starts LoadVersionsTask.
 * When the task succeeds, it checks the stored app version against the installed one, adds a count
 * badge to the sale button once, and opens BragActivity; when it fails, it shows the error
 * message. The click handlers, named by the layout, each start a screen, and three of them first
 * send users without a stored "uid" to LoginActivity.
 */
package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.readystatesoftware.viewbadger.BadgeView;

public class MallinfoActivity extends Activity {
	protected Dialog mSplashDialog;
	ProgressDialog pd;
	/**
	 * Static, so the version and device id from the last onCreate stay readable through the class
	 * while the process lives.
	 */
	static int versionCode;
	static String versionName;
	static String android_id;
	BadgeView badge;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main2);


		showSplashScreen();

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the lookup throws, versionCode becomes -1 and versionName "NONE", while
			// android_id keeps whatever value it already held, which is null on a first run.
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
			android_id = Settings.Secure.getString(getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			versionCode = -1;
			versionName = "NONE";
		}
	}

	@Override
	protected void onDestroy() {
		// The pending splash removal would show a dialog on this destroyed activity; a recreated one
		// shows its own splash and loads again.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.mnuExit) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Only id 1 builds a dialog, and it needs args to carry a "message" string; every other id
	 * returns null.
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
	 * Shared by onCreateDialog and LoadVersionsTask; the dialog can be dismissed with Back or its
	 * OK button, which cancels it.
	 */
	AlertDialog createErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(true)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Removes the Dialog that displays the splash screen
	 */
	protected void removeSplashScreen() {
		// Dismissing an earlier progress dialog and nulling mSplashDialog let a repeated call run
		// without leaving a stale dialog on screen or dismissing the splash twice.
		if (pd != null)
			pd.dismiss();
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}
		// Show load version progress
		pd = ProgressDialog.show(this, "", "Loading User Data...", false);
		// Execute Task
		new LoadVersionsTask().execute();
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	protected void showSplashScreen() {
		// Marked not cancelable, so Back cannot close the splash and it stays up until the delayed
		// runnable dismisses it.
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		mSplashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSplashDialog.setContentView(R.layout.splash);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();
		// The handler is kept in a field so onDestroy can drop the pending callback; onCreate
		// always calls this method, so the field is set before onDestroy can run.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSplashScreen();
			}
		}, 5000);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing home activity in the task and finishes the
	 * activities above it, rather than stacking a second home screen.
	 */
	static void goHome(Context ctx) {
		Intent i = new Intent(ctx, MallinfoActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(i);
	}

	static void goBack(Activity ctx) {
		ctx.finish();
	}

	/**
	 * Users with no "uid" in the default preferences go to LoginActivity, and after logging in
	 * they must tap the button again to reach the competition.
	 */
	public void winClick(View v) {
		String id = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("uid", null);

		if (id != null) {
			Intent i = new Intent(this, CompetitionActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
	}

	public void wishesClick(View v) {
		String id = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("uid", null);

		if (id != null) {
			Intent i = new Intent(this, WishesTab.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
	}

	public void giftClick(View v) {
		Intent i = new Intent(this, GiftIdeasActivity.class);
		startActivity(i);
	}

	public void eventClick(View v) {
		Intent i = new Intent(this, EventsActivity.class);
		startActivity(i);
	}

	public void meClick(View v) {
		String id = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("uid", null);

		if (id != null) {
			Intent i = new Intent(this, MeTab.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
	}

	public void saleClick(View v) {
		Intent i = new Intent(this, SpecialsActivity.class);
		startActivity(i);
	}

	public void storeClick(View v) {
		Intent i = new Intent(this, StoresActivity.class);
		startActivity(i);
	}

	/**
	 * The web-view handlers pass a URL taken from string resources plus the title "url" and
	 * "title" extras for WebViewActivity to show.
	 */
	public void movieClick(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", getString(R.string.movie_url));
		i.putExtra("title", "Movies");
		startActivity(i);
	}

	public void factoryClick(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", getString(R.string.factory_url));
		i.putExtra("title", "Factory Shops");
		startActivity(i);
	}

	public void showsClick(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", getString(R.string.shows_url));
		i.putExtra("title", "Shows");
		startActivity(i);
	}

	public void scanClick(View v) {
		Intent i = new Intent(this, ScannerActivity.class);
		startActivity(i);
	}

	public void theMallClick(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", getString(R.string.the_mall_url));
		i.putExtra("title", "The Mall");
		startActivity(i);
	}

	public void conciergeClick(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", getString(R.string.concierge_url));
		i.putExtra("title", "Concierge");
		startActivity(i);
	}

	public void fashionClick(View v) {
		Intent i = new Intent(this, DealActivity.class);
		i.putExtra("title", "Fashion");
		startActivity(i);
	}

	public void dealsClick(View v) {
		Intent i = new Intent(this, DealActivity.class);
		i.putExtra("title", "Deals");
		startActivity(i);
	}

	/**
	 * The dining, banking and amenities handlers all open StoresActivity and differ only in the
	 * "type" extra.
	 */
	public void diningClick(View v) {
		Intent i = new Intent(this, StoresActivity.class);
		i.putExtra("type", "dining");
		startActivity(i);
	}

	public void banksClick(View v) {
		Intent i = new Intent(this, StoresActivity.class);
		i.putExtra("type", "banking");
		startActivity(i);
	}

	public void amenitiesClick(View v) {
		Intent i = new Intent(this, StoresActivity.class);
		i.putExtra("type", "amenities");
		startActivity(i);
	}

	public void popularClick(View v) {
		Intent i = new Intent(this, MostPopularActivity.class);
		startActivity(i);
	}

	public void parkingClick(View v) {
		Intent i = new Intent(this, ParkingActivity.class);
		startActivity(i);
	}

	public void giftCardClick(View v) {		
		Intent i = new Intent(this, GiftCardActivity2.class);
		startActivity(i);
	}

	public void leisureClick(View v) {
		Intent i = new Intent(this, LeisureActivity.class);
		startActivity(i);
	}

	private class LoadVersionsTask extends
			AsyncTask<Void, Void, AsyncTaskResult<Void>> {

		@Override
		protected AsyncTaskResult<Void> doInBackground(Void... param) {
			// Exceptions are returned inside the result and not thrown, so onPostExecute on the UI
			// thread decides which dialog to show.
			AsyncTaskResult<Void> result = null;
			try {
				IntegrationService srv = new IntegrationService(
						MallinfoActivity.this);
				// The application context is passed here, while the service itself is built on the
				// activity.
				srv.loadVersions(getApplicationContext());

				result = new AsyncTaskResult<Void>(null);
			} catch (Exception e) {
				result = new AsyncTaskResult<Void>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Void> asyncResult) {
			pd.dismiss();
			// On success, the stored "appVersion" is read once the versions have loaded; it
			// defaults to "1.0".
			if (asyncResult.getError() == null) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String appVersion = sp.getString("appVersion", "1.0");
				// Any mismatch, ignoring case, warns the user; for example, a stored "1.3" against
				// an installed "1.2" shows the dialog, and so does an installed "NONE" after a
				// failed package lookup.
				if (!appVersion.equalsIgnoreCase(versionName)) {
					AlertDialog dlg = createErrorDialog("Your application is out of date please go the Google App Store to update your application.");
					dlg.show();
				}
				
				// Set value for badge
				if (badge == null) {
					try {
						// The badge appears only when the showSpecials resource reads "true",
						// ignoring case; badge_position "top_left" puts it top left, and any other
						// value puts it bottom right.
						if(getString(R.string.showSpecials)!=null && getString(R.string.showSpecials).equalsIgnoreCase("true")) {
							View v = findViewById(R.id.btnOnSale);
							badge = new BadgeView(MallinfoActivity.this, v);
							badge.setTextSize(15);
							
							if(getString(R.string.badge_position)!=null && getString(R.string.badge_position).equalsIgnoreCase("top_left")) {
								badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
							}else {
								badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
							}														
							badge.setBackgroundResource(R.drawable.badge_ifaux);
							// The badge text is the stored "specialCount" string, or "0" if none
							// is stored.
							badge.setText(sp.getString("specialCount", "0"));
							badge.setBadgeMargin(5, 10);
							badge.show();
						}
					}catch(NoSuchFieldError e) {
						System.out.println(e);
					}	
				}
				
				
				// BragActivity opens after every successful load, even when the out-of-date dialog
				// has just been shown.
				Intent i = new Intent(MallinfoActivity.this, BragActivity.class);
				startActivity(i);
				
			} else {
				AlertDialog dlg = createErrorDialog(asyncResult.getError()
						.getMessage());
				dlg.show();
			}
		}
	}
}

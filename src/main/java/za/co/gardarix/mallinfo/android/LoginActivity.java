/*
 * Reads the user and password from the login layout and calls IntegrationService.login in a
 * LoginTask behind a progress dialog. On success it commits the uid to the default preferences
 * under "uid" and finishes. On failure it stays open and shows the exception's message in a
 * dialog.
 */
package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

/** Signs the user in and stores the uid that the other screens read, then closes. */
public class LoginActivity extends Activity {
	/**
	 * Set on each click before the task starts, so onPostExecute can dismiss it.
	 */
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = ((EditText) findViewById(R.id.editUser)).getText().toString();
				String password = ((EditText) findViewById(R.id.editPassword)).getText().toString();
				pd = ProgressDialog.show(LoginActivity.this, "", "Signing in. Please wait...", false);
				new LoginTask().execute(user, password);
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Void, AsyncTaskResult<String>> {

		@Override
		protected AsyncTaskResult<String> doInBackground(String... params) {
			try {
				// The login call blocks on the network, so it runs on this background thread; its
				// uid or the exception it throws is wrapped so that onPostExecute can tell the two
				// apart.
				return new AsyncTaskResult<String>(new IntegrationService(
						LoginActivity.this).login(params[0], params[1]));
			} catch (Exception e) {
				return new AsyncTaskResult<String>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<String> uid) {
			pd.dismiss();
			// A null error means success; the uid is committed before finish so that the screen
			// the user returns to can already read it.
			if (uid.getError() == null) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.edit().putString("uid", uid.getResult()).commit();
				finish();
			} else {
				new AlertDialog.Builder(LoginActivity.this).setMessage(uid.getError().getMessage())
						.setCancelable(true).setNeutralButton("OK", null).show();
			}
		}
	}
}

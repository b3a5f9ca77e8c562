/*
 * Covers sign-in and the Top10 list against the test backend. signInAs drives LoginActivity's
 * form, uid() reads what it stored, and openMyTop10 signs in as U1 and opens MeTab with its list
 * already loaded. The list tests read rows through the adapter, act on the list, and compare the
 * result with what the backend holds.
 */
package za.co.gardarix.mallinfo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import model.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyTop10Test extends WithBackend {

	private LoginActivity signInAs(String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.editUser)).setText(user);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// runTasks lets the login task's result arrive; after it the activity has either finished
		// or shown its dialog.
		runTasks();
		return login;
	}

	private static String uid() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("uid", null);
	}

	@Test
	public void signInStoresTheUid() {
		// A successful sign-in finishes LoginActivity and stores the uid the backend gives this
		// user, U1.
		assertTrue(signInAs("alice", "secret").isFinishing());
		assertEquals("U1", uid());
	}

	@Test
	public void aRefusedSignInShowsTheError() {
		assertFalse(signInAs("alice", "wrong").isFinishing());
		assertEquals("Invalid user name or password",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused sign-in stores nothing under "uid".
		assertNull(uid());
	}

	private MeTab openMyTop10() {
		signIn("U1");
		MeTab me = Robolectric.setupActivity(MeTab.class);
		runTasks();
		return me;
	}

	/** What the rows below the refresh header show. */
	private static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		// Starts at 1 to skip the header, and each name is followed by ';', so two items give
		// "A;B;".
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
		}
		return names.toString();
	}

	@Test
	public void listsRefreshesAndOpensTheUsersItems() {
		MeTab me = openMyTop10();
		PullToRefreshListView pull = (PullToRefreshListView) me.findViewById(R.id.listView1);
		ListView list = pull.getRefreshableView();
		assertEquals("Denim Jacket;Travel Mug;Chef's Knife;", rows(list));

		// Removes T3 directly on the backend. The drag from y 10 to y 300 then pulls the list down
		// far enough to start a refresh, and the reloaded rows lose the third item.
		backend.top10.remove("T3");
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		runTasks();
		assertEquals("Denim Jacket;Travel Mug;", rows(list));

		// With the header at position 0, position 2 is the second item, Travel Mug, whose product
		// travels on the started intent.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(me).getNextStartedActivity();
		assertEquals("Travel Mug", ((ProductModel) detail.getSerializableExtra("product")).getName());
	}

	@Test
	public void deleteRemovesTheSecondItem() {
		MeTab me = openMyTop10();
		ListView list = ((PullToRefreshListView) me.findViewById(R.id.listView1)).getRefreshableView();
		// A long press on row 2 opens a menu whose first entry is Delete, followed by a
		// confirmation. Its positive button deletes T2 on the backend, and the list reloads
		// without it.
		assertTrue(list.getChildAt(2).performLongClick());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Delete
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete the item ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runTasks();
		assertFalse(backend.top10.containsKey("T2"));
		assertEquals("Denim Jacket;Chef's Knife;", rows(list));
	}
}

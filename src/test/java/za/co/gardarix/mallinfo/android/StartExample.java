package za.co.gardarix.mallinfo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, with Robolectric as its Android host: launches MallinfoActivity, lets the 5 s
 * splash and the load run against the backend at backend_url, and prints what the screen then
 * shows. Not a test: the README's start command runs it, after starting the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MallinfoActivity home = Robolectric.setupActivity(MallinfoActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Intent next = shadowOf(home).getNextStartedActivity();
		System.out.println("Dialog: " + (dialog.isShowing() ? shadowOf(dialog).getMessage() : "none"));
		System.out.println("On Sale badge: " + (home.badge == null ? "none" : home.badge.getText()));
		System.out.println("Screen opened next: " + (next == null ? "none" : next.getComponent().getShortClassName()));
	}
}

package za.co.gardarix.mallinfo.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.URI;

import mallbackend.MallBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the backend stand-in afresh from its data file for each test, where backend_url points. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
	protected MallBackend backend;
	private PausedExecutorService background;

	@Before
	public void startBackend() throws Exception {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		String url = RuntimeEnvironment.getApplication().getString(R.string.backend_url);
		backend = new MallBackend(URI.create(url).getPort(), new File("stubs/backend/mall-data.txt"));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the AsyncTasks that the screens started, and what they hand back to the main thread. */
	protected void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected static void signIn(String uid) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("uid", uid).commit();
	}
}

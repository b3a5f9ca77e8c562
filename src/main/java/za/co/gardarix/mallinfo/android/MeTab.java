/*
 * Fills its whole content area with a MyTop10Activity fragment.
 */
package za.co.gardarix.mallinfo.android;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** The "me" screen: hosts the user's Top10 list. */
public class MeTab extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: on a restore the fragment manager brings the fragment back
		// itself, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MyTop10Activity()).commit();
		}
	}
}

package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The most popular screen; the first commit gives it nothing to show but its title. */
public class MostPopularActivity extends Activity {
}

package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The movies screen; the first commit gives it nothing to show but its title. */
public class MoviesActivity extends Activity {
}

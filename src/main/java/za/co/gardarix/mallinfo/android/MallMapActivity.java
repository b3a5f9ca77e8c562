package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The mall map screen; the first commit gives it nothing to show but its title. */
public class MallMapActivity extends Activity {
}

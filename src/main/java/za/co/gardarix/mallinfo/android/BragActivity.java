package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The brag screen; the first commit gives it nothing to show but its title. */
public class BragActivity extends Activity {
}

package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The leisure screen; the first commit gives it nothing to show but its title. */
public class LeisureActivity extends Activity {
}

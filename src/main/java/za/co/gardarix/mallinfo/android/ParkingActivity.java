package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The parking screen; the first commit gives it nothing to show but its title. */
public class ParkingActivity extends Activity {
}

package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The competitions screen; the first commit gives it nothing to show but its title. */
public class CompetitionActivity extends Activity {
}

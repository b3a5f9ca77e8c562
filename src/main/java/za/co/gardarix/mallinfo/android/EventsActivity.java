package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The events screen; the first commit gives it nothing to show but its title. */
public class EventsActivity extends Activity {
}

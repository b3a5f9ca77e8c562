package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The gift ideas screen; the first commit gives it nothing to show but its title. */
public class GiftIdeasActivity extends Activity {
}

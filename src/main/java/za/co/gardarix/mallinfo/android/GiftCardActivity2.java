package za.co.gardarix.mallinfo.android;

import android.app.Activity;

/** The gift cards screen; the first commit gives it nothing to show but its title. */
public class GiftCardActivity2 extends Activity {
}

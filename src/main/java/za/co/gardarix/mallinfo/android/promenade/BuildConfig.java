package za.co.gardarix.mallinfo.android.promenade;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

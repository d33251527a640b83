package cc.android.nonghang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package cc.android.nonghang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cc.android.nonghang.permission.JPUSH_MESSAGE";
  }
}

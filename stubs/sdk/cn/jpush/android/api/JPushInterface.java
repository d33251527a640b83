/*
 * Stand-in for the JPush push SDK (not served by any registry): keeps the calls the app makes,
 * logs them and remembers whether push is stopped. Every method takes a null Context.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static boolean sDebug = false;
	private static boolean sStopped = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		log("init " + name(context));
	}

	public static void onResume(Context context) {
		log("onResume " + name(context));
	}

	public static void onPause(Context context) {
		log("onPause " + name(context));
	}

	/** 停止推送 */
	public static void stopPush(Context context) {
		sStopped = true;
		log("stopPush");
	}

	/** 恢复推送 */
	public static void resumePush(Context context) {
		sStopped = false;
		log("resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	private static void log(String msg) {
		if (sDebug)
			Log.d(TAG, msg);
	}
}

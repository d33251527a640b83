/*
 * Reads the ActivityManager's running task and process lists to tell whether this app is in the
 * background and which activity class is on top. Both methods look only at the most recent task.
 */
package cc.android.nonghang.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

/**
 * 解锁相关工具: 判断应用是否在后台, 取最上层的activity
 */
public class UnlockUtils {

	/**
	 * 应用是否在后台: 最上层任务的顶部activity不属于本应用, 或本进程不在前台
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String pkg = context.getPackageName();
		// A foreign package on top of the most recent task means background at once; otherwise the
		// process importance decides.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& !tasks.get(0).topActivity.getPackageName().equals(pkg)) {
			return true;
		}
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				if (pkg.equals(info.processName)) {
					// 熄屏时的前台进程: TOP_SLEEPING, 目标版本低于28时报TOP_SLEEPING_PRE_28
					return info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& info.importance != RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING
							&& info.importance != RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28;
				}
			}
		}
		// When no process of this package is listed, the app is reported as not in the background.
		return false;
	}

	/**
	 * 最上层activity的类名, 取不到时返回""
	 */
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}
}

/*
 * Tracks live CcActivity instances in one static list that CcActivity adds to in onCreate and
 * removes from in onDestroy. Every method synchronizes on the class.
 */
package cc.android.manager;

import java.util.ArrayList;
import java.util.List;

import cc.android.activity.CcActivity;

/**
 * 存活的CcActivity管理
 */
public class CcActivityManager {

	private static final List<CcActivity> mActivities = new ArrayList<CcActivity>();

	/**
	 * 添加activity
	 */
	public static synchronized void addCcActivity(CcActivity activity) {
		// Duplicate adds are ignored, so each instance appears at most once.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/**
	 * 移除activity(不结束)
	 */
	public static synchronized void removeCcActivity(CcActivity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 按类名(getSimpleName)结束并移除activity
	 */
	public static synchronized void removeCcactivityOneByName(String simpleName) {
		// Iterates a copy so removing from the live list does not break the loop. Every instance
		// whose simple class name matches is finished, not just the first.
		for (CcActivity activity : new ArrayList<CcActivity>(mActivities)) {
			if (activity.getClass().getSimpleName().equals(simpleName)) {
				mActivities.remove(activity);
				activity.finish();
			}
		}
	}
}

/*
 * Gesture unlock screen that closes at once when SaveSp.getIsShowGesture is false or no pattern is
 * saved. It also closes after a successful unlock, and on Back it sends the task to the background
 * instead.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;

import cc.android.nonghang.application.NHApplication;

import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;

/**
 * 锁屏或后台过久回来时的解锁页, 解锁后回到原页面
 */
public class WakeUpUnlockActivity extends UnlockGesturePasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未开启手势或没有手势密码时直接关闭
		if (!SaveSp.getIsShowGesture(this)
				|| !NHApplication.getInstance_2().getLockPatternUtils().savedPatternExists()) {
			// Runs after super.onCreate, so the parent's setup still happens before the screen
			// closes.
			finish();
		}
	}

	@Override
	protected void onUnlocked() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// 不能返回到被锁的页面, 退到后台
		moveTaskToBack(true);
	}
}

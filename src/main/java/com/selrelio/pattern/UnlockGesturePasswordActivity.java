package com.selrelio.pattern;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.ActivationOneActivity;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.view.CcTitleBar;

import com.selrelio.view.LockPatternView;
import com.selrelio.view.LockPatternView.Cell;

import java.util.List;

/**
 * 手势密码解锁: 正确进主页(修改手势密码时进设置页), 错误提示后清除, 忘记密码重新激活
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	@CcIocView(id = R.id.gesture_phone)
	private TextView mPhoneText;
	@CcIocView(id = R.id.gesture_hint)
	private TextView mHintText;
	@CcIocView(id = R.id.gesture_lock)
	private LockPatternView mLockView;
	@CcIocView(id = R.id.gesture_forget, click = "onClickForget")
	private TextView mForgetText;

	/** 是否已解锁 */
	private boolean mPassed = false;
	/** 忘记密码前的状态, 从激活页返回时恢复 */
	private String mLastState = null;

	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			mLockView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.gesture_lock_activity);
		CcTitleBar titleBar = getTitleBar();
		titleBar.setTitleText(getString(R.string.gesture_title_unlock));
		if (isChangePassword()) {
			titleBar.setLogo(this, R.drawable.logview_bg);
			titleBar.setLogoText("返回");
		}
		mPhoneText.setText(NHUtils.replace(getSharedPreferences(NHSPConstant.PHONENUMBER), 3, 7, "*"));
		mHintText.setText(R.string.gesture_unlock_hint);
		mLockView.setOnPatternListener(this);
	}

	private boolean isChangePassword() {
		return "changePassword".equals(NHApplication.userActionState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mLastState != null && "wangPassword".equals(NHApplication.userActionState)) {
			NHApplication.userActionState = mLastState;
		}
		mLastState = null;
	}

	@Override
	public void onPatternStart() {
		mLockView.removeCallbacks(mClearRunnable);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (NHApplication.getInstance_2().getLockPatternUtils().checkPattern(pattern)) {
			mPassed = true;
			onUnlocked();
		} else {
			mHintText.setText(R.string.gesture_unlock_wrong);
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mLockView.postDelayed(mClearRunnable, 1000);
		}
	}

	/**
	 * 解锁成功后的跳转
	 */
	protected void onUnlocked() {
		intentActivity(this, isChangePassword() ? CreateGesturePasswordActivity.class : MainActivity.class, true);
	}

	/**
	 * 忘记手势密码: 重新激活后设置新的手势密码
	 */
	public void onClickForget(View v) {
		mLastState = NHApplication.userActionState;
		NHApplication.userActionState = "wangPassword";
		intentActivity(this, ActivationOneActivity.class);
	}

	@Override
	public void finish() {
		// 未解锁就离开修改流程, 恢复登录状态
		if (!mPassed && isChangePassword()) {
			NHApplication.userActionState = "login";
		}
		super.finish();
	}
}

package com.selrelio.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.application.NHApplication;
import cc.android.view.CcTitleBar;

import com.selrelio.view.LockPatternView;
import com.selrelio.view.LockPatternView.Cell;

import java.util.List;

/**
 * 设置手势密码: 至少连接4个点, 两次绘制一致后保存
 */
public class CreateGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	@CcIocView(id = R.id.gesture_phone)
	private TextView mPhoneText;
	@CcIocView(id = R.id.gesture_hint)
	private TextView mHintText;
	@CcIocView(id = R.id.gesture_lock)
	private LockPatternView mLockView;
	@CcIocView(id = R.id.gesture_forget)
	private TextView mForgetText;

	/** 第一次绘制的图案 */
	private List<Cell> mFirstPattern = null;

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
		titleBar.setTitleText(getString(R.string.gesture_title_create));
		// 修改手势密码时可返回
		if (isChangePassword()) {
			titleBar.setLogo(this, R.drawable.logview_bg);
			titleBar.setLogoText("返回");
		}
		mPhoneText.setVisibility(View.GONE);
		mForgetText.setVisibility(View.GONE);
		mHintText.setText(R.string.gesture_create_hint);
		mLockView.setOnPatternListener(this);
	}

	private boolean isChangePassword() {
		return "changePassword".equals(NHApplication.userActionState);
	}

	@Override
	public void onPatternStart() {
		mLockView.removeCallbacks(mClearRunnable);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (mFirstPattern == null) {
			if (pattern.size() < 4) {
				showWrong(R.string.gesture_create_short);
				return;
			}
			mFirstPattern = pattern;
			mHintText.setText(R.string.gesture_create_again);
			mLockView.clearPattern();
		} else if (mFirstPattern.equals(pattern)) {
			NHApplication.getInstance_2().getLockPatternUtils().saveLockPattern(pattern);
			showToast(this, getString(R.string.gesture_create_done));
			if (isChangePassword()) {
				// 返回个人中心, finish中恢复登录状态
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		} else {
			// 两次不一致, 重新开始
			mFirstPattern = null;
			showWrong(R.string.gesture_create_mismatch);
		}
	}

	/**
	 * 显示错误提示, 1秒后清除图案
	 */
	private void showWrong(int hint) {
		mHintText.setText(hint);
		mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockView.postDelayed(mClearRunnable, 1000);
	}

	@Override
	public void finish() {
		// 离开修改流程, 恢复登录状态
		if (isChangePassword()) {
			NHApplication.userActionState = "login";
		}
		super.finish();
	}
}

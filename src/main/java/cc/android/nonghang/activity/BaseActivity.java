/*
 * Base for the app's screens. It sets the title bar height before the parent's onCreate, reports
 * page start and end to MobclickAgent on resume and pause, and hides the soft keyboard on pause.
 * It owns one lazily built progress dialog that network callbacks open and close through
 * showDownDialog and closeDownDialog. It also picks the SMS channel number for the user's carrier
 * and clears stored login data.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.android.activity.CcActivity;
import cc.android.nonghang.R;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.view.MyDownDialog;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcViewUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * activity的基类
 * 统一统计
 */
public class BaseActivity extends CcActivity {

	/**
	 * 弹窗
	 */
	public MyDownDialog mDownDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so any use of mTitleHeight inside the parent's onCreate
		// already gets 50dp converted to pixels.
		mTitleHeight = (int) CcViewUtil.dip2px(this, 50);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every subclass reports under the same page name "SplashScreen", both here and in
		// onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//关闭输入法
		CcAppUtil.closeSoftInput(this);
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
			super.startActivity(intent);
	}

	@Override
	public void finish() {
			super.finish();
	}

	/**
	 * 显示进度框
	 */
	public void showDownDialog() {
		// The dialog is created once and reused; setCancelable(false) stops the back key from
		// dismissing it while a request runs.
		if (mDownDialog == null) {
			mDownDialog = new MyDownDialog(this, R.style.dialog_confirm_exit);
			mDownDialog.setCancelable(false);
		}
		// The isFinishing check keeps the dialog from being shown for an activity that is already
		// closing.
		if (!mDownDialog.isShowing()&&!isFinishing()) {
			mDownDialog.show();
		}
	}

	/**
	 * 显示进度框<br>
	 * 带提示信息
	 * @param msg
	 */
	public void showDownDialog(String msg) {
		if (mDownDialog == null) {
			mDownDialog = new MyDownDialog(this, R.style.dialog_confirm_exit);
			mDownDialog.setCancelable(false);
		}
		// The message is updated even when the dialog is already visible, so a second call only
		// changes its text.
		mDownDialog.setDialogMessage(msg);
		if (!mDownDialog.isShowing()&&!isFinishing()) {
			mDownDialog.show();
		}
	}
	
	/**
	 * 关闭进度框
	 */
	public void closeDownDialog() {
		if (null != mDownDialog && mDownDialog.isShowing()) {
			mDownDialog.dismiss();
		}
	}
	
	
	/**
	 * 得到各个通道短信接收手机号
	 * @return
	 */
	public String getReceiverMessagePhoneNumber() {
		String PhoneNumberType = "";// 手机号码类型
		String SmsToTel = "";// 通道短信接收号码
		PhoneNumberType = getSharedPreferences(NHSPConstant.PHONE_NUMBER_TYPE);
		// Types "0", "2" and "1" each read a carrier-specific stored number, falling back to the
		// matching NHConstant channel when it is empty. Any other type returns the empty string.
		if (PhoneNumberType.equals("0")) {
			// 移动
			CcLog.e("短信通道号码类型", "移动");
			if (getSharedPreferences("Mobile").equals("")) {
				SmsToTel = NHConstant.ChannelMobile;
			} else {
				SmsToTel = getSharedPreferences("Mobile");
			}
		} else if (PhoneNumberType.equals("2")) {
			// 电信
			CcLog.e("短信通道号码类型", "电信");
			if (getSharedPreferences("Telecom").equals("")) {
				SmsToTel = NHConstant.ChannelTelecom;
			} else {
				SmsToTel = getSharedPreferences("Telecom");
			}
		} else if (PhoneNumberType.equals("1")) {
			// 联通
			CcLog.e("短信通道号码类型", "联通");
			if (getSharedPreferences("Unicom").equals("")) {
				SmsToTel = NHConstant.ChannelUnicom;
			} else {
				SmsToTel = getSharedPreferences("Unicom");
			}
		}
		CcLog.e("短信通道号码", SmsToTel);
		return SmsToTel;
	}
	
	/**
	 * Wipes all shared preferences and resets the scan-login flag, which BaseUnlockActivity checks
	 * before showing the unlock screen.
	 */
	protected void clearLoginInfo() {
		clearSharedPreferences();//清除本地数据
		NHConstant.isScanLogin = false;//退出登录
	}
	
}

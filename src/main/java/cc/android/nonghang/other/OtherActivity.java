package cc.android.nonghang.other;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.utils.CcAppUtil;
import cc.android.view.CcTitleBar;

/**
 * 调试界面: 显示版本与本机保存的信息
 */
public class OtherActivity extends BaseActivity {

	@CcIocView(id = R.id.beans_other_info)
	private TextView mTextViewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.beans_other_activity);
		// 标题栏
		CcTitleBar titleBar = getTitleBar();
		titleBar.setLogo(this, R.drawable.logview_bg);
		titleBar.setLogoText("返回");
		titleBar.setTitleText("调试");
		// 调试信息
		mTextViewInfo.setText("版本: " + CcAppUtil.getAppVersionName(this)
				+ "\n系统: " + Build.VERSION.SDK_INT
				+ "\n手机号: " + getSharedPreferences(NHSPConstant.PHONENUMBER)
				+ "\n卡号: " + getSharedPreferences(NHSPConstant.BANKNUMBER)
				+ "\n号码类型: " + getSharedPreferences(NHSPConstant.PHONE_NUMBER_TYPE)
				+ "\n短信通道: " + getSharedPreferences(NHSPConstant.CHANNEL_MOBILE) + " / "
				+ getSharedPreferences(NHSPConstant.CHANNEL_UNICOM) + " / "
				+ getSharedPreferences(NHSPConstant.CHANNEL_TELECOM));
	}
}

/*
 * Debug screen that places its layout under the shared title bar, with a logo labelled as back and
 * a fixed title. The title bar is set up after setCcContentView.
 */
package cc.android.nonghang.other;

import android.os.Bundle;

import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.view.CcTitleBar;

/**
 * 调试界面(个人中心里mOpenDebug为false时隐藏入口)
 */
public class OtherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_other_activity);
		// 标题栏
		CcTitleBar titleBar = getTitleBar();
		titleBar.setLogo(this, R.drawable.logview_bg);
		titleBar.setLogoText("返回");
		titleBar.setTitleText("调试");
	}
}

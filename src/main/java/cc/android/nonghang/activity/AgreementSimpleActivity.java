/*
 * Shows a static agreement page. After the layout and title text are set, init points the injected
 * WebView at agreement.html in the app's assets, so no network request is made.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.view.CcTitleBar;

/**
 * 协议页面，加载本地agreement.html
 */
public class AgreementSimpleActivity extends BaseUnlockActivity {

	@CcIocView(id = R.id.agreement_simple_web)
	private WebView mWebView;

	private CcTitleBar mTitleBar;

	private String mTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_agreement_activity_simple);
		mTitle = getResources().getString(R.string.nh_messageopen_deal_hint2);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(mTitle);
		mWebView.loadUrl("file:///android_asset/agreement.html");
	}

}

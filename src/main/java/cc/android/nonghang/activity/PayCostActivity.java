/*
 * Bill-payment menu. Tapping one of four layouts records a category from "1" to "4" in value and
 * opens the CaptureActivity scanner. A returned code that CcStrUtil.isNumber accepts is passed,
 * with that category, to PayDetailsActivity. When that screen answers with 0x8888, the scanner
 * opens again with the same category. value carries the state between the click and both result
 * callbacks.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.zxing.activity.CaptureActivity;

/**
 * 缴费界面
 * 四个点击事件一个重构方法
 */

public class PayCostActivity extends BaseUnlockActivity {

	/**
	 * 用来标识请求照相功能的activity
	 */
	private static final int SCANNING_REQUEST_CODE = 0;
	/**
	 * 初始化标题
	 */
	private CcTitleBar mTitleBar;

	/**
	 * This button also routes to onClickIntent but matches no case. It opens the scanner with
	 * whatever category value already holds, which is "" before any layout tap.
	 */
	@CcIocView(id = R.id.btn, click = "onClickIntent")
	private Button button;

	@CcIocView(id = R.id.nh_pay_lay1, click = "onClickIntent")
	private RelativeLayout nh_pay_lay1;
	@CcIocView(id = R.id.nh_pay_lay2, click = "onClickIntent")
	private RelativeLayout nh_pay_lay2;
	@CcIocView(id = R.id.nh_pay_lay3, click = "onClickIntent")
	private RelativeLayout nh_pay_lay3;
	@CcIocView(id = R.id.nh_pay_lay4, click = "onClickIntent")
	private RelativeLayout nh_pay_lay4;

	/**
	 * Category of the last tapped layout. It is reused for a rescan, so it must stay set while the
	 * scanner and details screens are open.
	 */
	String value = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_pay_cost_activity);
		init();
	}

	/**
	 * 初始化标题
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar
				.setTitleText(getResources().getString(R.string.title_paycost));
	}

	/**
	 * 点击事件的监听
	 */
	public void onClickIntent(View v) {
		switch (v.getId()) {
		case R.id.nh_pay_lay1:
			value = "1";
			break;
		case R.id.nh_pay_lay2:
			value = "2";
			break;
		case R.id.nh_pay_lay3:
			value = "3";
			break;
		case R.id.nh_pay_lay4:
			value = "4";
			break;
		default:
			break;
		}
		Intent intent = new Intent();
		intent.setClass(this,CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tileType", value);
		startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}

	/**
	 * 扫描或缴费详情返回时的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// A cancelled scan or a missing result Intent is ignored without any message.
			if (resultCode == RESULT_OK && null != data) {
				String code = data.getStringExtra("Code");
				if (CcStrUtil.isNumber(code)) {
					Intent intent = new Intent(this, PayDetailsActivity.class);
					intent.putExtra("tileType", value);
					intent.putExtra("result", code);
					intent.putExtra("send", "scan");
					// 0x9999 marks the details screen, so its result reaches the second case
					// below.
					startActivityForResult(intent, 0x9999);
				} else
					showToast(this, "扫描的不是纯数字条码!");
			}
			break;
		case 0x9999:
			// PayDetailsActivity sends 0x8888 from its "重新扫描" title button. Any other result, such
			// as Back, just leaves this menu showing.
			if (resultCode == 0x8888) {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tileType", value);
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}
			break;
		}
	}
}

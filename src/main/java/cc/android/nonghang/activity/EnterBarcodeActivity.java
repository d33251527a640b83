/*
 * Lets the user type a barcode by hand instead of scanning it. The tileType extra picks the title
 * and is forwarded unchanged, together with the entered code, to PayDetailsActivity.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.view.CcTitleBar;

public class EnterBarcodeActivity extends BaseUnlockActivity {

	@CcIocView(click = "onClickIntent", id = R.id.nh_txm_saomiao)
	private ImageButton nh_txm_saomiao;
	/**输入一维码*/
	@CcIocView(click = "onClickIntent", id = R.id.nh_txm_text2)
	private EditText tiaoxingma;
	/**一维码输入后确定按钮*/
	@CcIocView(click = "onClickIntent", id = R.id.nh_txm_btn)
	private Button nh_txm_btn;
	private CcTitleBar mTitleBar;
	/**
	 * One of "0" to "4", set by getPassData; "0" covers any missing or unknown value.
	 */
	private String tileType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_enter_barcode_activity);
		init();
		getPassData();
		
	}

	/**
	 * @方法描述：初始化
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_enterbarcode));
	}

	/**
	 * @方法描述：接收参数
	 */
	private void getPassData() {
		Intent intent = getIntent();
		String t = "";
		if (null != intent) {
			t = intent.getStringExtra("tileType");
		}
		// getStringExtra returns null when the extra is missing, so the value becomes an empty
		// string before the equals calls.
		if (t == null) {
			t = "";
		}
		if (t.equals("1")) {
			tileType = "1";
			mTitleBar.setTitleText(getResources().getString(R.string.nh_yjf_text5));
		} else if (t.equals("2")) {
			tileType = "2";
			mTitleBar.setTitleText(getResources().getString(R.string.nh_yjf_text6));
		} else if (t.equals("3")) {
			tileType = "3";
			mTitleBar.setTitleText(getResources().getString(R.string.nh_yjf_text7));
		} else if (t.equals("4")) {
			tileType = "4";
			mTitleBar.setTitleText(getResources().getString(R.string.nh_yjf_text8));
		} else{
			// Any other value, the empty string included, falls back to "0" and the scan title.
			tileType = "0";
			mTitleBar.setTitleText(getResources().getString(R.string.title_scan));
		}
	}

	public void onClickIntent(View v) {
		switch (v.getId()) {
		case R.id.nh_txm_saomiao://扫描
			// The scan button only closes this screen, returning to the activity below it.
			finish();
			break;
		case R.id.nh_txm_btn://确定
			// Requires at least 24 characters after trimming. Shorter input, empty input included,
			// gets the prompt and no navigation.
			if ( tiaoxingma.getText().toString().trim().equals("")||tiaoxingma.getText().toString().trim().length()<24) {
				showToast(this, "请输入条形码");
				return;
			}
			Intent intent = new Intent(this, PayDetailsActivity.class);
			intent.putExtra("tileType", tileType);
			// The trimmed code goes under "result", next to tileType.
			intent.putExtra("result", tiaoxingma.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}
}

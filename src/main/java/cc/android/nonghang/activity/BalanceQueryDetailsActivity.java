/*
 * Shows the live balance of one card. getPassData reads the "CardID" extra, and init shows it in
 * the card view. yuRequest then posts the card and the stored phone number to the balance URL and
 * writes the returned balance into its view. getPassData has to run before init and yuRequest,
 * because both read CardID.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.BalanceQueryBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;

public class BalanceQueryDetailsActivity extends BaseUnlockActivity {

	@CcIocView(id = R.id.cardNum)
	private TextView cardNum;

	@CcIocView(id = R.id.cardYu)
	private TextView cardYu;

	private CcTitleBar mTitleBar;

	/**
	 * Holds the card number taken from the intent, used both for display and as the request
	 * parameter.
	 */
	private String CardID="";
	
    private final String TAG = getClass().getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_balance_query_details_activity);

		getPassData();
		init();
		yuRequest();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_balancequerydetails));
		cardNum.setText(CardID);
	}
	
	
	/**
	 * 获取上个界面传过来的数据
	 */
	private void getPassData(){
		Intent intent = getIntent();
		if(intent != null){
			CardID = intent.getStringExtra("CardID");
		}
	}


	
	/**
	 * 账户余额实时查询请求
	 */
	private void yuRequest() {
		CcRequestParams ccRequestParams = new CcRequestParams();
		ccRequestParams.put("CardID", CardID);
		ccRequestParams.put("PhoneNumber", getSharedPreferences("cellPhoneNumber"));
		mHttpUtil.post(NHConstant.BalanceUrl, ccRequestParams, new CcStringHttpResponseListener() {

			@Override
			public void onStart() {
				//显示进度条
				showDownDialog("余额查询...");
			}

			@Override
			public void onFailure(int httpCode, String responseStr, Throwable throwable) {
				// Failures are only logged under the class's simple name; no toast is shown on
				// this path.
				CcLog.e(TAG, "yuRequest  onFailure: "+responseStr);
			}

			@Override
			public void onSuccess(int responseCode, String responseStr) {
				if (responseStr != null && !responseStr.equals("")) {
					// json转换成实体类
					BalanceQueryBean Bean = CcJsonUtil
							.json2Bean(responseStr, BalanceQueryBean.class);
					// 判断查询是否成功
					if ((null != Bean) && Bean.getStatus().equals("1")) {
						//给余额栏填充值
						cardYu.setText("" + Bean.getBalance());
						
					} else {
						//查询出错，弹出错误信息
						if (null != Bean) {
							showToast(BalanceQueryDetailsActivity.this, Bean.getMessage());
						} else {
							showToast(BalanceQueryDetailsActivity.this, "余额查询失败");
						}
					}
				} else {
					showToast(BalanceQueryDetailsActivity.this, "获取服务器数据为空");
				}
			}

			@Override
			public void onFinish() {
				closeDownDialog();
			}
		});
	}

}

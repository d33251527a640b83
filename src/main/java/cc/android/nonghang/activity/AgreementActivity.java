/*
 * Shows the signed-in customer's agreement details. onCreate sets the layout and loads the title
 * string, then init configures the title bar and starts the request. The success callback hands
 * the parsed data to fillData, which writes each field into the injected text views. The request
 * is keyed only by the phone number held in shared preferences, and a progress dialog stays up
 * from onStart until onFinish.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.AgreementBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.utils.CcJsonUtil;
import cc.android.view.CcTitleBar;

/**
 * 客户协议Activity
 * 
 */
public class AgreementActivity extends BaseUnlockActivity {

	@CcIocView(id = R.id.agreement_account)
	private TextView mTextViewAccount;

	@CcIocView(id = R.id.agreement_identity_id)
	private TextView mTextViewIdentity;

	@CcIocView(id = R.id.agreement_minimum_money)
	private TextView mTextViewMinimumMoney;

	@CcIocView(id = R.id.agreement_name)
	private TextView mTextViewName;

	@CcIocView(id = R.id.agreement_open_date)
	private TextView mTextViewOpenDate;

	@CcIocView(id = R.id.agreement_phone)
	private TextView mTextViewPhone;

	@CcIocView(id = R.id.agreement_risk_enddate)
	private TextView mTextViewRiskEndDate;

	@CcIocView(id = R.id.agreement_risk_level)
	private TextView mTextViewRiskLevel;

	private CcTitleBar mTitleBar;

	/**
	 * Filled in onCreate before init runs, because init passes it to the title bar.
	 */
	private String mTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before init, which reads the title set just below and starts the request whose
		// results go into this layout's views.
		setCcContentView(R.layout.nh_agreement_activity);
		mTitle = getResources().getString(R.string.personcenter_agreement);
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
		requestAgreement();
	}

	/**
	 * 客户协议请求
	 */
	private void requestAgreement() {
		CcRequestParams ccRequestParams = new CcRequestParams();
		ccRequestParams.put("PhoneNumber",
				getSharedPreferences("cellPhoneNumber"));
		// The listener's onFinish closes the dialog that its onStart opened, so the two callbacks
		// must stay paired.
		mHttpUtil.post(NHConstant.AgreementUrl, ccRequestParams,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						showDownDialog("正在加载协议...");
					}

					@Override
					public void onFailure(int httpCode, String responseStr,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int responseCode, String responseStr) {
						// A null or empty body counts as an empty server reply, and only a toast
						// is shown.
						if (responseStr != null && !responseStr.equals("")) {
							// json转换成实体类
							AgreementBean agreementBeanData = CcJsonUtil
									.json2Bean(responseStr, AgreementBean.class);
							// Status 1 means success, and the nested data is displayed. Any other
							// status shows the server's own message, and a null bean shows a fixed
							// failure text.
							if (null != agreementBeanData
									&& agreementBeanData.getStatus() == 1) {
								fillData(agreementBeanData.getData());
							} else if (null != agreementBeanData) {
								showToast(AgreementActivity.this,
										agreementBeanData.getMessage());
							} else {
								showToast(AgreementActivity.this, "协议加载失败");
							}
						} else {
							showToast(AgreementActivity.this, "获取服务器数据为空");
						}
					}

					@Override
					public void onFinish() {
						closeDownDialog();
					}
				});
	}

	/**
	 * 填充数据
	 * 
	 * @param data
	 */
	private void fillData(AgreementBean.AgreementBeanData data) {
		// Each getter's value goes straight into its matching view, so the bean's field names and
		// this layout's ids must stay in step.
		mTextViewPhone.setText(data.getPhoneNumber());
		mTextViewAccount.setText(data.getAccount());
		mTextViewName.setText(data.getUserName());
		mTextViewIdentity.setText(data.getIdentityID());
		mTextViewRiskLevel.setText(data.getRiskRank());
		mTextViewRiskEndDate.setText(data.getEndDate());
		mTextViewMinimumMoney.setText(data.getMiniAmount());
		mTextViewOpenDate.setText(data.getOpenDate());
	}
}

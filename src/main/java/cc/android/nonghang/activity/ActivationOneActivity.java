/*
 * First activation screen: it collects a phone number, a card number and an identity number,
 * checks them locally, and posts them to the activation-code endpoint. check() must pass before
 * applyRequest() runs. The isDownloading flag is set before the request and cleared in onFinish or
 * when there is no network; while it is set, it blocks repeat submits and the back key. On status
 * "1" the three values go as extras to ActivationTwoActivity. The shared
 * NHApplication.userActionState decides whether the title bar shows a back logo and whether the
 * scan shortcut on the right is visible.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.HeadBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcNetworkUtil;
import cc.android.view.CcTitleBar;

public class ActivationOneActivity extends BaseActivity {
	/**
	 * Phone number input; check() requires it to pass NHUtils.isMobileNo.
	 */
	@CcIocView(id = R.id.nh_jh_EditText1)
	private EditText nh_jh_EditText1;
	
	/**
	 * Card number input; check() requires at least 5 characters after trimming.
	 */
	@CcIocView(id = R.id.nh_jh_EditText2)
	private EditText nh_jh_EditText2;

	/**
	 * Identity number input; check() reads its first four characters, so it needs at least 4 after
	 * trimming.
	 */
	@CcIocView(id = R.id.nh_jh_EditText3)
	private EditText nh_jh_EditText3;
	
	
	/**
	 * The click attribute names onClickIntent, which acts only on this button's id.
	 */
	@CcIocView(id = R.id.nh_jh_next, click = "onClickIntent")
	private Button button;
	
	
	private CcTitleBar mTitleBar ;
	private View mRightView;
	/**
	 * True from a valid submit until the request finishes; read by onClickIntent and
	 * onBackPressed.
	 */
	private boolean isDownloading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCcContentView(R.layout.nh_activation_one_activity);
		init();
		
	}
	
	@SuppressLint("InflateParams")
	private void init() {

		mTitleBar = getTitleBar();
		mTitleBar.setTitleText(getResources().getString(R.string.title_activation1));
		
		// Inflated with a null parent, hence the lint suppression; addRightView attaches it at the
		// end of init.
		mRightView = LayoutInflater.from(this).inflate(R.layout.nh_scan_right_view, null);
		final TextView mRightTextView = (TextView) mRightView.findViewById(R.id.scan_right_tv);
		// The scan shortcut is shown only in the "login" state and hidden for every other state.
		if(NHApplication.userActionState.equals("login")){
			mRightTextView.setVisibility(View.VISIBLE);
		}else{
			mRightTextView.setVisibility(View.GONE);
		}
		
		// The card-change and forgotten-password flows come from another screen, so they get a
		// back logo.
		if(NHApplication.userActionState.equals("changeCardNum")  
				||  NHApplication.userActionState.equals("wangPassword") ){
			mTitleBar.setLogo(this, R.drawable.logview_bg);
			mTitleBar.setLogoText("返回");
		}
		
		mRightTextView.setText(getResources().getString(R.string.activation_right_hint));
		mRightTextView.setTextColor(Color.WHITE);
		mRightTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before MainActivity opens, and finish() drops this screen from
				// the back stack.
				NHConstant.isScanLogin = true;
				intentActivity(ActivationOneActivity.this,MainActivity.class);
				finish();
			}
		});
		mTitleBar.addRightView(mRightView);
	}
	
	
	public void onClickIntent(View v) {
		switch (v.getId()) {
		case R.id.nh_jh_next:
			// Validation runs first, so invalid input never touches the flag. The flag is set
			// before the request, so a second tap during it only shows a toast.
			if (check()) {
				if (isDownloading) {
					showToast(ActivationOneActivity.this, "正在进行身份校验,请稍等!");
					return;
				}
				isDownloading = true;
				applyRequest();
			}
			break;
		default:
			break;
		}

	}
	
	private  void applyRequest(){
		if (!CcNetworkUtil.isNetworkAvailable(this)) {
			// Reset here because no request starts, so no onFinish would clear the flag.
			isDownloading = false;
			showToast(this, getResources().getString(R.string.net_no));
			return;
		}
		
		// Captured as finals so the listener can pass them on in the intent after the fields may
		// have changed.
		final String phoneNumber  = nh_jh_EditText1.getText().toString().trim();
		final String cardID  = nh_jh_EditText2.getText().toString().trim();
		final String identityID  = nh_jh_EditText3.getText().toString().trim();
		
		CcRequestParams  params = new CcRequestParams();
		params.put("PhoneNumber", phoneNumber);
		params.put("CardID", cardID);//卡号
		params.put("IdentityID", identityID);
		
		mHttpUtil.post(NHConstant.ApplyJhCodeUrl, params, new CcStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				showDownDialog("正在进行身份验证...");
			}
			
			@Override
			public void onFinish() {
				// Until this runs, submit and back stay blocked.
				isDownloading = false;
				closeDownDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String responseString, Throwable error) {
				showToast(ActivationOneActivity.this, "服务器请求失败!");
			}
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				
				// An empty body counts as a failure with its own toast; the flag is still cleared
				// in onFinish.
				if(responseString == null || responseString.equals("")){
					showToast(ActivationOneActivity.this,"获取服务器数据为空");
					return;
				}
				HeadBean bean = CcJsonUtil.json2Bean(responseString, HeadBean.class);
				
				// Status "1" opens the code screen without finishing this one;
				// ActivationTwoActivity removes it after successful activation. Any other status
				// shows the server's message, or a generic one if parsing gave null.
				if(bean != null && bean.getStatus().equals("1")){
					Intent intent = new Intent(ActivationOneActivity.this,ActivationTwoActivity.class);
					intent.putExtra("MobileNo", phoneNumber);
					intent.putExtra("BankNo", cardID);
					intent.putExtra("IdentityNo", identityID);
					startActivity(intent);
					
				}else{
					if(bean != null) showToast(ActivationOneActivity.this,bean.getMessage());
					else showToast(ActivationOneActivity.this,"身份验证失败!");
				}
			}
		});
		
	}
	
	/**
	 * Rules are checked in order and stop at the first failure: all three filled, phone format,
	 * card length, then identity format. For example, "110X" passes: "110" is numeric and "X" is
	 * allowed. "123x" fails on the lowercase x, and "ab12" fails on its first three characters.
	 */
	private boolean check(){
		if( nh_jh_EditText1.getText().toString().trim().equals("") || nh_jh_EditText2.getText().toString().trim().equals("") || nh_jh_EditText3.getText().toString().trim().equals("")){
			showToast(this, getResources().getString(R.string.nh_jihuo_hint1));
			return false;
		}
		
		if(!NHUtils.isMobileNo(nh_jh_EditText1.getText().toString().trim())){
			showToast(this, getResources().getString(R.string.nh_jihuo_hint2));
			return false;
			
		}
		if(nh_jh_EditText2.getText().toString().trim().length() < 5){
			showToast(this, getResources().getString(R.string.nh_jihuo_hint3));
			return false;
		}
		
		// This length check also guards the substring calls below, which need at least 4
		// characters.
		if(nh_jh_EditText3.getText().toString().trim().length() < 4){
			showToast(this, getResources().getString(R.string.nh_jihuo_hint4));
			return false;
		}else{
			String temp_123 = nh_jh_EditText3.getText().toString().trim().substring(0,3);
			String temp_4 = nh_jh_EditText3.getText().toString().trim().substring(3,4);
			if(!NHUtils.isNumber(temp_123)){
				showToast(this,getResources().getString(R.string.nh_jihuo_hint4));
				return false;
			}
			
			// Only an uppercase "X" or a digit is accepted in the fourth position.
			if(temp_4.equals("X") || NHUtils.isNumber(temp_4)){
				return true;
			}else{
				showToast(this,getResources().getString(R.string.nh_jihuo_hint5));
				return false;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Leaving is blocked while a request is running.
		if(isDownloading){
			showToast(this, "正在进行身份验证,请稍后！");
			return;
		}
		super.onBackPressed();
	}
	
	
}

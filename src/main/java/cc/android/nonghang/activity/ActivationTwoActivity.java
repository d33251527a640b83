/*
 * Second activation screen: it receives the phone, card and identity numbers from
 * ActivationOneActivity, lets the user resend the code, and submits a six-character code to
 * GetCheckCodeUrl. A Handler runs a once-a-second countdown in miao. The countdown keeps the
 * resend button unclickable and blocks back navigation until it reaches 15; a successful resend
 * restarts it at 30. On successful activation it saves the phone number, card number and phone
 * type, and removes ActivationOneActivity. NHApplication.userActionState then picks the next step:
 * gesture unlock or creation for "login", finishing for "changeCardNum", or clearing the lock and
 * creating a new one for "wangPassword". The last two set the state back to "login".
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.manager.CcActivityManager;
import cc.android.nonghang.R;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.HeadBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.utils.PhoneNumberUtil;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.view.CcTitleBar;

import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.UnlockGesturePasswordActivity;

public class ActivationTwoActivity extends BaseActivity {
	/**
	 * Tag for the failure logs of both requests.
	 */
	private final String TAG = getClass().getSimpleName();
	
	
	@CcIocView(click = "onClickIntent", id = R.id.nh_jh_restart_btn)
	private Button nh_jh_restart_btn;

	@CcIocView(click = "onClickIntent", id = R.id.nh_jh_submit_btn)
	private Button nh_jh_submit_btn;
	
	@CcIocView(click = "onClickIntent", id = R.id.nh_auth_code)
	private EditText nh_auth_code;
	
	private CcTitleBar mTitleBar ;
	
	/**
	 * The only message code the handler acts on; it is also removed before a countdown restarts.
	 */
	private final int MESSAGETAG = 1;
	/**
	 * getPassData replaces these three with the intent extras, which are null if an extra is
	 * absent.
	 */
	private String MobileNo = "";
	private String BankNo = "";
	private String IdentityNo = "";
	
	/**
	 * onBackPressed also reads it and allows leaving only once it is 15 or below.
	 */
	int miao = 30;//人为发送验证码时效监督
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick lowers miao by one and schedules the next tick 1000 ms later. At 0 the
			// resend button is enabled again; a successful resend sets the counter back to 30.
			if (msg.what == MESSAGETAG) {
				if (miao > 0) {
					miao--;
					// Example: miao 30 becomes 29, the button shows "29秒后重发", and the next tick
					// follows a second later.
					nh_jh_restart_btn.setText(miao+"秒后重发");
					handler.sendEmptyMessageDelayed(MESSAGETAG, 1000);
				} else {
					// No new message is queued here, so the chain stops until a successful resend
					// starts it again.
					nh_jh_restart_btn.setClickable(true);
					nh_jh_restart_btn.setText("获取验证码");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_activation_two_activity);
		init();
		getPassData();
		
		// The first screen has just sent a code to the same URL, so the countdown starts on
		// arrival.
		nh_jh_restart_btn.setClickable(false);
		handler.sendEmptyMessageDelayed(MESSAGETAG, 1000);
	}
	
	private void init(){
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_activation2));
	}

	
	private void getPassData(){
		Intent intent = getIntent();
		if(intent!=null){
			MobileNo = intent.getStringExtra("MobileNo");
			BankNo = intent.getStringExtra("BankNo");
			IdentityNo = intent.getStringExtra("IdentityNo");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Example: with miao at 20 the toast asks for 5 more seconds; at 15 or below, back works
		// normally.
		if(miao>15){
			showToast(this, "为防止多次获取验证码,请"+(miao-15)+"秒后返回");
		}else{
			super.onBackPressed();
		}
	}
	
	public void onClickIntent(View v) {
		switch (v.getId()) {
		// Only reachable once the countdown has made the button clickable again.
		case R.id.nh_jh_restart_btn:
			applyRequest();
			break;
		case R.id.nh_jh_submit_btn:
			// Closes the keyboard before the network and length checks.
			CcAppUtil.closeSoftInput(this);
			if (!CcNetworkUtil.isNetworkAvailable(this)) {
				showToast(ActivationTwoActivity.this,getResources().getString(R.string.net_no));
				return;
			}
			// The code must be exactly 6 characters after trimming; checkCodeRequest does not
			// check it again.
			if(nh_auth_code.getText().toString().trim().length()!=6){
				showToast(ActivationTwoActivity.this,"请输入正确的验证码");
				return;
			}
			checkCodeRequest();
			break;
		default:
			break;
		}
	}


	/**
	 * 功能描述：获取验证码
	 */
	private void applyRequest() {
		if (!CcNetworkUtil.isNetworkAvailable(this)) {
			showToast(this, getResources().getString(R.string.net_no));
			return;
		}
		
		CcRequestParams params = new CcRequestParams();
		params.put("PhoneNumber", MobileNo);//手机号
		params.put("CardID", BankNo);//卡号
		params.put("IdentityID", IdentityNo);
		
		// Resends with the same three values and URL the first screen used.
		mHttpUtil.post(NHConstant.ApplyJhCodeUrl, params, new CcStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String responseString, Throwable error) {
				CcLog.e(TAG, "applyRequest  onFailure: "+responseString);
			}
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				
				if(responseString == null || responseString.equals("")){
					showToast(ActivationTwoActivity.this,"获取服务器数据为空");
					return;
				}
				
				HeadBean bean = CcJsonUtil.json2Bean(responseString, HeadBean.class);
				
				if(bean != null && bean.getStatus().equals("1")){
					nh_jh_restart_btn.setClickable(false);
					miao = 30;
					// Pending ticks are removed first so two chains never run at once and count
					// down twice per second.
					handler.removeMessages(MESSAGETAG);
					handler.sendEmptyMessageDelayed(MESSAGETAG, 1000);
				}else{
					if(bean != null) showToast(ActivationTwoActivity.this,bean.getMessage());
					else showToast(ActivationTwoActivity.this,"发送 申请激活码失败");
				}
			}
		});
		
	}
	
	
	/**
	 * 功能描述：激活令牌
	 */
	private void checkCodeRequest() {
		
		// There is no network check here; onClickIntent checks the network before calling this.
		CcRequestParams params = new CcRequestParams();
		params.put("ActivationCode", nh_auth_code.getText().toString().trim());//激活验证码
		params.put("PhoneNumber", MobileNo);
		
		mHttpUtil.post(NHConstant.GetCheckCodeUrl, params, new CcStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				showDownDialog("激活验证码...");
			}
			
			@Override
			public void onFinish() {
				closeDownDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String responseString, Throwable error) {
				CcLog.e(TAG, "checkCodeRequest  onFailure: "+responseString);
			}
			
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				if(responseString == null || responseString.equals("")){
					showToast(ActivationTwoActivity.this,"获取服务器数据为空");
					return;
				}
				
				HeadBean bean = CcJsonUtil.json2Bean(responseString, HeadBean.class);
				if(bean != null && bean.getStatus().equals("1")){
					
					// The saved values below come from the intent extras given by the first
					// screen.
					NHConstant.isScanLogin = false;
					//保存手机号和卡号
					saveSharedPreferences("cellPhoneNumber",MobileNo);
					saveSharedPreferences("bankNumber",BankNo);
					
					//根据手机号获取手机号类型
					int phone_type = PhoneNumberUtil.getPhoneNumberType(MobileNo);
					saveSharedPreferences(NHSPConstant.PHONE_NUMBER_TYPE, phone_type+"");
				    
					//激活成功,结束激活一页面
					CcActivityManager.removeCcactivityOneByName("ActivationOneActivity");
					
					//根据全局用户操作标记跳转
					if(NHApplication.userActionState.equals("login")){
								
						
						// An existing gesture pattern leads to unlock; otherwise the user must
						// create one. Either way the new screen clears the task above it, and this
						// one finishes.
						if( NHApplication.getInstance_2().getLockPatternUtils().savedPatternExists() ){
							Intent intent = new  Intent(ActivationTwoActivity.this, UnlockGesturePasswordActivity.class);
							intent.addFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK  );
							startActivity( intent );
							finish();
				        }else{
				        	Intent intent = new  Intent(ActivationTwoActivity.this, CreateGesturePasswordActivity.class);
							intent.addFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK  );
							startActivity( intent );
							finish();
				        }
						
					}else if(NHApplication.userActionState.equals("changeCardNum")){
						// The card-change flow ends here: the state goes back to "login" and this
						// screen closes.
						showToast(ActivationTwoActivity.this, "修改卡号成功", 1);
						NHApplication.userActionState = "login";
						finish();
					}else if(NHApplication.userActionState.equals("wangPassword")){
						NHApplication.userActionState = "login";
						// The old pattern is cleared before creating a new one, so the forgotten
						// pattern can no longer unlock. For any state not handled here, the data
						// is saved but the screen stays open.
						NHApplication.getInstance_2().getLockPatternUtils().clearLock();
						Intent intent = new  Intent(ActivationTwoActivity.this, CreateGesturePasswordActivity.class);
						intent.addFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK  );
						startActivity( intent );
						finish();
					}
					
				}else{
					
					if(bean != null) showToast(ActivationTwoActivity.this, bean.getMessage());
					else showToast(ActivationTwoActivity.this, "激活失败");
					
				}
			}
			
		});
	}
}

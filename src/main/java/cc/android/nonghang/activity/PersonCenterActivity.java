/*
 * Personal-center screen: it shows the bound phone number and card tail, sends taps on the menu
 * rows to other screens, and offers two switches and a share button in the title bar. onCreate
 * sets the layout and calls init, which builds the title bar and share button, wires the switches
 * and restores their state from stored preferences. onResume rebuilds the phone and card text each
 * time the screen comes to the front. The unbind row opens a reused confirmation dialog;
 * confirming clears the stored phone number and gesture pattern and restarts at the activation
 * screen in a fresh task.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.other.OtherActivity;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.view.CheckSwitchButton;
import cc.android.nonghang.view.IOSDialog2;
import cc.android.view.CcTitleBar;

import cn.jpush.android.api.JPushInterface;

import com.example.umshare.UmengShare;
import com.example.umshare.UmengShareBean;
import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;

/**
 * The CcIocView fields are never assigned in this class; each annotation's id links the field to a
 * layout view, and click names onClickIntent as its tap handler.
 */
public class PersonCenterActivity extends BaseUnlockActivity {
	@CcIocView(click = "onClickIntent", id = R.id.person_mod5)
	private RelativeLayout person_mod5;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod6)
	private RelativeLayout person_mod6;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod2)
	private RelativeLayout person_mod2;

	@CcIocView(click = "onClickIntent", id = R.id.person_mod1)
	private RelativeLayout person_mod1;

	@CcIocView(click = "onClickIntent", id = R.id.person_mod3)
	private RelativeLayout person_mod3;

	@CcIocView(click = "onClickIntent", id = R.id.person_mod4)
	private RelativeLayout person_mod4;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod7)
	private RelativeLayout person_mod7;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod8)
	private RelativeLayout person_mod8;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod9)
	private RelativeLayout person_mod9;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod10)
	private RelativeLayout person_mod10;
	
	@CcIocView(click = "onClickIntent", id = R.id.person_mod11)
	private RelativeLayout person_mod11;
	
	/**
	 * Bound to R.id.center_other, not a person_mod id, so onClickIntent matches it under case
	 * center_other.
	 */
	@CcIocView(click = "onClickIntent", id = R.id.center_other)
	private LinearLayout person_mod12;
	
	@CcIocView(id=R.id.person_currentMobileNumber)
	private TextView person_currentMobileNumber;
	@CcIocView(id=R.id.person_CurrentCardNumber)
	private TextView person_CurrentCardNumber;
		

	private CcTitleBar mTitleBar;
	SpannableStringBuilder spannableStringBuilder=null;
	ForegroundColorSpan foregroundColorSpan=null;
	private View	mRightView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_person_center_activity);
		init();
	}
	@SuppressLint("InflateParams")
	private void init(){
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_personcenter));
		// mOpenDebug is a private field initialised to false and never reassigned here, so this
		// row is hidden.
		if(mOpenDebug){
			person_mod12.setVisibility(View.VISIBLE);
		}else{
			person_mod12.setVisibility(View.GONE);
		}
		
		// Inflated with a null parent because the title bar adds the view itself through
		// addRightView.
		mRightView=LayoutInflater.from(this).inflate(R.layout.nh_scan_right_view, null);
		TextView mRightTextView=(TextView) mRightView.findViewById(R.id.scan_right_tv);
		mRightTextView.setTextColor(Color.WHITE);
		mRightTextView.setBackgroundResource(R.drawable.nh_share);
		
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the creation is guarded by the if; the setters below run on every tap and
				// refill the same bean, and the share wrapper is built once from that bean.
				if(umengShareBean == null)
					umengShareBean = new UmengShareBean();
					umengShareBean.setShareTitle("示例银行推出掌上银行\"示例e理财\"APP啦~");
					umengShareBean.setShareWeiXinLink("http://bank-app.example/download/app/index.html");
					umengShareBean.setShareContext("示例银行推出掌上银行\"示例e理财\"APP啦~");
					umengShareBean.setShareImageDrawable(R.drawable.ic_launcher);
					if(umengShare == null){
					umengShare = new UmengShare(PersonCenterActivity.this,umengShareBean);
					}
					umengShare.mController.openShare(PersonCenterActivity.this, false);
			}
		});
		mTitleBar.addRightView(mRightView);
		
		CheckSwitchButton btn1=(CheckSwitchButton)findViewById(R.id.nh_ispush);
		btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked switch stores "true" under isJiPush and stops JPush delivery;
				// unchecked stores an empty value and resumes it, so checked means push is off.
				if(isChecked){
					saveSharedPreferences("isJiPush", "true");
					JPushInterface.stopPush(getApplicationContext());
				}else{
					saveSharedPreferences("isJiPush","");
					JPushInterface.resumePush(getApplicationContext());
				}
			}
		});
		
		CheckSwitchButton btn2=(CheckSwitchButton)findViewById(R.id.nh_ispath);
		btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch is the inverse of the stored flag: checked saves "do not show
				// gesture", unchecked saves "show gesture".
				if(isChecked){
					SaveSp.saveIsShowGesture(PersonCenterActivity.this, false);
				}else{
					SaveSp.saveIsShowGesture(PersonCenterActivity.this, true);
				}
			}
		});
		
		// Initial states are applied after the listeners are attached. If setChecked changes the
		// state, the listener runs and writes back the value just read; for btn1 it also calls
		// stopPush or resumePush again.
		if(SaveSp.getIsShowGesture(this)){
			btn2.setChecked(false);
		}else{
			btn2.setChecked(true);
		}
		
		// An empty stored value means push is on (unchecked); any other value means it was turned
		// off.
		if(getSharedPreferences("isJiPush").equals("")){
			btn1.setChecked(false);
		}else{
			btn1.setChecked(true);
		}
        
	}
	protected void onResume() {
		super.onResume();
		// Runs in onResume, so values changed while another screen was in front show when the user
		// returns. The stored number is passed through NHUtils.replace with 3, 7 and "*" before
		// display.
		person_currentMobileNumber.setText(NHUtils.replace(getSharedPreferences("cellPhoneNumber"), 3, 7, "*"));
		if(spannableStringBuilder==null){
			spannableStringBuilder=new SpannableStringBuilder();
		}
		// The builder is reused across resumes, so clear() drops the previous text before the new
		// line is appended.
		spannableStringBuilder.clear();
		spannableStringBuilder.append("尾号"+getSharedPreferences("bankNumber"));
		if(foregroundColorSpan==null){
			foregroundColorSpan=new ForegroundColorSpan(getResources().getColor(R.color.nh_textColor_gray));
		}
		// Only the first two characters, the "尾号" prefix, are greyed. For a stored bankNumber
		// "1234" the text is "尾号1234", with indices 0 and 1 grey and the digits in the default
		// colour. Setting the same span object again moves it instead of adding a second one.
		spannableStringBuilder.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		person_CurrentCardNumber.setText(spannableStringBuilder);
	}
	private UmengShare umengShare = null;
	private UmengShareBean umengShareBean = null;
	@SuppressLint("InlinedApi")
	public void onClickIntent(View v){
		// Each menu row's id picks the target screen. Ids with no case fall through to default and
		// do nothing.
		switch (v.getId()) {
			case R.id.person_mod5:
				intentActivity(PersonCenterActivity.this, AgreementActivity.class,false);
				break;
			case R.id.person_mod6:
				intentActivity(PersonCenterActivity.this, MessageOpenActivity.class);
				break;
			case R.id.person_mod3:
				showMyDialog();
				break;
			case R.id.person_mod4:
				intentActivity(PersonCenterActivity.this, BalanceQueryActivity.class);
				break;
			case R.id.person_mod7:
				// RecordActivity reads the "type" extra: "1" lists message records and "2" lists
				// top-up records.
				intentActivity(PersonCenterActivity.this, RecordActivity.class,false,"type","1");
				break;
			case R.id.person_mod8:
				intentActivity(PersonCenterActivity.this, RecordActivity.class,false,"type","2");
				break;
			case R.id.person_mod9://手势密码
				intentActivity(PersonCenterActivity.this, UnlockGesturePasswordActivity.class,false);
				// Records in the shared static NHApplication.userActionState which action was
				// started from here.
				NHApplication.userActionState="changePassword";
				break;
			case R.id.person_mod2://绑定卡号
				intentActivity(PersonCenterActivity.this, ActivationOneActivity.class,false);
				NHApplication.userActionState="changeCardNum";
				break;
			case R.id.person_mod10:
				intentActivity(PersonCenterActivity.this, SysMessageActivity.class);
				break;
			case R.id.person_mod11:
				intentActivity(PersonCenterActivity.this, HelpActivity.class);
				break;
			case R.id.center_other:
				intentActivity(PersonCenterActivity.this, OtherActivity.class);
				break;


		default:
			break;
		}
	}
	private boolean mOpenDebug=false; 
	private IOSDialog2 mDialog=null;
	/**
	 * The dialog is built once and reused. Its title, message and both listeners are set again on
	 * each call, replacing the previous ones.
	 */
	private void showMyDialog(){
		if(mDialog==null){
			mDialog=new IOSDialog2(this,R.style.dialog_confirm_exit);
			mDialog.setCancelable(true);
		}
		mDialog.setcTitle("温馨提示");
		mDialog.setcMessage("注销绑定卡后,再次使用需要重新激活,确认注销?");
		// The confirm text "确定" goes in the negative slot and "取消" in the positive slot, so the
		// button layout follows IOSDialog2's slot order.
		mDialog.setcNegative("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent activationOneIntent = new Intent(PersonCenterActivity.this,
						ActivationOneActivity.class);
				// NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back
				// cannot return to this screen after unbinding.
				activationOneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Clearing the phone number, dropping the gesture pattern and setting the action
				// to "login" together reset the app to its not-yet-activated state before the
				// activation screen opens.
				saveSharedPreferences("cellPhoneNumber", "");
				NHApplication.getInstance_2().getLockPatternUtils().setPatternExists(false);
				NHApplication.userActionState="login";
				startActivity(activationOneIntent);
			}
		});
		mDialog.setcPositive("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Guards against showing the dialog twice and against showing it while the activity is
		// finishing, when its window may already be gone.
		if(!mDialog.isShowing()&&!isFinishing()){
			mDialog.show();
		}
	}
}

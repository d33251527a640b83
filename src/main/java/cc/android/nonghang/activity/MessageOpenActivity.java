/*
 * Screen for turning on SMS account alerts. The user sets a minimum transaction amount, which is
 * prefilled with 10, and ticks the agreement. onClickIntent then checks the input and opens a
 * confirmation dialog through showMyDialog. Confirming there sends a '#'-joined SMS built from the
 * order code, the amount and a value from NHOrderCodeUtil. showMyDialog2 then reports that the
 * request went out and returns to MainActivity as a fresh task. isDealConfirm is the only state
 * shared between clicks, and it gates the confirm button.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.view.IOSDialog1;
import cc.android.nonghang.view.MyDialog;
import cc.android.utils.CcAppUtil;
import cc.android.view.CcTitleBar;

/**短信开通
 */
public class MessageOpenActivity extends BaseUnlockActivity {

	/**
	 * Views are bound by the CcIocView annotation. Its click attribute names the method called on
	 * tap, so all three clickable views route to onClickIntent.
	 */
	@CcIocView(id = R.id.messageopen_et)
	private EditText mEditText;
	@CcIocView(click = "onClickIntent", id = R.id.messageopen_confirm)
	private Button mButtonConfirm;
	@CcIocView(click = "onClickIntent", id = R.id.messageopen_deal_tv)
	private TextView mTextViewDeal;
	@CcIocView(click = "onClickIntent", id = R.id.messageopen_deal_img)
	private ImageView mImageViewDeal;
	
	private CcTitleBar mTitleBar;
	
	/**
	 * Starts false, so the agreement must be ticked before any submission. Only a tap on the
	 * agreement image flips it.
	 */
	private boolean isDealConfirm = false;			//协议是否同意
	
	/**
	 * Created on the first showMyDialog call and reused afterwards. Its texts and button listeners
	 * are set again on every call.
	 */
	private MyDialog mDialog = null;
	
	private IOSDialog1 mDialog1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_message_open_activity);
		init();
	}
	
	private void init(){
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_messageopen));
		
		// The prefill equals the minimum that the confirm branch enforces.
		mEditText.setText("10");
	}
	
	public void onClickIntent(View v) {
		switch (v.getId()) {
		case R.id.messageopen_deal_img: 					//协议选择
			
			// The image is chosen from the state before the flip below, so after the tap it always
			// shows the new state.
			if(!isDealConfirm){
				mImageViewDeal.setImageResource(R.drawable.nh_deal_img_select);
			}else{
				mImageViewDeal.setImageResource(R.drawable.nh_deal_img_normal);
			}
			isDealConfirm = isDealConfirm?false:true;
			
			break;
		case R.id.messageopen_deal_tv: 						//协议
			intentActivity(this, AgreementSimpleActivity.class, false);
			break;
		case R.id.messageopen_confirm:
			
			if(!isDealConfirm){
				showToast(this, "未同意协议", 2000);
				return;
			}else{
				if(mEditText.getText().toString().equals("")){
					showToast(this, "起点金额不能为空", 2000);
					return;
				}
				else{
					try {
						// Integer comparison: "10" and "250" pass, while "9" shows the
						// minimum-amount toast. A non-integer such as "abc", or a value beyond int
						// range, throws NumberFormatException. That exception is caught below and
						// only printed, so neither a toast nor the dialog appears.
						if(Integer.parseInt(mEditText.getText().toString())>=10){
							
							showMyDialog("动账起点金额："+mEditText.getText().toString()+"元",
									"开通手机号："+NHUtils.replace(getSharedPreferences("cellPhoneNumber"), 3, 7,"*"),
									getResources().getString(R.string.nh_message_open_dialog_zhu));
						}else{
							showToast(this, "起点金额不能低于10元", 2000);
							return;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			break;
		}
	}
	
	private void showMyDialog(CharSequence title1 , CharSequence title2,String info){

		// Window setup runs only once. lp.width is the screen width less 40 px, so a 1080 px
		// screen gives 1040.
		if(mDialog==null){
			mDialog = new MyDialog(this, R.style.dialog_confirm_exit);
			mDialog.setCancelable(false);
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			lp.width=CcAppUtil.getDisplayMetrics(this).widthPixels-40;
			lp.dimAmount=0.65f;
			window.setAttributes(lp);
			window.setWindowAnimations(android.R.style.Animation_Dialog);
		}

		mDialog.setcTitle1(title1);
		if(title2==null||title2.equals("")){
			mDialog.setcTitle2Visible(false);
		}else{
			SpannableStringBuilder style = new SpannableStringBuilder(title2);
			// The prefix "开通手机号：" is six characters long. Colouring from index 6 to the end
			// therefore covers only the masked phone number.
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.nh_textColor_yellow)), 
					6, title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mDialog.getCtitle2().setText(style);
		}
		
		mDialog.setcMessage(info.trim());

		// The SMS is built when this button is pressed, so it uses the amount in the field at that
		// moment, not at validation.
		mDialog.setcPositive("确定",new OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
				CcAppUtil.closeSoftInput(MessageOpenActivity.this);
				
				//发送短信
				NHUtils.sendMessage(MessageOpenActivity.this,
						getReceiverMessagePhoneNumber(), 
						NHConstant.OrderCodeOpen + "#" +
						mEditText.getText().toString()+"#"+
						NHOrderCodeUtil.getOrderCodeOpen(
								getSharedPreferences("cellPhoneNumber"),
								NHConstant.OrderCodeOpen, 
								mEditText.getText().toString()));
				
				showMyDialog2();
			}

		});
		mDialog.setcNegative("取消",new OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		
		// Showing is skipped when the dialog is already visible or the activity is finishing. This
		// keeps a window from being attached to a finishing activity.
		if(!mDialog.isShowing()&&!isFinishing())
			mDialog.show();
	
	}
	
	private void showMyDialog2(){
		if(mDialog1==null){
			mDialog1 = new IOSDialog1(this,R.style.dialog_confirm_exit);
			mDialog1.setCancelable(true);
		}
		mDialog1.setcTitle("温馨提示");
		mDialog1.setcMessage("开通请求已提交,请注意查看短信回复");
		
		mDialog1.setcPositive("确定",new OnClickListener() {
			public void onClick(View view) {
				mDialog1.dismiss();
				Intent intent = new Intent(MessageOpenActivity.this,MainActivity.class);
				// CLEAR_TASK together with NEW_TASK removes this screen and everything below it,
				// so Back from MainActivity cannot return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
		if(!mDialog1.isShowing()&&!isFinishing())
			mDialog1.show();
	}
	
}

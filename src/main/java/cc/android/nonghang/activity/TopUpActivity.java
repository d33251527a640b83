/*
 * Runs a phone top-up screen: the user types a number or picks one from contacts, picks an amount
 * in a selection dialog, and then submits. When the field reaches 11 characters, a background task
 * looks up the number's location and carrier and shows them under the field. Submitting checks the
 * network and the number, then posts a request for a random code. On success, a confirmation
 * dialog opens, and confirming sends a '#'-separated instruction text message and then shows a
 * notice that returns to MainActivity. randomCodeAndTime carries the code from that response to
 * the confirm click, so the message is only built after a successful request.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.ApplySjCodeBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.utils.PhoneNumberUtil;
import cc.android.nonghang.view.IOSDialog1;
import cc.android.nonghang.view.MyDialog;
import cc.android.nonghang.view.SelectDialog;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.view.CcTitleBar;

import cn.itcast.service.MobileInfoService;

import java.io.InputStream;

/**
 * 话费充值
 */
public class TopUpActivity extends BaseUnlockActivity {
	/**
	 * Log tag, used when the random-code request fails.
	 */
	private final String TAG = getClass().getSimpleName();
	
	@CcIocView(id = R.id.nh_ycz_phone)
	private EditText nh_ycz_phone;
	@CcIocView(id = R.id.nh_ycz_txl_address)
	private TextView nh_ycz_txl_address;
	@CcIocView(id = R.id.nh_chongzhi_num)
	private TextView nh_chongzhi_num;
	/**
	 * Bound by the same view id as nh_ycz_phone; onActivityResult writes the picked number through
	 * this field.
	 */
	@CcIocView(id = R.id.nh_ycz_phone)
	private EditText nh_phone;

	//通讯录按钮
	@CcIocView(click = "onClickIntent",id = R.id.nh_ycz_txl_btn)
	private ImageButton button1;
	/**
	 * All three annotated clicks go to onClickIntent, which branches on the view id.
	 */
	@CcIocView(click = "onClickIntent",id = R.id.nh_ycz_cz_btn)
	private Button button;
	@CcIocView(click = "onClickIntent", id=R.id.relativeLayout2)
	private RelativeLayout relativeLayout2;
	
	// 提示Dialog
	private MyDialog mDialog = null;
	// 随机码流水号
	private String randomCodeAndTime = "";

	private CcTitleBar mTitleBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads the injected views and the title bar, so it runs only after the content view
		// is set.
		setCcContentView(R.layout.nh_top_up_activity);
		
		init();
	}
	
	
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_topup));
		// Prefills the field with the user's own stored number.
		nh_ycz_phone.setText(getSharedPreferences("cellPhoneNumber"));
		nh_ycz_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Fires on the raw length, spaces included. For example, "1381234 567" (11
				// characters) shows the length warning, because the stripped text has only 10, yet
				// the lookup still runs.
				if (arg0.length() == 11) {
					// 关闭输入法
					CcAppUtil.closeSoftInput(TopUpActivity.this);
					if (nh_ycz_phone.getText().toString().replace(" ", "")
							.length() != 11) {
						showToast(TopUpActivity.this, "手机号码长度有误");
					}

					// 网络请求前判断网络
					if (CcNetworkUtil.isNetworkAvailable(TopUpActivity.this))
						new getPhoneNumberInfo()
								.execute(nh_ycz_phone.getText().toString()
										.trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	
	public void onClickIntent(View v){
		switch (v.getId()) {
		//跳转到通讯录的方法
		case R.id.nh_ycz_txl_btn:
			// Any exception while starting the contact picker ends in the same permission toast.
			try {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_PICK);
				i.setData(ContactsContract.Contacts.CONTENT_URI);
				// Request code 0 is the only one onActivityResult handles.
				startActivityForResult(i, 0);
				
			} catch (Exception e) {
				showToast(this, "获取联系人失败,没有权限");
			}
			
			break;
			//弹出选择充值金额的对话框
		case R.id.relativeLayout2:
			// The chosen amount comes back through selectDialogBtnListener into nh_chongzhi_num.
			SelectDialog.showDialog(this, selectDialogBtnListener);
			break;
			
		case R.id.nh_ycz_cz_btn:
			
			//检查网络
			if(!CcNetworkUtil.isNetworkAvailable(this)){
				showToast(this, getResources().getString(R.string.net_no));
				return;
			}
			
			// Spaces are removed before validating, so "138 1234 5678" passes as 11 digits.
			String num = nh_ycz_phone.getText().toString().replace(" ", "");
			if(num.length() != 11 || !NHUtils.isMobileNo(num)){
				showToast(this, "请检查充值手机号码");
				return;
			}
			// The confirmation dialog and the message only follow from the asynchronous response.
			randomCodeRequest();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dismisses first, then writes a label such as "100元". The "元" suffix is stripped again when
	 * the message is built, and an unknown id leaves the label unchanged.
	 */
	View.OnClickListener selectDialogBtnListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v){
			SelectDialog.dismissDialog();
			
			switch (v.getId()) {
				case R.id.nh_chongzhi_50:
					nh_chongzhi_num.setText("50元");
					break;
				case R.id.nh_chongzhi_100:
					nh_chongzhi_num.setText("100元");
					break;
				case R.id.nh_chongzhi_200:
					nh_chongzhi_num.setText("200元");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 这里的mDialog可以自定义Theme
	 * 
	 * @param phoneNum
	 * @param money
	 * @param info
	 */
	private void showMyDialog(final String phoneNum ,final String money, String info) {
		// Built once and reused. Both buttons are re-registered on every call, so they capture the
		// latest phoneNum and money.
		if (mDialog == null) {
			// 这里的style引出自定义Theme
			mDialog = new MyDialog(TopUpActivity.this,
					R.style.dialog_confirm_exit);
			// True if the dialog is cancelable, false if it's not cancelable<br>
			// 默认为TRUE
			mDialog.setCancelable(false);
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// 设置它出现的位置
			window.setGravity(Gravity.CENTER);
			// 设置屏幕宽度
			lp.width = CcAppUtil.getDisplayMetrics(this).widthPixels - 40;
			// 设置它的背景暗淡的效果
			lp.dimAmount = 0.65f;

			window.setAttributes(lp);
			window.setWindowAnimations(android.R.style.Animation_Dialog);

		}

		mDialog.setcTitle1("手机号：" + phoneNum.replace(" ", ""));
		mDialog.setcTitle2("充值面额：" + money.trim());
		mDialog.setcMessage(info.trim());
		mDialog.setcPositive("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				
				int numType = PhoneNumberUtil.getPhoneNumberType(phoneNum);
				// 999 表示不支持的号码类型
				if (numType == 999) {
					showToast(TopUpActivity.this, "暂不支持该手机号码");
				} else {
					// The fields, in order, are: top-up code, card number, number type, target
					// phone, amount without "元" ("50元" becomes "50"), random code, and finally an
					// order code built from the user's number, top-up code, card, phone and
					// amount.
					String MesContext = NHConstant.OrderCodeTopUp+"#"+getSharedPreferences("bankNumber")+"#"+numType+
							"#"+phoneNum+"#"+money.replace("元", "")+"#"+randomCodeAndTime+"#"+NHOrderCodeUtil.getOrderCodeTopUp
							(getSharedPreferences("cellPhoneNumber"),NHConstant.OrderCodeTopUp, 
									getSharedPreferences("bankNumber"), phoneNum,money.replace("元", ""));
					// Sent to the number returned by getReceiverMessagePhoneNumber; the notice
					// dialog then tells the user to watch for the reply.
					NHUtils.sendMessage (TopUpActivity.this, getReceiverMessagePhoneNumber(), MesContext);
					showMyDialog2();
				}
				
			}
			
		});
		mDialog.setcNegative("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Shows only if not already visible and the activity is not finishing, since showing a
		// dialog on a closing activity fails.
		if (!mDialog.isShowing() && !isFinishing()) {
			mDialog.show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 0 is processed here; every other case falls through to
		// the super call at the end.
		String contactNumber = null, numTemp = null;
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				if (data != null) { // data为空的时候我们不执行下面的代码
					Uri contactData = data.getData();
					if (contactData != null) {
						// managedQuery ties the cursor to the activity lifecycle, which is why it
						// is not closed here, unlike phones below.
						Cursor cursor = managedQuery(contactData, null, null, null, null);
						if (cursor.moveToFirst()) {
							String hasPhone = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							String contactId = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
							// The contacts provider reports HAS_PHONE_NUMBER as "1" when the
							// contact has numbers; that is mapped onto a boolean.
							hasPhone = hasPhone.equalsIgnoreCase("1") ? "true"
									: "false";
							if (Boolean.parseBoolean(hasPhone)) {
								Cursor phones = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
										null,  
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,  
										null,  
										null);  
								
								// 由于一个人可能有多个电话号码，所以这里是一个while循环
								while (phones.moveToNext()) {
									// Each pass overwrites contactNumber, so the contact's last
									// number wins; each one is also set as the window title.
									contactNumber = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									setTitle(contactNumber);
								}
								phones.close();
							}
							
						}
						if(contactNumber == null){
							showToast(this, "手机号码是空");
							nh_ycz_txl_address.setText("手机所属地");
							return;
						}
						// Removes spaces and dashes, so "138-1234-5678" becomes "13812345678".
						// Setting the text fires the TextWatcher, which starts the location lookup
						// for 11-character input.
						numTemp = contactNumber.replace(" ", "").replace("-", "");
						nh_phone.setText(numTemp);
						if(!NHUtils.isMobileNo(numTemp)){
							showToast(this, "手机号码不正确");
							nh_ycz_txl_address.setText("手机所属地");
							return;
						}
						// Warns only; it does not return, so a wrong-length number stays in the
						// field.
						if(numTemp.length() != 11){
							showToast(this, "手机号码长度有误");
						}
						
						// Calls super and returns so the trailing super call is not made a second
						// time.
						super.onActivityResult(requestCode, resultCode, data);  
						return;
					}
				}
				// A null intent or URI returns without reaching super.
				return;

			default:
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 获取手机固定信息,如归属地，运营商 */
	private class getPhoneNumberInfo extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns "" when the resource is missing or the lookup throws; onPostExecute shows
			// the failure text for that.
			String val = "";
			// mobilesoap.xml is read from the classpath and passed with the number to
			// MobileInfoService.
			InputStream inStream = getClass().getClassLoader()
					.getResourceAsStream("mobilesoap.xml");
			if (inStream != null) {
				try {
					val = MobileInfoService
							.getMobileAddress(inStream, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return val;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("") || result == null) {
				nh_ycz_txl_address.setText("查询手机归属地失败");
			} else {
				// The result is split on single spaces: the first token is the province and the
				// second the city. When both match, the name is shown once, followed by the
				// carrier.
				String items[] = result.split(" ");
				String province = "";
				String city = "";
				String isp = "";
				for (int i = 0; i < items.length; i++) {
					System.out.println(i + "   " + items[i]);
				}

				province = items[0].trim();
				city = items[1];
				
				// The carrier is found by substring, checked in this order; if none matches, isp
				// stays empty and only the place is shown.
				if(result.contains("电信")){
					isp = "电信";
				}else if(result.contains("移动")){
					isp = "移动";
				}else if(result.contains("联通")){
					isp = "联通";
				}
				if (province.equals(city)) {
					nh_ycz_txl_address.setText(city + isp);
				} else {
					nh_ycz_txl_address.setText(province + city + isp);
				}
			}

		}
	}
	
	
	/**
	 * 随机码请求
	 */
	private void randomCodeRequest() {
		// Identifies the user by stored phone number and card number, plus the top-up instruction
		// code.
		CcRequestParams mCcRequestParams = new CcRequestParams();
		mCcRequestParams.put("PhoneNumber", getSharedPreferences("cellPhoneNumber"));
		mCcRequestParams.put("InstructionCode", NHConstant.OrderCodeTopUp);
		mCcRequestParams.put("CardID", getSharedPreferences("bankNumber"));

		mHttpUtil.post(NHConstant.GetRandomCodeUrl, mCcRequestParams,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						// A progress dialog covers the request from start to finish.
						showDownDialog();
					}

					@Override
					public void onFinish() {
						closeDownDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Failure is only logged, so the user sees no toast here.
						CcLog.e(TAG, "randomCodeRequest  onFailure: " + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (null != content && !content.equals("")) {
							ApplySjCodeBean mApplySjCodeBean = CcJsonUtil.json2Bean(
									content, ApplySjCodeBean.class);
							// Status "1" means success. The result becomes the random code, and
							// the dialog uses the current number and amount label.
							if (mApplySjCodeBean != null
									&& mApplySjCodeBean.getStatus().equals("1")) {
								randomCodeAndTime = mApplySjCodeBean.getResult();
								showMyDialog(nh_ycz_phone.getText().toString().replace(" ", ""), 
										nh_chongzhi_num.getText().toString(), 
										getResources().getString(R.string.nh_topup_product_dialog_zhu));
							} else {
								if (mApplySjCodeBean != null) {
									showToast(TopUpActivity.this,
											mApplySjCodeBean.getMessage());
								} else {
									showToast(TopUpActivity.this, "获取随机码失败!");
								}
							}
						} else {
							showToast(TopUpActivity.this, "获取服务器数据为空");
						}
						
						
						
					}
				});
	}
	
	/**
	 * Created lazily by showMyDialog2 and reused afterwards.
	 */
	private IOSDialog1 mDialog1 = null;

	
	private void showMyDialog2() {
		if (mDialog1 == null) {
			mDialog1 = new IOSDialog1(this, R.style.dialog_confirm_exit);
			mDialog1.setCancelable(true);
		}
		mDialog1.setcTitle("温馨提示");
		mDialog1.setcMessage("交易已提交,请注意查看短信回复");
		mDialog1.setcPositive("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog1.dismiss();
				Intent intent = new Intent(TopUpActivity.this, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
				// becomes its only activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		if (!mDialog1.isShowing() && !isFinishing()) {
			mDialog1.show();
		}
	}
	
	
	
}

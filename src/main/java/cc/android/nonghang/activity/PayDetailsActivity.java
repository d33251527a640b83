/*
 * Confirmation screen for one bill. It reads the category and the scanned code from the Intent and
 * asks PayTool.getBarAmt for the bill, using a query type chosen per category. It shows the
 * category, code, amount and address once both PayTool statics are non-empty. Pressing confirm
 * rechecks those values and requests a random code from the server. On a success status it shows a
 * dialog whose confirm button sends a '#'-joined payment SMS and then calls showMyDialog2, which
 * returns to MainActivity in a new task. When the screen was opened from a scan, a title button
 * finishes with result 0x8888 so that PayCostActivity scans again.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.ApplySjCodeBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.utils.PayTool;
import cc.android.nonghang.view.IOSDialog1;
import cc.android.nonghang.view.MyDialog;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;

/**
 * 四种类别的共同页面
 */
public class PayDetailsActivity extends  BaseUnlockActivity{

	private final String TAG = getClass().getSimpleName();

	@CcIocView(id = R.id.pay_detail_text1)
	private TextView pay_detail_text1;
	@CcIocView(id = R.id.pay_detail_text2)
	private TextView pay_detail_text2;
	@CcIocView(id = R.id.pay_detail_text3)
	private TextView address;
	@CcIocView(id = R.id.pay_detail_text4)
	private TextView money;
	@CcIocView(click = "onClickIntent", id = R.id.nh_queren_btn)
	private Button nh_queren_btn;

	private CcTitleBar mTitleBar;
	private View mRightView;

	private MyDialog mDialog = null;

	private String result = "";
	/**
	 * Category "1" to "4" from PayCostActivity. tileTypeCode is the code placed in the SMS, and it
	 * differs from this value for water and telecom.
	 */
	private String tileType = "";
	private String tileTypeCode = "";
	private String tileTypeContext = "";

	/**
	 * Result string of the random-code reply. It is set only on a success status and is then put
	 * into the SMS, so the SMS can go out only after randomCodeRequest has succeeded.
	 */
	private String randomCodeAndTime = "";

	private boolean isShowRight = false;

	private IOSDialog1 mDialog1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_pay_details_activity);

		// Extras are read before init because init uses isShowRight to decide whether to add the
		// rescan button.
		Intent intent = getIntent();
		if (intent != null) {
			tileType = intent.getStringExtra("tileType");
			result = intent.getStringExtra("result");
			if (intent.getStringExtra("send") != null
					&& intent.getStringExtra("send").equals("scan"))
				isShowRight = true;
		}

		init();
		getPassData();
	}

	/**
	 * 初始化界面 1。标题2.控件布局
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(
				R.string.title_paydetails));

		mRightView = LayoutInflater.from(this).inflate(
				R.layout.nh_scan_right_view, null);
		if (isShowRight) {
			TextView mRightTextView = (TextView) mRightView
					.findViewById(R.id.scan_right_tv);
			mRightTextView.setText("重新扫描");
			mRightTextView.setTextColor(Color.WHITE);
			mRightTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(0x8888, intent);
					finish();
				}
			});
			mTitleBar.addRightView(mRightView);
		}
	}

	/**
	 * 处理传递的信息并且显示
	 */
	private void getPassData() {
		// The statics are cleared first so that check() does not accept an amount or address left
		// over from an earlier bill.
		PayTool.mAmount="";
		PayTool.mAddress = "";
		
		pay_detail_text2.setText(result);
		// Category maps to SMS code and query type as follows: "1" gives 1/1, "2" gives 5/5, "3"
		// gives 3/3. "4" gives SMS code 2, with query type 7 for a 30-character code and 2
		// otherwise.
		if (tileType.equals("1")) {
			tileTypeContext = "电费";
			tileTypeCode = "1";
			PayTool.getBarAmt(result, "1");
		} else if (tileType.equals("2")) {
			tileTypeContext = "水费";
			tileTypeCode = "5";
			PayTool.getBarAmt(result, "5");
		} else if (tileType.equals("3")) {
			tileTypeContext = "燃气费";
			tileTypeCode = "3";
			PayTool.getBarAmt(result, "3");
		} else if (tileType.equals("4")) {
			tileTypeCode = "2";
			tileTypeContext = "通讯费";

			if (result.length() == 30) {
				PayTool.getBarAmt(result, "7");
				// This text is replaced by PayTool.mAddress when check() passes below. It stays
				// only when the lookup left the fields empty.
				address.setText("中国移动");
			} else if (result.length() != 30) {
				PayTool.getBarAmt(result, "2");
			}
		}
		pay_detail_text1.setText(tileTypeContext);

		if (check()) {
			money.setText(NHUtils.getMoney(PayTool.mAmount) + "元");
			address.setText(PayTool.mAddress);
		}
	}

	/**
	 * 判断金额和地址是否为空，为空就出错
	 */
	private boolean check() {
		// Both values must be non-empty. The same check gates the display here and runs again
		// before any server request on confirm.
		if (!PayTool.mAmount.equals("")&&!PayTool.mAddress.equals("")) {
			return true;
		} else {
			showToast(this, "信息有误,请核对您的缴费信息");
			return false;
		}
	}

	/**
	 * 点击确认按钮
	 */
	public void onClickIntent(View v) {
		switch (v.getId()) {
		case R.id.nh_queren_btn:
			if (check()) {
				randomCodeRequest();
			}
			break;
		}
	}

	/**
	 * 获取随机码成功后出现的确认窗口
	 * 
	 * @param info
	 */
	private void showMyDialog(String info) {
		if (mDialog == null) {
			mDialog = new MyDialog(this, R.style.dialog_confirm_exit);
			mDialog.setCancelable(false);
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			// Dialog width is the screen width less 40 px, so a 720 px screen gives 680. Setup
			// runs only on the first call.
			lp.width = CcAppUtil.getDisplayMetrics(this).widthPixels - 40;
			lp.dimAmount = 0.65f;
			window.setAttributes(lp);
			window.setWindowAnimations(android.R.style.Animation_Dialog);
		}

		mDialog.setcTitle1Visible(false);
		mDialog.setcMessage(info.trim());

		mDialog.setcPositive("确认", new OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();

				// 发送短信
				String MesContext = NHConstant.OrderCodePayCost + "#"
						+ getSharedPreferences("bankNumber") + "#"
						+ tileTypeCode + "#" + result + "#"
						+ NHUtils.getMoney(PayTool.mAmount) + "#"
						+ randomCodeAndTime + "#"
						+ NHOrderCodeUtil.getOrderCodePayCost(
								getSharedPreferences("cellPhoneNumber"),
								NHConstant.OrderCodePayCost,
								getSharedPreferences("bankNumber"), result,
								NHUtils.getMoney(PayTool.mAmount));
				NHUtils.sendMessage(PayDetailsActivity.this,
						getReceiverMessagePhoneNumber(), MesContext);

				showMyDialog2();
			}

		});
		mDialog.setcNegative("取消", new OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		if (!mDialog.isShowing() && !isFinishing())
			mDialog.show();
	}

	/**
	 * 向服务器请求随机码
	 */
	private void randomCodeRequest() {
		CcRequestParams params = new CcRequestParams();
		// Phone, order code and card number come from getSharedPreferences, using the same keys
		// the SMS uses.
		params.put("PhoneNumber", getSharedPreferences("cellPhoneNumber"));
		params.put("InstructionCode", NHConstant.OrderCodePayCost);
		params.put("CardID", getSharedPreferences("bankNumber"));

		mHttpUtil.post(NHConstant.GetRandomCodeUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						showDownDialog();
					}

					@Override
					public void onFinish() {
						closeDownDialog();
					}

					// A failure is only logged. The user sees nothing beyond the progress dialog
					// closing in onFinish.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						CcLog.e(TAG, "获取随机码失败!" + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null && !content.equals("")) {
							ApplySjCodeBean bean = CcJsonUtil.json2Bean(
									content, ApplySjCodeBean.class);
							// Status "1" means success. Otherwise the server's message is shown,
							// or a generic toast if the body could not be turned into a bean.
							if (bean != null
									&& bean.getStatus().equals("1")) {
								randomCodeAndTime = bean.getResult();
								showMyDialog(getResources()
										.getString(
												R.string.nh_easymoney_product_dialog_zhu1));
							} else if (bean != null)
								showToast(PayDetailsActivity.this,
										bean.getMessage());
							else
								showToast(PayDetailsActivity.this, "获取随机码失败!");
						} else
							showToast(PayDetailsActivity.this, "获取服务器数据为空");
					}
				});
	}

	private void showMyDialog2() {
		if (mDialog1 == null) {
			mDialog1 = new IOSDialog1(this, R.style.dialog_confirm_exit);
			mDialog1.setCancelable(true);
		}
		mDialog1.setcTitle("温馨提示");
		mDialog1.setcMessage("交易已提交,请注意查看短信");

		mDialog1.setcPositive("确定", new OnClickListener() {
			public void onClick(View view) {
				mDialog1.dismiss();
				Intent intent = new Intent(PayDetailsActivity.this,MainActivity.class);
				// Clearing the task means Back after payment cannot reopen this screen or the
				// scanner.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
		if (!mDialog1.isShowing() && !isFinishing())
			mDialog1.show();
	}
}

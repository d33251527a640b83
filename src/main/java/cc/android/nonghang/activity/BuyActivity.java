/*
 * Lets the user buy the product passed in the intent under "product", with the amount entered in
 * units of 万 (ten thousand yuan). A text watcher keeps mStrMoney and the yuan label under the
 * field in step with the input through checkMoney. The submit button checks mStrMoney against the
 * product minimum and opens a confirm dialog. Confirming sends the order as an SMS and then shows
 * a notice whose button returns to MainActivity on a cleared task.
 */
package cc.android.nonghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.utils.SimpleMoneyFormat;
import cc.android.nonghang.view.IOSDialog1;
import cc.android.nonghang.view.MyDialog;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BuyActivity extends BaseUnlockActivity {
	@CcIocView(id = R.id.product_buy_code)
	private TextView mTextViewCode;
	@CcIocView(id = R.id.product_buy_title)
	private TextView mTextViewTitle;
	@CcIocView(id = R.id.product_buy_cardid)
	private TextView mTextViewCardID;
	@CcIocView(id = R.id.product_buy_edit)
	private EditText mEditText;
	@CcIocView(id = R.id.product_buy_unit)
	private TextView mTextViewUnit;
	
	/**
	 * The click attribute routes taps on the submit button to onClickIntent.
	 */
	@CcIocView(click = "onClickIntent", id = R.id.product_submit)
	private Button button;
	
	private CcTitleBar mTitleBar;
	private ProductBeanData mProduct = null;
	private MyDialog mDialog = null;
	/**
	 * Holds the amount in 万 with leading zeros removed. checkMoney writes it on every edit, and it
	 * is read when validating and when building the SMS; it stays empty until the field holds
	 * text.
	 */
	private String mStrMoney = "";
	private IOSDialog1 mDialog1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_buy_activity);
		if (getIntent() != null) {
			mProduct = (ProductBeanData) getIntent().getParcelableExtra("product");
		}
		init();
	}

	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_buy));
		if (mProduct != null) {
			mTextViewCode.setText(mProduct.getProductCode());
			mTextViewTitle.setText(mProduct.getProductTitle());
			mTextViewCardID.setText("尾号" + getSharedPreferences("bankNumber"));
			// The minimum is stored in yuan and shown here in whole 万, rounded up. For example,
			// "50000.00" becomes "5" and "5000.00" becomes "1".
			mEditText.setText(
					new BigDecimal(mProduct.getProductMinimumMoney())
					.divide(new BigDecimal(10000), 0, RoundingMode.CEILING)
					.toPlainString());
			// Called once by hand because the listener is only added below, so the initial text
			// would otherwise not reach mStrMoney or the unit label.
			checkMoney();
		}
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkMoney();
			}
		});
	}
	
	/**
	 * Copies the field into mStrMoney and, for numeric input, shows the value in yuan: appending
	 * "0000.00" turns 万 into yuan, so "5" is formatted from "50000.00". The label is hidden for
	 * "0". Non-numeric text still updates mStrMoney but leaves the label as it was.
	 */
	private void checkMoney() {
		mStrMoney = clearStartZero(mEditText.getText().toString().trim());
		if (CcStrUtil.isNumber(mStrMoney)) {
			mTextViewUnit.setText(
				SimpleMoneyFormat.getInstance()
				.format(mStrMoney + "0000.00")
				.replace("0.00", "0")
				.replace("0.0", "0"));
			if (mStrMoney.equals("0")) {
				mTextViewUnit.setVisibility(View.INVISIBLE);
			}  else {
				mTextViewUnit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Strips leading zeros one at a time but always keeps the last character, so "007" becomes "7"
	 * and "000" becomes "0".
	 */
	private String clearStartZero(String str) {
		if (str.startsWith("0") && str.length() > 1) {
			return clearStartZero(str.substring(1, str.length()));
		}
		return str;
	}
	
	public void onClickIntent(View v) {
		if (mStrMoney.equals("")) {
			showToast(this, "请填写购买金额", 2000);
			return;
		}
		if (!CcStrUtil.isNumber(mStrMoney)) {
			// Clearing the text fires the watcher, which resets mStrMoney to an empty string.
			mEditText.setText("");
			showToast(this, "请填写数字类型", 2000);
			return;
		}
		try {
			// Replacing "0.00" turns a stored minimum such as "50000.00" into "50000", and 50000 /
			// 10000 = 5 is compared with the amount in 万. A parse failure is only logged and the
			// purchase goes on without the check. A null product also throws here and is caught,
			// so control reaches the null check below.
			float minimum = Float.parseFloat(mProduct.getProductMinimumMoney().replace("0.00", "0"));
			float amount = Float.parseFloat(mStrMoney);
			if (amount < (minimum / 10000)) {
				showToast(this, ("最低购买金额不能低于" + (minimum / 10000) + "万元").replace("0.0", "0"), 2000);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mProduct != null) {
			showMyDialog(mProduct.getProductTitle(), "购买金额：" +  mStrMoney + "万元",
					getResources().getString(R.string.nh_easymoney_product_dialog_zhu));
		} else {
			showToast(this, "产品信息获取失败",2000);
		}
	}
	
    /**
     * 自定义Dialog
     */
	private void showMyDialog(String cTitle1, String cTitle2, String cMessage) {
		if (mDialog == null) {
	        // Built once and then reused. The window is centered, 40 pixels narrower than the
	        // screen and dims what lies behind it, while the button listeners below are set again
	        // on each call.
	        mDialog = new MyDialog(this, R.style.dialog_confirm_exit);
	        mDialog.setCancelable(false);
	        Window dialogWindow = mDialog.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.CENTER);
	        lp.width = CcAppUtil.getDisplayMetrics(this).widthPixels - 40;
	        lp.dimAmount=0.65f;
	        dialogWindow.setAttributes(lp);
	        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
		}
		mDialog.setcTitle1(cTitle1.trim());
		mDialog.setcTitle2(cTitle2.trim());
		mDialog.setcMessage(cMessage.trim());
		mDialog.setcPositive("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Then sends an SMS whose body joins the buy order code, the product code, the
				// amount in yuan (mStrMoney plus "0000", so "5" gives "50000") and a code from
				// NHOrderCodeUtil built from the saved phone number and the same fields, all
				// separated by "#".
				CcAppUtil.closeSoftInput(BuyActivity.this);
				//发送短信
				NHUtils.sendMessage(BuyActivity.this, getReceiverMessagePhoneNumber(),
						NHConstant.OrderCodeBuy + "#" +
						mProduct.getProductCode() + "#" +
						mStrMoney + "0000#" +
						NHOrderCodeUtil.getOrderCodeBuy(
								getSharedPreferences("cellPhoneNumber"),
								NHConstant.OrderCodeBuy,
								mProduct.getProductCode(),//产品编码
								mStrMoney + "0000"//购买金额
								));
				showMyDialog1();
			}
		});
		mDialog.setcNegative("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Skips show when the dialog is already visible or the activity is finishing, so no window
		// is opened for a closing activity.
		if (!mDialog.isShowing() && !isFinishing()) {
			mDialog.show();
		}
	}
	
	private void showMyDialog1() {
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
				Intent intent = new Intent(BuyActivity.this,MainActivity.class);
				// CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
				// included, so back does not return to the purchase.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		if (!mDialog1.isShowing() && !isFinishing()) {
			mDialog1.show();
		}
	}
}

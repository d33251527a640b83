/*
 * Shows every field of one financial product passed in the launching Intent, with a title-bar
 * share button and an optional buy button. onCreate reads the Parcelable "product" and the int
 * "productType" before init fills the text views. The buy button is shown only when a product
 * exists and productType is 1; otherwise a present product leaves the layout's default visibility.
 * Tapping buy either asks a guest to log in through a reused dialog or opens BuyActivity with the
 * same product.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.view.IOSDialog2;
import cc.android.view.CcTitleBar;

import com.example.umshare.UmengShare;
import com.example.umshare.UmengShareBean;

@SuppressLint("InflateParams")
public class ProductDetailsActivity extends BaseUnlockActivity {
	@CcIocView(id=R.id.product_code)
	private TextView mTextViewCode;//产品代码
	@CcIocView(id=R.id.product_title)
	private TextView mTextViewTitle;//产品名称
	@CcIocView(id=R.id.product_limit)
	private TextView mTextViewLimit;//产品期限
	@CcIocView(id=R.id.product_currency)
	private TextView mTextViewCurrency;//产品币种
	@CcIocView(id=R.id.product_revenutype)
	private TextView mTextViewRevenuType;//收益类型
	@CcIocView(id=R.id.product_startdate)
	private TextView mTextViewStartDate;//起息日
	@CcIocView(id=R.id.product_enddate)
	private TextView mTextViewEndDate;//到期日
	@CcIocView(id=R.id.product_risklevel)
	private TextView mTextViewRiskLevel;//风险等级
	@CcIocView(id=R.id.product_unitprice)
	private TextView mTextViewUnitPrice;//票面单价
	@CcIocView(id=R.id.product_raisestartdate)
	private TextView mTextViewRaiseStartDate;//募集起始日期
	
	@CcIocView(id=R.id.product_raiseenddate)
	private TextView mTextViewRaiseEndDate;//募集结束日期
	@CcIocView(id=R.id.product_yield)
	private TextView mTextViewYield;//预期年化收益率
	@CcIocView(id=R.id.product_minimummoney)
	private TextView mTextViewMinimumMoney;//最低金额
	@CcIocView(id=R.id.product_increasingmoney)
	private TextView mTextViewIncreasingMoney;//递增金额
	@CcIocView(id=R.id.product_sellstate)
	private TextView mTextViewSellState;//销售状态
	@CcIocView(id=R.id.product_recommendedflag)
	private TextView mTextViewRecommendedFlag;//是否推荐
	
	
	@CcIocView(click="onClickIntent",id=R.id.product_buy)
	private Button mButtonBuy;
	
	/**
	 * Null when the Intent carries no "product" extra. init then skips filling the fields and
	 * hides the buy button.
	 */
	private ProductBeanData mProduct;
	/**
	 * Stays 0 unless the launcher passes "productType"; only the value 1 makes the buy button
	 * visible.
	 */
	private int mProductType=0;//为1时显示购买按钮
	
	private CcTitleBar mTitleBar;
	private View mRightView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_product_details_activity);
		// getParcelableExtra returns null when the key is missing, which leads to the no-product
		// branch in init.
		if(getIntent()!=null){
			mProduct=(ProductBeanData) getIntent().getParcelableExtra("product");
			mProductType=getIntent().getIntExtra("productType", 0);
		}
		init();
	}
	private void init(){
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_productdetails));
		if(mProduct!=null){
			mTextViewCode.setText(mProduct.getProductCode());//产品代码
			mTextViewTitle.setText(mProduct.getProductTitle());//产品名称
			mTextViewLimit.setText(mProduct.getProductTimeLimit());//产品期限
			mTextViewCurrency.setText(mProduct.getProductCurrency());//产品币种
			mTextViewRevenuType.setText(mProduct.getProductRevenuType());//收益类型
			mTextViewStartDate.setText(mProduct.getProductStartDate());//起息日
			
			mTextViewEndDate.setText(mProduct.getProductEndDate());//到期日
			mTextViewRiskLevel.setText(mProduct.getProductRiskLevel());//风险等级
			mTextViewUnitPrice.setText(mProduct.getProductUnitPrice());//票面单价
			mTextViewRaiseStartDate.setText(mProduct.getProductRaiseStartDate());//募集起始日期
			mTextViewRaiseEndDate.setText(mProduct.getProductRaiseEndDate());//募集终止日期
			
			mTextViewYield.setText(mProduct.getProductYield());//预期收益率
			mTextViewMinimumMoney.setText(mProduct.getProductMinimumMoney());//最低金额
			mTextViewIncreasingMoney.setText(mProduct.getProductIncreasingMoney());//递增金额
			mTextViewSellState.setText(mProduct.getProductSellState());//销售状态
			mTextViewRecommendedFlag.setText(mProduct.getProductRecommendedFlag());//是否推荐
			// Any productType other than 1 leaves mButtonBuy at whatever visibility the layout
			// gives it.
			if(mProductType==1){
				mButtonBuy.setVisibility(View.VISIBLE);
			}
		}else{
			mButtonBuy.setVisibility(View.GONE);
		}
		// Inflated with a null parent because addRightView attaches it to the title bar.
		mRightView=LayoutInflater.from(this).inflate(R.layout.nh_scan_right_view, null);
		TextView mRightTextView=(TextView) mRightView.findViewById(R.id.scan_right_tv);
		mRightTextView.setTextColor(Color.WHITE);
		mRightTextView.setBackgroundResource(R.drawable.nh_share);
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title and content are rebuilt from the current product's title on each tap.
				// The UmengShare is created once with this same bean. Without a product there is
				// nothing to share.
				if(mProduct == null) return;
				if(umengShareBean == null)
					umengShareBean = new UmengShareBean();
					// Title and content both quote the current product title, for example
					// "…理财产品啦！\"X\"" for a product titled X.
					umengShareBean.setShareTitle("示例短信通推出新的理财产品啦！\""+mProduct.getProductTitle()+"\"");
					umengShareBean.setShareWeiXinLink("http://bank-app.example/download/app/index.html");
					umengShareBean.setShareContext("示例短信通推出新的理财产品啦！\""+mProduct.getProductTitle()+"\"");
					umengShareBean.setShareImageDrawable(R.drawable.ic_launcher);
					if(umengShare == null){
					umengShare = new UmengShare(ProductDetailsActivity.this,umengShareBean);
					}
					umengShare.mController.openShare(ProductDetailsActivity.this, false);
			}
		});
		mTitleBar.addRightView(mRightView);
	}
	private UmengShare umengShare = null;
	private UmengShareBean umengShareBean = null;
	/**
	 * Handles buy taps in three cases: no product shows a toast for 2000 ms;
	 * NHConstant.isScanLogin set (guest mode) asks the user to log in; otherwise BuyActivity opens
	 * with the product passed on under the same "product" key.
	 */
	public void onClickIntent(View v){
		if(mProduct==null){
			showToast(this,"没有产品信息!",2000);
		}else{
			if(NHConstant.isScanLogin){
				showMyDialog();
			}else{
				Intent buyIntent=new Intent(ProductDetailsActivity.this,BuyActivity.class);
				buyIntent.putExtra("product",mProduct);
				startActivity(buyIntent);
			}
		}
	}
	private IOSDialog2 mDialog=null;
	/**
	 * The dialog is created once and reused. Each call resets the title, message and listeners.
	 */
	private void showMyDialog(){
		if(mDialog==null){
			mDialog=new IOSDialog2(this,R.style.dialog_confirm_exit);
			mDialog.setCancelable(true);
		}
		mDialog.setcTitle("温馨提示");
		mDialog.setcMessage("现在是游客身份,是否登录");
		// Here "确定" sits in the positive slot, unlike PersonCenterActivity's unbind dialog;
		// confirming only dismisses and opens activation, without clearing any stored data.
		mDialog.setcPositive("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent activationOneIntent = new Intent(ProductDetailsActivity.this,
						ActivationOneActivity.class);
				// NEW_TASK with CLEAR_TASK empties the task, so after activation the user does not
				// come back to this detail screen with Back.
				activationOneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(activationOneIntent);
			}
		});
		mDialog.setcNegative("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Skips show() when the dialog is already visible or the activity is finishing.
		if(!mDialog.isShowing()&&!isFinishing()){
			mDialog.show();
		}
	}
}

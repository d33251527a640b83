/*
 * Shows the products of type 1 in a list and opens a detail screen for the tapped item.
 * onCreateView starts a POST to EasyMoneyURL and then inflates the layout. The response listener
 * shows and hides a loading dialog, rewrites each product title, and passes the list to initData,
 * which binds a new adapter and sets this fragment as click listener. onItemClick reads mListData
 * by position. The callbacks use mListView, which is assigned only at the end of onCreateView, so
 * they depend on arriving after it returns.
 */
package cc.android.nonghang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.android.bitmap.CcImageDownloader;
import cc.android.http.CcHttpUtil;
import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.nonghang.activity.ProductDetailsActivity;
import cc.android.nonghang.adapter.ProductListAdapter;
import cc.android.nonghang.bean.ProductBean;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在售产品界面的Fragment
 */
public class NHProductSellingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private Context mContext;
	// listview
	private ListView mListView;
	/**
	 * Same list the adapter shows, so a clicked position indexes the matching product.
	 */
	private List<ProductBeanData> mListData;
	private ProductListAdapter mProductListAdapter;
	// imagedownloader和http
	private CcImageDownloader mDownloader;
	private CcHttpUtil mHttpUtil;

	/**
	 * 传输Downloader和Http对象
	 * @param downloader 下载图片
	 * @param httpUtil 网络请求
	 */
	public static NHProductSellingFragment getInstance(CcImageDownloader downloader, CcHttpUtil httpUtil) {
		// The dependencies are set on fields rather than in arguments, so an instance that the
		// system re-creates has none. onCreateView then makes its own.
		NHProductSellingFragment fragment = new NHProductSellingFragment();
		fragment.mDownloader = downloader;
		fragment.mHttpUtil = httpUtil;
		return fragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The callbacks cast this to BaseActivity, so the host activity must be one.
		mContext = getActivity();
		// Covers a null argument to getInstance as well as a re-created instance.
		if (mHttpUtil == null) mHttpUtil = new CcHttpUtil();
		if (mDownloader == null) mDownloader = new CcImageDownloader();
		
		// 获取数据
		CcRequestParams params = new CcRequestParams();
		// Type 1 marks this tab; the wait-sell fragment posts type 2 to the same URL.
		params.put("ProductType", "1");
		mHttpUtil.post(NHConstant.EasyMoneyURL, params, new CcStringHttpResponseListener() {

			@Override
			public void onStart() {
				((BaseActivity)mContext).showDownDialog();
			}

			@Override
			public void onFinish() {
				((BaseActivity)mContext).closeDownDialog();
				// 如果数据是空的
				NHUtils.setEmptyView(mContext, mListView);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				CcLog.e("在售产品", "请求数据失败:" + content);
				// Binding an empty list replaces any earlier adapter, so clicks cannot reach stale
				// data.
				initData(new ArrayList<ProductBeanData>());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e("在售产品请求结果", content);
				if (content != null && !content.isEmpty()) {
					ProductBean bean = CcJsonUtil.json2Bean(content, ProductBean.class);
					// Needs status 1 and at least one item; anything else binds an empty list.
					if (bean != null && bean.getStatus() == 1 && bean.getData().size() > 0) {
						// 将全角的数字转为半角
						ProductBeanData product = null;
						for (int i = 0; i < bean.getData().size(); i++) {
							product = (ProductBeanData) bean.getData().get(i);
							// A literal ? becomes ● and full-width digits become ASCII ones, so
							// 第１２期? turns into 第12期●.
							product.setProductTitle(product.getProductTitle().replace("?", "●")
							.replace("０", "0").replace("１", "1")
							.replace("２", "2").replace("３", "3")
							.replace("４", "4").replace("５", "5")
							.replace("６", "6").replace("７", "7")
							.replace("８", "8").replace("９", "9"));
						}
						// listview赋值
						initData(bean.getData());
					} else {
						// 如果status不为1，或者没有数据，填为空数据
						initData(new ArrayList<ProductBeanData>());
					}
				} else {
					// No initData call here, so whatever adapter the list already has stays in
					// place.
					CcLog.e("在售产品", "请求数据成功但数据为空");
				}
			}
		});
		View view = inflater.inflate(R.layout.nh_productselling_fragment, null);
		mListView = (ListView) view.findViewById(R.id.product_selling_lv);
		return view;
	}
	
	/**
	 * listview赋值
	 * @param list listview数据
	 */
	private void initData(List<ProductBeanData> list) {
		mListData = list;
		mProductListAdapter = new ProductListAdapter(mContext, mDownloader, list);
		mListView.setAdapter(mProductListAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ProductDetailsActivity.class);
		// The product is sent whole; this putExtra call compiles only if ProductBeanData is
		// Serializable or Parcelable.
		intent.putExtra("product", mListData.get(position));
		intent.putExtra("productType", 1);
		mContext.startActivity(intent);
	}
	
}

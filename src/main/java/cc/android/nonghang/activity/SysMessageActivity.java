/*
 * Shows a paged list of system messages fetched from the server: pulling down reloads page one and
 * replaces the list, and pulling up appends the next page. init wires the title bar, the pull
 * view's listeners, the adapter and the row click handler, then starts the first refresh. Both
 * loaders post CurrentIndex and IndexCount to the same URL and share mData, mCurrentPage and the
 * adapter. A successful refresh also stores the header's refresh time in shared preferences, which
 * the header shows on the next launch. Tapping a row opens SysMessageDetailsActivity with that
 * row's message.
 */
package cc.android.nonghang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.adapter.SysMessageListAdapater;
import cc.android.nonghang.bean.SysMessageBean;
import cc.android.nonghang.bean.SysMessageBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.pullview.CcPullToRefreshView;
import cc.android.nonghang.utils.NHUtils;
import cc.android.utils.CcDateUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcNetworkUtil;
import cc.android.view.CcTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SysMessageActivity extends BaseUnlockActivity implements
		CcPullToRefreshView.OnHeaderRefreshListener,
		CcPullToRefreshView.OnFooterLoadListener {

	@CcIocView(id = R.id.mPullRefreshView)
	private CcPullToRefreshView mRefreshView;

	@CcIocView(id = R.id.mList)
	private ListView mListView;

	private SysMessageListAdapater mMessageAdapater;

	private List<SysMessageBeanData> mData;

	/**
	 * Page number the server last confirmed; it is replaced from the response's currentPage after
	 * each successful load, and load-more asks for the page after it.
	 */
	private int mCurrentPage = 1;

	/**
	 * Page size sent as IndexCount and also used to decide whether more pages remain, so it has to
	 * match how the server splits its results.
	 */
	private int mDefaultCount = 10;

	private Context mContext;

	private CcTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_sys_message_activity);
		init();
	}

	private void init() {

		mContext = this;

		// 标题栏
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(
				R.string.title_sysmessage));

		// Created before the adapter because the adapter is built on this same list, and the
		// callbacks change it in place and then call notifyDataSetChanged.
		mData = new ArrayList<SysMessageBeanData>();

		// 设置刷新与加载更多
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterLoadListener(this);
		// 自定义头部／尾部进度条图样式
		mRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		// 判断是否有刷新数据的存储时间
		if (getSharedPreferences(NHSPConstant.LAST_REFRESH_TIME).equals("")) {
			mRefreshView.getHeaderView().setRefreshTime(
					CcDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		} else {
			mRefreshView.getHeaderView().setRefreshTime(
					getSharedPreferences(NHSPConstant.LAST_REFRESH_TIME));
		}

		mMessageAdapater = new SysMessageListAdapater(this, mData);
		mListView.setAdapter(mMessageAdapater);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SysMessageActivity.this,
						SysMessageDetailsActivity.class);
				// The cast requires SysMessageBeanData to implement Parcelable, and the "message"
				// key must match the one SysMessageDetailsActivity reads.
				intent.putExtra("message", (Parcelable) mData.get(position));
				startActivity(intent);
			}
		});

		// 开始拉取数据
		refreshData();
	}

	// 下拉刷新
	private void refreshData() {

		// 默认第一页, 成功后才改当前页
		int page = 1;

		// A refresh always requests page one, and on success it clears the list, so rows that
		// load-more appended are dropped.
		CcRequestParams params = new CcRequestParams();
		params.put("CurrentIndex", new StringBuilder(String
				.valueOf(page)).toString());
		params.put("IndexCount", new StringBuilder(String
				.valueOf(mDefaultCount)).toString());

		mHttpUtil.post(NHConstant.SysMessageUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						showDownDialog();
					}

					@Override
					public void onFinish() {
						mRefreshView.onHeaderRefreshFinish();
						closeDownDialog();
						// Only the refresh path sets the list's empty view here; the load-more
						// path does not.
						NHUtils.setEmptyView(mContext, mListView);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null && !content.equals("")) {
							SysMessageBean bean = CcJsonUtil
									.json2Bean(content, SysMessageBean.class);
							// A response counts only with status 1 and a non-empty message list.
							// Otherwise the current rows stay as they are and the server's message
							// is shown, unless the JSON gave no bean, in which case nothing is
							// shown.
							if (bean != null && bean.getStatus() == 1
									&& bean.getData() != null
									&& bean.getData().getMessageData() != null
									&& bean.getData().getMessageData().size() > 0) {

								mCurrentPage = bean.getData().getCurrentPage();
								if (mData != null) {
									mData.clear();
									mData.addAll(bean.getData()
											.getMessageData());
									// The header's last time is saved only after a successful
									// refresh, so a failed or empty refresh keeps the earlier
									// stored time.
									mMessageAdapater.notifyDataSetChanged();
									// 保存刷新时间
									saveSharedPreferences(
											NHSPConstant.LAST_REFRESH_TIME,
											mRefreshView.getHeaderView()
													.getLastTime());
								}

								// 设置禁用或启用加载更多功能
								if (bean.getData().getAllCount() <= (bean
										.getData().getCurrentPage() * mDefaultCount)) {
									// Load-more turns off once the pages so far cover the total.
									// With allCount 25 and mDefaultCount 10, page 2 gives 20 < 25
									// and keeps it on, while page 3 gives 30 ≥ 25 and turns it
									// off.
									mRefreshView.setLoadMoreEnable(false);
								} else {
									mRefreshView.setLoadMoreEnable(true);
								}

							} else if (bean != null) {
								showToast(SysMessageActivity.this,
										bean.getMessage());
							}
						} else {
							showToast(SysMessageActivity.this, "获取更新服务器数据为空");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	// 上拉加载
	private void loadMoreData() {

		// The request asks for the next page. The current page moves only when that page arrives.
		int page = mCurrentPage + 1;

		CcRequestParams params = new CcRequestParams();
		params.put("CurrentIndex", new StringBuilder(String
				.valueOf(page)).toString());
		params.put("IndexCount", new StringBuilder(String
				.valueOf(mDefaultCount)).toString());

		mHttpUtil.post(NHConstant.SysMessageUrl, params,
				new CcStringHttpResponseListener() {

					@Override
					public void onStart() {
						showDownDialog();
					}

					@Override
					public void onFinish() {
						mRefreshView.onFooterLoadFinish();
						closeDownDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null && !content.equals("")) {
							SysMessageBean bean = CcJsonUtil
									.json2Bean(content, SysMessageBean.class);
							if (bean != null && bean.getStatus() == 1
									&& bean.getData() != null
									&& bean.getData().getMessageData() != null
									&& bean.getData().getMessageData().size() > 0) {
								// Uses the page number the server reports rather than the
								// requested page, so the next load-more builds on the server's
								// answer.
								mCurrentPage = bean.getData().getCurrentPage();
								if (mData != null) {
									// Rows are appended after the existing ones, so the positions
									// the click handler reads stay in step with mData.
									mData.addAll(bean.getData()
											.getMessageData());
									mMessageAdapater.notifyDataSetChanged();
								}
								// 设置禁用或启用加载更多功能
								if (bean.getData().getAllCount() <= (bean
										.getData().getCurrentPage() * mDefaultCount)) {
									mRefreshView.setLoadMoreEnable(false);
								} else {
									mRefreshView.setLoadMoreEnable(true);
								}

							} else if (bean != null) {
								showToast(SysMessageActivity.this,
										bean.getMessage());
							}
						} else {
							showToast(SysMessageActivity.this, "获取加载更多服务器数据为空");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	@Override
	public void onFooterLoad(CcPullToRefreshView view) {

		// Without a network no request is made, and the footer is finished here so its loading
		// indicator does not stay on screen.
		if (CcNetworkUtil.isNetworkAvailable(mContext)) {
			loadMoreData();
		} else {
			showToast(mContext, "当前网络不可用!", 2000);
			mRefreshView.onFooterLoadFinish();
		}

	}

	@Override
	public void onHeaderRefresh(CcPullToRefreshView view) {

		if (CcNetworkUtil.isNetworkAvailable(mContext)) {
			refreshData();
		} else {
			showToast(mContext, "当前网络不可用!", 2000);
			// As with load-more, the header is finished at once so it does not stay in the
			// refreshing state.
			mRefreshView.onHeaderRefreshFinish();
		}
	}

}

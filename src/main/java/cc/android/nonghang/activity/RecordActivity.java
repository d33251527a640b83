/*
 * Lists a user's message or top-up records grouped by month, with a tab row to filter by month.
 * onCreate reads the "type" extra ("1" or "2") to pick the title, and init sets up the lists and
 * requests records for the stored phone number. On a successful reply each month entry becomes a
 * tab and its records go into one flat list; fillData prepends an "all" tab and binds the adapter.
 * Tab taps refill that flat list in place from either the saved full copy or the chosen month.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.adapter.RecordListAdapter;
import cc.android.nonghang.bean.RecordBean;
import cc.android.nonghang.bean.YearMonthBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.view.TopTabView;
import cc.android.utils.CcJsonUtil;
import cc.android.view.CcTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseUnlockActivity implements View.OnClickListener{
	@CcIocView(id=R.id.record_lv)
	private ListView mListView;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled on every tab change.
	 */
	private List<RecordBean.RecordBeanData.RecordMonthData> mListRecordMonth;
	/**
	 * Full copy of every record, filled once in fillData and used to restore the "all" tab.
	 */
	private List<RecordBean.RecordBeanData.RecordMonthData> mListRecordMonthAll;
	/**
	 * The server's month groups in reply order; tab position p (for p ≥ 1) maps to index p-1 here.
	 */
	private List<RecordBean.RecordBeanData> mListRecordYear;

	private CcTitleBar mTitleBar;
	private String  mTitle="";
	private String mType="";
	@CcIocView(id=R.id.record_tab)
	private TopTabView mTabView;
	@CcIocView(id=R.id.record_zhu)
	private TextView mTextViewZhu;
	
	private List<YearMonthBean> mListDateTime;
	private RecordListAdapter mRecordAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_record_activity);
		if(getIntent()!=null){
			mType=getIntent().getStringExtra("type");
			if(mType.equals("1")){
				 mTitle=getResources().getString(R.string.personcenter_messagerecord);
			}else if(mType.equals("2")){
				 mTitle=getResources().getString(R.string.personcenter_topuprecored);
			}
		}
		init();
	}

	 
	private void requestData(String type){
		CcRequestParams params=new CcRequestParams();
		params.put("RecordType", type);
		params.put("PhoneNumber", getSharedPreferences("cellPhoneNumber"));
		mHttpUtil.post(NHConstant.RecordUrl,params,new CcStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(content!=null&&!content.equals("")){
					RecordBean recordbean=CcJsonUtil.json2Bean(content, RecordBean.class);
					// Records are shown only when status is 1 and data is non-empty. A non-null
					// bean that fails this check shows its message; unparseable JSON (null bean)
					// shows nothing.
					if(recordbean!=null && recordbean.getStatus()==1 && recordbean.getData().size()>0){
						mListRecordYear=recordbean.getData();
						for (int i = 0; i < mListRecordYear.size(); i++) {
							// Each month group adds one tab label of its year plus month with "月"
							// appended; its records are appended in the same order.
							mListDateTime.add(new YearMonthBean(mListRecordYear.get(i).getYear(), mListRecordYear.get(i).getMonth()+"月"));
							mListRecordMonth.addAll(mListRecordYear.get(i).getInfo());
						}
						 fillData();
					}else if(recordbean!=null){
						showToast(RecordActivity.this, recordbean.getMessage());
					}
				}else{
					showToast(RecordActivity.this, "获取服务器数据为空");
				}
			}
			@Override
			public void onStart() {
				showDownDialog();
			}
			@Override
			public void onFinish() {
				closeDownDialog();
				// Runs after success and failure alike, so the list gets its empty view even when
				// the request failed.
				NHUtils.setEmptyView(RecordActivity.this, mListView);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}

	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(mTitle);
		
		mListDateTime=new ArrayList<YearMonthBean>();
		mListRecordMonth=new ArrayList<RecordBean.RecordBeanData.RecordMonthData>();
		mListRecordMonthAll = new ArrayList<RecordBean.RecordBeanData.RecordMonthData>();
		mTabView.setmTabClickListener(this);
		
		// Any type other than "1" or "2" leaves the title empty and sends no request.
		if(mType.equals("1") || mType.equals("2")){
			requestData(mType);
		}
	}
	
	private void fillData(){
			if(mListDateTime.size()>0){
				YearMonthBean y=new YearMonthBean();
				y.setMonth("查看");
				y.setYear("全部");
				// The "all" tab is added only when there is at least one month tab, and goes at
				// index 0 so month tabs start at 1. With two months A and B the tabs are [全部, A,
				// B], and tab 2 shows B's records.
				mListDateTime.add(0, y);
				}
			mTabView.setTextList(mListDateTime);
			//默认显示全部
			mListRecordMonthAll.addAll(mListRecordMonth);
			mRecordAdapter=new RecordListAdapter(this, mListRecordMonth,mType);
			mListView.setAdapter(mRecordAdapter);//初始化
			
			refreshZhuVisible();
	}

	private void refreshZhuVisible() {
		// The zhu note is shown only while the current list has at least one record.
		if( mListRecordMonth.size() <= 0){
			mTextViewZhu.setVisibility(View.GONE);
		}else{
			mTextViewZhu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab view carries its position as an Integer tag; that position picks the data
		// below.
		int position = (Integer) v.getTag();
		mTabView.setCurrentItem(position);
		mListRecordMonth.clear();
		if(position == 0 ){
			mListRecordMonth.addAll(mListRecordMonthAll);
		}else{
			// Position 2 reads mListRecordYear.get(1), the second month group, because index 0 of
			// the tabs is the "all" entry.
			mListRecordMonth.addAll(mListRecordYear.get(position-1).getInfo());
		}
		mRecordAdapter.notifyDataSetChanged();
		refreshZhuVisible();
	}
}

/*
 * Loads help entries from the server with a POST and lists them. A loading dialog shows while the
 * request runs. When the request ends the dialog closes and the list gets an empty view. A failed
 * request or a reply without data fills the list with nothing.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.widget.ListView;

import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.adapter.HelpListAdapter;
import cc.android.nonghang.bean.HelpBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.utils.CcJsonUtil;
import cc.android.view.CcTitleBar;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseUnlockActivity {
	@CcIocView(id = R.id.help_lv)
	private ListView mListView;
	private CcTitleBar mTitleBar;
	private HelpListAdapter mHelpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_help_activity);
		init();
		requestData();
	}

	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_help));
	}
	
	private void requestData() {
    	mHttpUtil.post(NHConstant.HelpUrl, new CcStringHttpResponseListener() {
    		@Override
    		public void onStart() {
    			showDownDialog();
    		}
    		
    		@Override
    		public void onFinish() {
    			closeDownDialog();
        		NHUtils.setEmptyView(HelpActivity.this, mListView);
    		}
    		
    		@Override
    		public void onFailure(int statusCode, String content, Throwable error) {
    			// A failed request still sets an adapter, built on an empty list.
    			fillData(new ArrayList<HelpBean.HelpBeanData>());
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, String content) {
               if (content != null && !content.equals("")) {
            	   HelpBean bean = CcJsonUtil.json2Bean(content, HelpBean.class);
            	   // Data is used only when the status is 1 and there is at least one entry.
            	   // Otherwise the list is emptied and, if the reply parsed, the server's message
            	   // is shown.
            	   if (bean != null && bean.getStatus() == 1
            			   && bean.getData().size() > 0) {
            		   fillData(bean.getData());
            	   } else {
            		   fillData(new ArrayList<HelpBean.HelpBeanData>());
            		   if (bean != null) {
            			   showToast(HelpActivity.this, bean.getMessage());
            		   }
            	   }
               } else {
            	   // An empty body only shows a toast and leaves the adapter as it was.
            	   showToast(HelpActivity.this, "获取服务器数据为空");
               }
    		}
    	});
	}
	
	/**
	 * Makes a new adapter on each call instead of updating the old one.
	 */
	private void fillData(List<HelpBean.HelpBeanData> data) {
		mHelpAdapter = new HelpListAdapter(this, data);
		mListView.setAdapter(mHelpAdapter);
	}
}

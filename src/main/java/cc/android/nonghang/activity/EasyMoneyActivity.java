/*
 * Shows the products on sale and those waiting for sale as two swipeable pages under a tab strip.
 * init sets up the title bar and forces the overflow menu. It then gives the pager its adapter,
 * binds the strip to it and styles the strip. The display metrics must be read before styling,
 * because setTabsValue converts dp and sp with them. The adapter creates each fragment once and
 * keeps it in an activity field.
 */
package cc.android.nonghang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.fragment.BaseFragment;
import cc.android.nonghang.fragment.NHProductSellingFragment;
import cc.android.nonghang.fragment.NHProductWaitSellFragment;
import cc.android.nonghang.view.PagerSlidingTabStrip;
import cc.android.utils.CcAppUtil;
import cc.android.view.CcTitleBar;

import java.lang.reflect.Field;

public class EasyMoneyActivity extends BaseUnlockActivity {
	@CcIocView(id = R.id.easymoney_tabs)
	private PagerSlidingTabStrip mTabs;
	@CcIocView(id = R.id.easymoney_pager)
	private ViewPager mPager;
	private NHProductSellingFragment mFragmentSelling; 
	private NHProductWaitSellFragment mFragmentWaitSell;
	private CcTitleBar mTitleBar;
	private DisplayMetrics dm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_easy_money_activity);
		init();
	}
	
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_easymoney));
		setOverflowShowingAlways();
		dm = CcAppUtil.getDisplayMetrics(this);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mTabs.setViewPager(mPager);
		setTabsValue();
	}
	
	private void setTabsValue() {
		mTabs.setShouldExpand(true);
		mTabs.setDividerColor(Color.TRANSPARENT);
		// applyDimension turns dp into pixels for this screen: at density 2.0 the 1 dp underline
		// is 2 pixels, and the 16 sp text is about 32 pixels at the default font scale.
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		mTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		mTabs.setIndicatorColor(getResources().getColor(R.color.nh_title_bg));
		mTabs.setSelectedTextColor(getResources().getColor(R.color.white));
		mTabs.setUnderlineColor(getResources().getColor(R.color.nh_title_bg));
		// This last call leaves the indicator height at 0, replacing the 4 dp set above.
		mTabs.setIndicatorHeight(0);
	}
	
	/**
	 * Sets ViewConfiguration's private sHasPermanentMenuKey to false by reflection, so the device
	 * is treated as having no hardware menu key and the overflow button is shown. If the field is
	 * missing or cannot be set, the exception is only logged.
	 */
	private void setOverflowShowingAlways() {
	    try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order of the titles fixes the page order and the page count, and getItem must use
		 * the same positions.
		 */
		private final String[] titles = {"在售产品", "待售产品"};
	
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	
		@Override
		public int getCount() {
			return titles.length;
		}
	
		@Override
		public Fragment getItem(int position) {
			// Each fragment is created once with the inherited image downloader and HTTP helper,
			// then cached. Positions other than 0 and 1 return null, and with a count of 2 the
			// adapter is never asked for them.
			switch (position) {
			case 0:
				if (mFragmentSelling == null) mFragmentSelling = NHProductSellingFragment.getInstance(mImageDownloader, mHttpUtil);
				return mFragmentSelling;
			case 1:
				if (mFragmentWaitSell == null) mFragmentWaitSell = NHProductWaitSellFragment.getInstance(mImageDownloader, mHttpUtil);
				return mFragmentWaitSell;
			}
			return null;
		}
	}
}

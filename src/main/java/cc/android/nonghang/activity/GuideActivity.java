/*
 * Shows a three-page introduction on first launch and skips it afterwards. The preference under
 * OPEN_APP_FIRST decides the path: when it holds "true" the activity goes straight to
 * WelcomActivity, otherwise it shows the pager. The button on the last page writes "true" before
 * going on. A page listener moves the highlighted dot as pages change, and JPush is told of each
 * resume and pause.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.adapter.GuidePagerAdapter;
import cc.android.nonghang.constant.NHSPConstant;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	@CcIocView(id = R.id.guide_viewpager)
	private ViewPager mViewPager;
	@CcIocView(id = R.id.page1)
	private ImageView mImagePoint1;
	@CcIocView(id = R.id.page2)
	private ImageView mImagePoint2;
	@CcIocView(id = R.id.page3)
	private ImageView mImagePoint3;

	private Activity mContext = null;
	private GuidePagerAdapter mPagerAdapter = null;
	private ArrayList<View> mViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal and full screen are requested before super.onCreate and before any content
		// is set, since window features must be requested before the content view exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Turns off Umeng's automatic per-activity duration tracking and refreshes its online
		// parameters.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		if (getSharedPreferences(NHSPConstant.OPEN_APP_FIRST).equals("true")) {
			intentActivity(this, WelcomActivity.class, true);
		} else {
			setContentView(R.layout.nh_guide_activity);
			// init runs only after setContentView on this branch, since it works with the pager
			// views.
			init();
		}
	}

	@SuppressLint("InflateParams")
	private void init() {
		mContext = this;
		// A limit of 3 keeps all three pages alive, so none is rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.nh_guide_view_1, null);
		View view2 = mLi.inflate(R.layout.nh_guide_view_2, null);
		View view4 = mLi.inflate(R.layout.nh_guide_view_4, null);
		Button mButtonGo = (Button) view4.findViewById(R.id.guide_btn_goapp);
		mButtonGo.findViewById(R.id.guide_btn_goapp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSharedPreferences(NHSPConstant.OPEN_APP_FIRST, "true");
				intentActivity(mContext, WelcomActivity.class, true);
			}
		});
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view4);
		// Pages go in the order view1, view2, view4, which matches positions 0 to 2 in the dot
		// listener.
		mPagerAdapter = new GuidePagerAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int page) {
			// Each case lights the dot for the page and dims its neighbours. Page 0 leaves dot 3
			// alone and page 2 leaves dot 1 alone, which is enough when pages change one at a time
			// by swiping.
			switch (page) {
			case 0:
				mImagePoint1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mImagePoint2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 1:
				mImagePoint2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mImagePoint1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mImagePoint3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				mImagePoint3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mImagePoint2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}

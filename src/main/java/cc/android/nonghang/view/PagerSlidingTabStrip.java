/*
 * Tab strip that mirrors a ViewPager: setViewPager builds one clickable text tab per adapter page,
 * and a private page listener feeds scroll progress and selection back into the strip.
 * onPageScrolled stores position and offset for onDraw, which slides the indicator between tabs,
 * and scrolls the strip to keep the tab in view. onPageSelected restyles the tabs. Style setters
 * store values and restyle or redraw, so they can be called before or after setViewPager.
 */
package cc.android.nonghang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.nonghang.R;

/**
 * 与ViewPager联动的标签栏：每页一个标签（取适配器的页标题），点击切换页面，
 * 选中标签下方画指示条，底部画分隔线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mTabCount;
	// 当前滚动位置与偏移
	private int mCurrentPosition;
	private float mCurrentOffset;
	/**
	 * Page chosen by onPageSelected; it drives text color and selected state, while
	 * mCurrentPosition follows the scroll.
	 */
	private int mSelectedPosition;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	/**
	 * Equal to mTextColor by default, so the selected tab's text differs only after
	 * setSelectedTextColor.
	 */
	private int mSelectedTextColor = 0xFF666666;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerWidth;
	private int mDividerPadding;
	private int mTabPadding;
	private int mScrollOffset;
	private int mTextSize;
	/**
	 * Last scroll target, kept to skip repeated scrollTo calls with the same value.
	 */
	private int mLastScrollX;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs stretch to the strip width; drawing is enabled because
		// the indicator, underline and dividers are painted in onDraw.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float d = context.getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * d);
		mUnderlineHeight = (int) (2 * d);
		mDividerWidth = Math.max(1, (int) d);
		mDividerPadding = (int) (12 * d);
		mTabPadding = (int) (24 * d);
		mScrollOffset = (int) (52 * d);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 绑定ViewPager并生成标签
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// The pager must already have an adapter; this listener replaces any page change listener
		// set earlier on the pager.
		pager.setOnPageChangeListener(new PageListener());
		mTabsContainer.removeAllViews();
		mTabCount = pager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			// 选中的标签衬标题栏绿色
			tab.setBackgroundResource(R.drawable.nh_tabs_linecolor_selector);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		// The indicator position and the selection both start at the pager's current page.
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	// 刷新各标签的大小、字号和颜色
	private void updateTabStyles() {
		for (int i = 0; i < mTabCount; i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// In expand mode each tab gets zero width and equal weight so they share the width
			// evenly; otherwise each wraps its text.
			tab.setLayoutParams(mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
			tab.setSelected(i == mSelectedPosition);
		}
		invalidate();
	}

	// 滚动使当前标签可见
	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0) {
			return;
		}
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// Every tab except the first at rest is kept mScrollOffset px in from the left edge so the
		// previous tab stays partly visible; tab 0 at offset 0 scrolls fully left.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabCount == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		// 指示条：在当前与下一标签之间插值
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear blend between the two tabs: with offset 0.25, current left 0 and next left
			// 200, the indicator left is 50.
			left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
			right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		// 底线
		mPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
		// 分隔线
		mPaint.setColor(mDividerColor);
		// Dividers sit at the right edge of every tab but the last, inset vertically by
		// mDividerPadding.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), mDividerPadding, tab.getRight() + mDividerWidth, height - mDividerPadding, mPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			// The pixel offset is that fraction of the current tab's width, so the strip scrolls
			// in step with the page.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the pager settles, the strip aligns to the current page's tab with no
				// partial offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		mIndicatorHeight = px;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		mUnderlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		mUnderlineHeight = px;
		invalidate();
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		mTextSize = px;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabStyles();
	}
}

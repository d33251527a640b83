/*
 * Wraps an inflated AdapterView in a vertical LinearLayout with a pull-down header above it and a
 * pull-up footer below it. All three move together because only the header's top margin changes.
 * onInterceptTouchEvent asks canPull whether the list is at an edge, and canPull also records the
 * pull direction. onTouchEvent then feeds damped moves to moveBy and, on release, either starts a
 * refresh or load or springs back. While a refresh or load runs, canPull refuses new pulls until
 * the owner calls onHeaderRefreshFinish or onFooterLoadFinish.
 */
package cc.android.nonghang.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：XML中包含一个AdapterView，头部加在顶部，尾部加在底部，
 * 拖动时改变头部的上边距使整体移动
 */
public class CcPullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private CcListViewHeader mHeaderView;
	private CcListViewFooter mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mTouchSlop;
	private int mLastY;
	/**
	 * Direction of the gesture in progress; set only by canPull, and cleared on the intercepted
	 * ACTION_DOWN and at the end of every released pull.
	 */
	private int mPullState = PULL_NONE;
	// 是否正在刷新或加载
	private boolean mRefreshing;
	/**
	 * Both busy flags stay true until the matching finish method is called, and canPull returns
	 * false meanwhile, so a listener that never calls back leaves the view unable to pull.
	 */
	private boolean mLoading;
	private boolean mEnableLoadMore = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public CcPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Heights in pixels, for example 120 and 100 at density 2; they fix both the hidden rest
		// position and the release thresholds.
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部放在最上方并隐藏
		mHeaderView = new CcListViewHeader(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to the header's height keeps it just above the visible area;
		// -mHeaderHeight is the rest position every reset returns to.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		mFooterView = new CcListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 找到列表
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				// If more than one AdapterView child exists, the last one found is used.
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// 尾部放在最下方
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mLastY;
			// canPull records the direction in mPullState as a side effect; mLastY is reset so the
			// slop distance is not replayed as movement in onTouchEvent.
			if (Math.abs(dy) > mTouchSlop && canPull(dy)) {
				mLastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			// Returning true keeps the rest of the gesture coming here when no child takes the
			// down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mLastY;
			// Once a pull has started, moves go on even if canPull would now refuse, so the user
			// can push the content back toward the rest position.
			if (mPullState == PULL_NONE && !canPull(dy)) {
				break;
			}
			// 阻尼：移动手指距离的一半
			int step = dy / 2;
			// Only the part of dy turned into movement is consumed, so an odd pixel carries over:
			// dy = 7 gives step 3, mLastY advances 6, and the leftover 1 joins the next move.
			mLastY += step * 2;
			moveBy(step);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// The thresholds mirror the READY states set in moveBy: a pull down needs the
				// header fully shown (margin at least 0), and a pull up needs the margin at
				// -(header + footer), e.g. -220 for heights 120 and 100.
				if (top >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			} else if (mPullState == PULL_UP) {
				if (-top >= mHeaderHeight + mFooterHeight) {
					footerLoading();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		return super.onTouchEvent(e);
	}

	// 判断能否拉动：列表在顶部时下拉，显示到最后一项时上拉
	private boolean canPull(int dy) {
		if (mRefreshing || mLoading || mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getCount();
		if (dy > 0) {
			// With no child views a pull down is allowed; otherwise the first item must be
			// position 0 and not scrolled above the top padding.
			View first = mAdapterView.getChildAt(0);
			if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (dy < 0 && mEnableLoadMore && count > 0) {
			// A pull up needs a non-empty adapter, load-more enabled, and the last adapter item
			// visible with its bottom inside the bottom padding.
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (last != null && mAdapterView.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	// 移动头部上边距
	private void moveBy(int dy) {
		int top = getHeaderTopMargin() + dy;
		if (mPullState == PULL_DOWN) {
			// Each branch clamps at the rest margin, so a pull down cannot slide into footer
			// territory and a pull up cannot reveal the header.
			top = Math.max(top, -mHeaderHeight);
			mHeaderView.setState(top >= 0 ? CcListViewHeader.STATE_READY : CcListViewHeader.STATE_NORMAL);
		} else {
			top = Math.min(top, -mHeaderHeight);
			mFooterView.setState(-top >= mHeaderHeight + mFooterHeight
					? CcListViewFooter.STATE_READY : CcListViewFooter.STATE_NORMAL);
		}
		setHeaderTopMargin(top);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int top) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = top;
		mHeaderView.setLayoutParams(lp);
	}

	// 开始刷新
	private void headerRefreshing() {
		mRefreshing = true;
		// The header is pinned fully shown, and the flag and state are set before the listener is
		// told.
		setHeaderTopMargin(0);
		mHeaderView.setState(CcListViewHeader.STATE_REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	// 开始加载
	private void footerLoading() {
		mLoading = true;
		// Keeps the content shifted up by header plus footer so the footer stays visible while
		// loading.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterView.setState(CcListViewFooter.STATE_LOADING);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	// 刷新完成，复位
	public void onHeaderRefreshFinish() {
		if (mRefreshing) {
			// The refresh time is updated only when a refresh was running, so calling this while
			// idle just resets the layout.
			mHeaderView.setRefreshTime(mHeaderView.getLastTime());
		}
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setState(CcListViewHeader.STATE_NORMAL);
	}

	// 加载完成，复位
	public void onFooterLoadFinish() {
		mLoading = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setState(CcListViewFooter.STATE_NORMAL);
	}

	// 设置是否可以加载更多
	public void setLoadMoreEnable(boolean enable) {
		mEnableLoadMore = enable;
		// Disabling hides the footer and also makes canPull reject every pull up.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public CcListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public CcListViewFooter getFooterView() {
		return mFooterView;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(CcPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(CcPullToRefreshView view);
	}
}

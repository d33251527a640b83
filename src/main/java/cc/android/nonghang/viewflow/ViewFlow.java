/*
 * Horizontal pager AdapterView that keeps a sliding window of child views around the current
 * adapter item and lays them side by side, so at rest the scroll x is mCurrentBufferIndex times
 * the width. Drags scroll the window. On release, snapToScreen starts a Scroller that a Handler on
 * the main looper steps every 16 ms. When it finishes, postViewSwitched shifts both indices, drops
 * views beyond mSideBuffer on either side, and refills from the adapter. An optional timer posts
 * MSG_AUTO to advance one item at a time.
 */
package cc.android.nonghang.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滑动的轮播控件，一次显示适配器的一项。
 * 当前项两侧各保留mSideBuffer个视图；setTimeSpan后按间隔自动切到下一项。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 切换监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 600;
	private static final int INVALID_SCREEN = -1;
	private static final int MSG_SCROLL = 1;
	private static final int MSG_AUTO = 2;

	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private Adapter mAdapter;
	/**
	 * Number of views kept on each side of the current one; getViewsCount also returns it.
	 */
	private int mSideBuffer = 2;
	/** 当前项在mLoadedViews中的下标 */
	private int mCurrentBufferIndex;
	/** 当前项在适配器中的位置 */
	private int mCurrentAdapterIndex;
	/**
	 * Buffer index being animated to, or INVALID_SCREEN when idle; while set, touches do not drag
	 * and layout does not realign the scroll.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging = false;
	private float mLastMotionX;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				if (mScroller.computeScrollOffset()) {
					scrollTo(mScroller.getCurrX(), 0);
					// Steps the scroll about once per frame until the Scroller finishes.
					sendEmptyMessageDelayed(MSG_SCROLL, 16);
				} else if (mNextScreen != INVALID_SCREEN) {
					// Direction is the number of buffer slots moved, e.g. 1 after snapping right
					// by one; 0 after snapping back leaves the indices unchanged.
					int direction = mNextScreen - mCurrentBufferIndex;
					mNextScreen = INVALID_SCREEN;
					postViewSwitched(direction);
				}
			} else if (msg.what == MSG_AUTO) {
				// 自动切到下一项（拖动或滑动中跳过这一次）
				if (!mDragging && mNextScreen == INVALID_SCREEN
						&& mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				}
				// Rescheduling here keeps the timer running after every tick, including a skipped
				// one.
				startAutoFlow();
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * 循环轮播时的真实项数（即mSideBuffer），供指示器画点
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/**
	 * 设置自动切换间隔并开始自动切换，0停止
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
		startAutoFlow();
	}

	private void startAutoFlow() {
		mHandler.removeMessages(MSG_AUTO);
		if (mTimeSpan > 0) {
			mHandler.sendEmptyMessageDelayed(MSG_AUTO, mTimeSpan);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the auto timer while detached; onAttachedToWindow restarts it.
		mHandler.removeMessages(MSG_AUTO);
		super.onDetachedFromWindow();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// 旧适配器的视图不复用
		mLoadedViews.clear();
		removeAllViewsInLayout();
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		mHandler.removeMessages(MSG_SCROLL);
		// The current views are offered to the adapter as convertViews while the new window is
		// built.
		List<View> recycle = new ArrayList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// The position is clamped into the adapter range, and the window is rebuilt with the
		// current view at buffer index 0 before fillBuffer adds neighbours.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mCurrentBufferIndex = 0;
		mLoadedViews.add(makeAndAddView(mCurrentAdapterIndex, true, recycle));
		fillBuffer(recycle);
		requestLayout();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/**
	 * 切换后：去掉超出缓存的视图，补齐两侧
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0) {
			return;
		}
		mCurrentAdapterIndex += direction;
		mCurrentBufferIndex += direction;
		List<View> recycle = new ArrayList<View>();
		// Trace with mSideBuffer 2 and five items: setSelection(0) loads items 0 to 2; a snap
		// right by one sets the current buffer index to 1 and fillBuffer appends item 3. Views
		// further than mSideBuffer from the current one are trimmed from either end, and the
		// dropped views are offered to fillBuffer as convertViews.
		while (mCurrentBufferIndex > mSideBuffer) {
			recycle.add(removeLoaded(mLoadedViews.removeFirst()));
			mCurrentBufferIndex--;
		}
		while (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
			recycle.add(removeLoaded(mLoadedViews.removeLast()));
		}
		fillBuffer(recycle);
		requestLayout();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private View removeLoaded(View view) {
		removeViewInLayout(view);
		return view;
	}

	private void fillBuffer(List<View> recycle) {
		int count = mAdapter.getCount();
		// 左侧
		while (mCurrentBufferIndex < mSideBuffer && mCurrentAdapterIndex - mCurrentBufferIndex > 0) {
			mLoadedViews.addFirst(makeAndAddView(mCurrentAdapterIndex - mCurrentBufferIndex - 1, false, recycle));
			mCurrentBufferIndex++;
		}
		// 右侧
		int right;
		// right counts the loaded views after the current one; appending stops at mSideBuffer or
		// at the adapter's last item.
		while ((right = mLoadedViews.size() - 1 - mCurrentBufferIndex) < mSideBuffer
				&& mCurrentAdapterIndex + right < count - 1) {
			mLoadedViews.addLast(makeAndAddView(mCurrentAdapterIndex + right + 1, true, recycle));
		}
	}

	private View makeAndAddView(int position, boolean addToEnd, List<View> recycle) {
		View convertView = recycle.isEmpty() ? null : recycle.remove(0);
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout avoids a layout request per child; callers request layout once after the
		// window is rebuilt.
		addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is measured at exactly the flow's width, and the flow's height is the
		// tallest child's, resolved against the parent's spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (View child : mLoadedViews) {
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (View child : mLoadedViews) {
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
		// 静止时对齐到当前项
		if (!mDragging && mNextScreen == INVALID_SCREEN) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成相对适配器第0项的滚动位置
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		int dx = mNextScreen * getWidth() - getScrollX();
		// Duration is 2 ms per pixel capped at 500 ms: 100 px takes 200 ms, and a full 1080 px
		// page takes 500 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
		mHandler.removeMessages(MSG_SCROLL);
		mHandler.sendEmptyMessage(MSG_SCROLL);
	}

	private void snapToDestination() {
		int width = getWidth();
		// Picks the nearest view by rounding the scroll position by half a width.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentBufferIndex);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true once a drag starts takes the gesture away from the children.
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Claiming events whenever an adapter is set keeps the whole gesture coming here even when
		// no child handles the down event.
		return mAdapter != null;
	}

	/**
	 * 处理拖动，返回是否在拖动
	 */
	private boolean handleTouch(MotionEvent ev) {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		float x = ev.getX();
		// 触摸期间暂停自动切换
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeMessages(MSG_AUTO);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startAutoFlow();
		}
		// 切换动画中不拖动
		if (mNextScreen != INVALID_SCREEN) {
			mLastMotionX = x;
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which increases the scroll toward the
			// next view.
			int dx = (int) (mLastMotionX - x);
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
				// Past the slop, the parent is asked not to intercept, so an enclosing scrolling
				// view does not take the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				mLastMotionX = x;
				int max = (mLoadedViews.size() - 1) * getWidth();
				// The scroll is clamped between the first and last loaded views.
				scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dragged = mDragging;
			if (mDragging) {
				mDragging = false;
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A fling faster than 600 px/s moves one view in its direction when such a view is
				// loaded; otherwise the nearest view wins. Positive velocity means the finger
				// moved right, toward the previous item.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			// The tracker is recycled after every gesture and obtained again on the next one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return dragged;
		}
		return mDragging;
	}
}

/*
 * Header row for a list that refreshes on pull-down: a spinner next to a status line and a
 * last-updated line. setState switches among normal, ready and refreshing. It shows the spinner
 * only while refreshing and records the current time when that state is entered. setRefreshTime
 * sets the time that is displayed.
 */
package cc.android.nonghang.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的头部：进度条、状态文字与最后刷新时间
 */
public class CcListViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private ProgressBar mProgressBar;
	private TextView mStateText;
	private TextView mTimeText;
	// 最后刷新时间
	private String mLastTime = "";

	public CcListViewHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		// The spinner is 30 dp square, e.g. 90 px at density 3.0, larger than the footer's 20 dp.
		addView(mProgressBar, new LayoutParams(pad * 3, pad * 3));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, 0, 0, 0);
		mStateText = new TextView(context);
		mStateText.setTextColor(Color.DKGRAY);
		mStateText.setTextSize(15);
		mTimeText = new TextView(context);
		mTimeText.setTextColor(Color.GRAY);
		mTimeText.setTextSize(12);
		texts.addView(mStateText);
		texts.addView(mTimeText);
		addView(texts);
		setState(STATE_NORMAL);
	}

	// 自定义进度条样式
	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	// 设置并显示最后刷新时间
	public void setRefreshTime(String time) {
		// Null becomes "", so the label shows its prefix with nothing after it.
		mLastTime = time == null ? "" : time;
		mTimeText.setText("最后更新：" + mLastTime);
	}

	public String getLastTime() {
		return mLastTime;
	}

	// 切换状态
	void setState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mStateText.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			// 记录本次刷新时间
			mLastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			// The recorded time is not displayed here; the time line changes only through
			// setRefreshTime, for example with getLastTime().
			mStateText.setText("刷新中...");
		} else {
			mStateText.setText("下拉刷新");
		}
	}
}

/*
 * Footer row for a list that loads more on pull-up: a spinner and a status text side by side.
 * setState sets their look from one of three states. Only the loading state shows the spinner; the
 * other two states differ only in their text.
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

/**
 * 上拉加载的尾部：进度条与状态文字
 */
public class CcListViewFooter extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private ProgressBar mProgressBar;
	private TextView mStateText;

	public CcListViewFooter(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 10 dp converted to pixels; e.g. density 2.0 gives 20 px of text padding and a 40 px
		// square spinner.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar, new LayoutParams(pad * 2, pad * 2));
		mStateText = new TextView(context);
		mStateText.setTextColor(Color.DKGRAY);
		mStateText.setTextSize(15);
		mStateText.setPadding(pad, 0, 0, 0);
		addView(mStateText);
		// Starts in the normal state so the text is filled before the first display.
		setState(STATE_NORMAL);
	}

	// 自定义进度条样式
	public void setFooterProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	// 切换状态
	void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mStateText.setText(state == STATE_READY ? "松开加载更多" : state == STATE_LOADING ? "加载中..." : "上拉加载更多");
	}
}

package cc.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.android.ccbase.R;

/**
 * 标题栏: 左侧返回按钮, 中间标题, 右侧自定义控件
 */
public class CcTitleBar extends RelativeLayout {

	private Button mLogoButton;
	private Button mTitleButton;
	private LinearLayout mRightLayout;

	public CcTitleBar(Context context) {
		super(context);
		setBackgroundResource(R.drawable.titlebar_bg);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		// 返回按钮, 调用setLogo后显示
		mLogoButton = new Button(context);
		mLogoButton.setTextColor(Color.WHITE);
		mLogoButton.setGravity(Gravity.CENTER);
		mLogoButton.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		lp.leftMargin = padding;
		addView(mLogoButton, lp);
		// 标题
		mTitleButton = new Button(context);
		mTitleButton.setBackgroundColor(Color.TRANSPARENT);
		mTitleButton.setTextColor(Color.WHITE);
		mTitleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTitleButton.setSingleLine(true);
		mTitleButton.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mTitleButton, lp);
		// 右侧控件
		mRightLayout = new LinearLayout(context);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.rightMargin = padding;
		addView(mRightLayout, lp);
	}

	public void setTitleText(String text) {
		mTitleButton.setText(text);
	}

	public Button getTitleTextButton() {
		return mTitleButton;
	}

	/**
	 * 显示返回按钮, 点击结束该activity
	 */
	public void setLogo(final Activity activity, int drawable) {
		mLogoButton.setBackgroundResource(drawable);
		mLogoButton.setVisibility(View.VISIBLE);
		mLogoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setLogoText(String text) {
		mLogoButton.setText(text);
	}

	public void addRightView(View view) {
		mRightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}

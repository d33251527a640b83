/*
 * Draws a two-state switch as a rounded track with a white round thumb. CompoundButton handles the
 * click toggle, and setChecked forces a redraw so the color and thumb side follow the state.
 */
package cc.android.nonghang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底框加圆形滑块，开为绿色，关为灰色，点击切换
 */
public class CheckSwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private float mDensity;

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Lets taps reach CompoundButton's click handling, which toggles the checked state.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// 状态变化后重绘
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认大小 51x31dp
		setMeasuredDimension(resolveSize((int) (51 * mDensity), widthMeasureSpec),
				resolveSize((int) (31 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		// Track height is capped at width / 1.6 and centered vertically: at density 2 the default
		// 102 x 62 px gives h = min(62, 63.75) = 62.
		float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.6f);
		float left = getPaddingLeft();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
		float r = h / 2;
		// 底框
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 滑块
		float inset = Math.max(1, mDensity * 1.5f);
		float cx = isChecked() ? left + w - r : left + r;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, top + r, r - inset, mPaint);
	}
}

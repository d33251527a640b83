/*
 * Draws one dot per item reported by the attached ViewFlow's getViewsCount, filled for the current
 * item and outlined for the rest. ViewFlow calls onSwitched after a page change and onScrolled
 * with an adapter-relative scroll position; both update mPosition and redraw.
 */
package cc.android.nonghang.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播圆点指示器：每项一个点，当前项实心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewFlow mViewFlow;
	/** 当前位置（适配器位置，画时取模） */
	private int mPosition = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius is 4 dp; the outline stroke is a third of it.
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(mRadius / 3);
		mInactivePaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int width = mViewFlow == null ? 0 : mViewFlow.getWidth();
		if (width > 0) {
			// 滑过一半即切换实心点
			mPosition = (h + width / 2) / width;
			invalidate();
		}
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Dots of diameter 2r with one diameter of gap between: 3 dots at r = 8 px need 48 + 32 =
		// 80 px, plus padding and 1 px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + mRadius * 2 * count
				+ mRadius * 2 * Math.max(0, count - 1) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		// 居中，点距为一个直径
		float total = mRadius * 2 * (2 * count - 1);
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Taking the position modulo count keeps the filled dot among the drawn dots when the
		// position exceeds their number.
		int current = mPosition % count;
		for (int i = 0; i < count; i++) {
			float cx = left + i * mRadius * 4;
			if (i == current) {
				canvas.drawCircle(cx, cy, mRadius, mActivePaint);
			} else {
				// The outline radius is reduced by half the stroke so its outer edge matches the
				// filled dot.
				canvas.drawCircle(cx, cy, mRadius - mInactivePaint.getStrokeWidth() / 2, mInactivePaint);
			}
		}
	}
}

/*
 * Turns touches on a 3x3 grid into an ordered list of cells. onTouchEvent feeds each touch point,
 * including batched history points, to addHit. addHit adds the cell whose circle contains the
 * point, plus any skipped middle cell, to both mPattern and mSelected. On finger up, a copy of the
 * list goes to the OnPatternListener, and the caller can then color the result with setDisplayMode
 * or reset it with clearPattern. onDraw paints lines and dots from this same shared state.
 */
package com.selrelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 九宫格手势密码控件: 手指依次划过的点连成图案
 */
public class LockPatternView extends View {

	/** 显示模式: 正确(蓝) / 错误(红) */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * 九宫格中的一个点, 每个位置只有一个实例
	 */
	public static class Cell {
		/**
		 * Holds one shared instance per position, so cells can be compared by identity. of() with
		 * an index outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * 绘制过程的回调
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors mPattern as a grid so addHit can reject a cell already used. Each position therefore
	 * enters a pattern at most once.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	/** 手指是否正在绘制 */
	private boolean mInProgress = false;
	/**
	 * Last touch position, used by onDraw for the line that follows the finger.
	 */
	private float mX, mY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	/**
	 * 清除图案
	 */
	public void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mSelected) {
			Arrays.fill(row, false);
		}
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false while disabled means the view does not take this gesture.
			return false;
		}
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts from an empty pattern in Correct mode.
			clearPattern();
			mInProgress = true;
			if (mListener != null) mListener.onPatternStart();
			addHit(mX, mY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress) {
				// 快速滑动时逐个检查历史点, 避免漏点
				for (int i = 0; i < event.getHistorySize(); i++) {
					addHit(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				addHit(mX, mY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null && !mPattern.isEmpty()) {
					// A copy is passed so the listener's list is unaffected when the next
					// ACTION_DOWN clears mPattern. A gesture that hit no cell reports nothing.
					mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mInProgress) {
				mInProgress = false;
				clearPattern();
			}
			break;
		}
		invalidate();
		// Returning true for every event keeps the MOVE and UP events of the gesture coming to
		// this view after DOWN.
		return true;
	}

	/**
	 * 手指落在某个点的圆内时选中它, 跨过的中间点一并选中
	 */
	private void addHit(float x, float y) {
		// The hit radius is 40% of the smaller cell side, larger than the drawn 30%. With a
		// 300x300 view, cw=ch=100 and r=40, so a touch at (170,170) lands in cell (1,1) at a
		// distance of about 28 and counts.
		float cw = getWidth() / 3f, ch = getHeight() / 3f, r = Math.min(cw, ch) * 0.4f;
		int row = (int) (y / ch), col = (int) (x / cw);
		// Negative coordinates are rejected explicitly because the int cast truncates -0.5/cw to
		// 0. Coordinates at or past the right or bottom edge give index 3 and are rejected too.
		if (x < 0 || y < 0 || row > 2 || col > 2 || mSelected[row][col]) return;
		float dx = x - (col + 0.5f) * cw, dy = y - (row + 0.5f) * ch;
		if (dx * dx + dy * dy > r * r) return;
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = row - last.row, dc = col - last.column;
			// A middle cell exists only when both offsets are even. From (0,0) to (2,2) the
			// offsets are 2,2, so (1,1) is added first; from (0,0) to (0,2) the middle is (0,1);
			// from (0,0) to (1,2) nothing is added.
			if (dr % 2 == 0 && dc % 2 == 0 && !mSelected[last.row + dr / 2][last.column + dc / 2]) {
				addCell(last.row + dr / 2, last.column + dc / 2);
			}
		}
		addCell(row, col);
	}

	private void addCell(int row, int col) {
		mSelected[row][col] = true;
		mPattern.add(Cell.of(row, col));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 3f, ch = getHeight() / 3f, r = Math.min(cw, ch) * 0.3f;
		// The mode chooses one color for both the connecting lines and the selected dots.
		int color = mDisplayMode == DisplayMode.Wrong ? 0xffe53935 : 0xff1e88e5;
		// 连线
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r / 5);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine((a.column + 0.5f) * cw, (a.row + 0.5f) * ch, (b.column + 0.5f) * cw,
					(b.row + 0.5f) * ch, mPaint);
		}
		// While the finger is down, an extra segment runs from the last selected cell to the
		// current touch point.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell a = mPattern.get(mPattern.size() - 1);
			canvas.drawLine((a.column + 0.5f) * cw, (a.row + 0.5f) * ch, mX, mY, mPaint);
		}
		// 圆点
		mPaint.setStrokeWidth(r / 10);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = (j + 0.5f) * cw, cy = (i + 0.5f) * ch;
				mPaint.setColor(mSelected[i][j] ? color : 0xffbbbbbb);
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx, cy, r, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				// Selected cells get a larger filled center (r/3) than unselected ones (r/6).
				canvas.drawCircle(cx, cy, mSelected[i][j] ? r / 3 : r / 6, mPaint);
			}
		}
	}
}

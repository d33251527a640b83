package cc.android.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class CcViewUtil {

	/**
	 * dip转px
	 */
	public static float dip2px(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 按屏幕密度缩放, 四舍五入为整数px
	 */
	public static int scale(Context context, int value) {
		return Math.round(dip2px(context, value));
	}
}

/*
 * Reports whether external storage is mounted and returns its root path only in that case, else an
 * empty string.
 */
package cc.android.utils;

import android.os.Environment;

public class CcSDUtil {
	
	/**
	 * 判断是否能让使用
	 * @return
	 */
	public static boolean isCanUseSD() {
		boolean b = false;
		try {
			b = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			// Any exception from the state query is printed and treated as not mounted.
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 获取SD卡根目录
	 * @return
	 */
	public static String getSDAbsolutePath() {
		String sdpath = "";
		if(isCanUseSD())
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sdpath;
	}

}

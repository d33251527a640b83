package cc.android.utils;

/**
 * 字符串工具
 */
public class CcStrUtil {

	/**
	 * 是否纯数字(不为空)
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否为null或空白
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}

package cc.android.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public class CcJsonUtil {

	/**
	 * json转实体类, 为空或无法解析时返回null
	 */
	public static <T> T json2Bean(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (RuntimeException e) {
			CcLog.e("CcJsonUtil", "json2Bean: " + e);
			return null;
		}
	}
}

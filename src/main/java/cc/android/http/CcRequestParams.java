/*
 * Collects form fields in insertion order and encodes them as a UTF-8 URL-encoded body for
 * CcHttpUtil, which reads it through the package-private toFormString.
 */
package cc.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class CcRequestParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Null keys are ignored and null values are stored as "". A repeated key overwrites its
		// value but keeps its first position.
		if (key != null) {
			mParams.put(key, value == null ? "" : value);
		}
	}

	/**
	 * 表单编码(UTF-8): a=1&b=2
	 */
	String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are encoded separately, so a value "a b&c" becomes "a+b%26c" and
				// cannot split into extra pairs.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}

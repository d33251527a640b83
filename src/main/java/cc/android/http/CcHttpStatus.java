/*
 * Custom status codes above the standard HTTP range (600 and up) for connect, timeout and
 * untreated failures.
 */
package cc.android.http;

/**
 * HTTP请求异常定义类
 *
 */
public class CcHttpStatus {
	public static final int CONNECT_FAILURE_CODE = 600;
	
	public static final int CONNECT_TIMEOUT_CODE = 601;
	
	public static final int RESPONSE_TIMEOUT_CODE = 602;
	
	public static final int UNTREATED_CODE = 900;
}

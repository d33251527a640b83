package cc.android.http;

/**
 * http请求返回信息处理抽象类
 *
 */
public abstract class CcStringHttpResponseListener extends CcHttpResponseListener {
	
	@Override
	public void sendSuccessMessage(int statusCode, String responseString) {
		// obj is a two-element array: status code first, then body string.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] {statusCode, responseString}));
	}

	/**
	 * 成功回调
	 * @param statusCode 
	 * @param responseString 
	 */
	public abstract void onSuccess(int statusCode, String responseString);
}

/*
 * Turns background HTTP results into main-thread callbacks. Worker code calls the send methods,
 * which wrap their arguments in Message objects. handleMessage on the main looper then dispatches
 * them to onStart, onSuccess, onFailure or onFinish. Messages sent from one thread to this handler
 * arrive in the order sent, so start, result and finish keep their sequence.
 */
package cc.android.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.android.utils.CcLog;

/**
 * http请求回调, 在主线程中执行
 */
public abstract class CcHttpResponseListener extends Handler {

	protected static final int SUCCESS_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;
	private static final int START_MESSAGE = 2;
	private static final int FINISH_MESSAGE = 3;

	public CcHttpResponseListener() {
		// Bound to the main looper whatever thread creates it, so callbacks may touch views.
		super(Looper.getMainLooper());
	}

	/** 开始 */
	public void onStart() {
	}

	/** 结束(成功或失败之后) */
	public void onFinish() {
	}

	/** 成功 */
	public abstract void onSuccess(int statusCode, String content);

	/** 失败 */
	public void onFailure(int statusCode, String content, Throwable error) {
		CcLog.e("CcHttpResponseListener", "onFailure " + statusCode + ": " + content);
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE));
	}

	protected void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE));
	}

	protected void sendSuccessMessage(int statusCode, String content) {
		// Status and body travel as an Object array that handleMessage unboxes by index, so the
		// order here must match the order read there.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] {statusCode, content}));
	}

	protected void sendFailureMessage(int statusCode, String content, Throwable error) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] {statusCode, content, error}));
	}

	@Override
	public void handleMessage(Message msg) {
		// Start and finish messages carry no obj, so this is null for them; only the success and
		// failure branches index into it.
		Object[] obj = (Object[]) msg.obj;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onSuccess((Integer) obj[0], (String) obj[1]);
			break;
		case FAILURE_MESSAGE:
			onFailure((Integer) obj[0], (String) obj[1], (Throwable) obj[2]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}
}

/*
 * Sends form-encoded POST requests off the main thread. post queues a task on a shared cached
 * pool, and that task sends start, runs doPost, then sends finish through the listener. doPost
 * reports one success or failure in between. HTTP error codes and exceptions raised inside doPost
 * become failure messages with a status code instead of being thrown to the caller.
 */
package cc.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * http请求工具: 后台线程表单POST, 结果通过listener回到主线程
 */
public class CcHttpUtil {

	private static final int TIMEOUT = 10000;

	/**
	 * A cached pool gives each concurrent request its own thread, with no upper bound, and reuses
	 * idle threads.
	 */
	private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CcHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	public void post(String url, CcHttpResponseListener listener) {
		post(url, null, listener);
	}

	public void post(final String url, final CcRequestParams params, final CcHttpResponseListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				listener.sendStartMessage();
				doPost(url, params, listener);
				listener.sendFinishMessage();
			}
		});
	}

	private void doPost(String url, CcRequestParams params, CcHttpResponseListener listener) {
		HttpURLConnection conn = null;
		boolean connected = false;
		try {
			// The body is built before connecting, so an encoding error fails before any network
			// traffic. Null params sends an empty body of length 0.
			byte[] body = (params == null ? "" : params.toFormString()).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The fixed length equals the byte count, e.g. "a=1&b=2" is 7 bytes, so the body is
			// streamed rather than buffered first.
			conn.setFixedLengthStreamingMode(body.length);
			conn.connect();
			// Marks that connect() returned; a later timeout counts as a response timeout, an
			// earlier one as a connect timeout.
			connected = true;
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code >= 400) {
				// Error bodies come from getErrorStream, which can be null; read turns that case
				// into "".
				String content = read(conn.getErrorStream());
				listener.sendFailureMessage(code, content, new IOException("HTTP " + code));
			} else {
				// read runs before sendSuccessMessage, so a failure while reading is reported as a
				// failure, never as a success.
				listener.sendSuccessMessage(code, read(conn.getInputStream()));
			}
		} catch (ConnectException | UnknownHostException e) {
			listener.sendFailureMessage(CcHttpStatus.CONNECT_FAILURE_CODE, e.getMessage(), e);
		} catch (SocketTimeoutException e) {
			listener.sendFailureMessage(connected ? CcHttpStatus.RESPONSE_TIMEOUT_CODE
					: CcHttpStatus.CONNECT_TIMEOUT_CODE, e.getMessage(), e);
		} catch (Exception e) {
			listener.sendFailureMessage(CcHttpStatus.UNTREATED_CODE, e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取返回内容(UTF-8)
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded only after all bytes are collected, so multibyte UTF-8 characters split
			// across 4096-byte reads stay intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

package cn.looip.filedownload;

import android.content.Context;
import android.os.AsyncTask;

import cc.android.utils.CcNetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载文件到 dir/文件名，支持续传已下载的部分
 */
public class DownloadTask extends AsyncTask<Void, Void, Integer> {

	private static final int SUCCESS = -1;
	public static final int ERROR_UNKNOWN = 0;
	public static final int ERROR_STORAGE = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_SERVER = 3;
	public static final int ERROR_TIMEOUT = 30000;
	private static final int TIME_OUT = 30000;

	private final Context mContext;
	private final URL mUrl;
	private final File mFile;
	private final DownloadTaskListener mListener;
	private volatile boolean mInterrupt = false;
	private long mTotalSize;
	private long mDownloadSize;
	private long mDownloadPercent;
	/** KB/s */
	private long mDownloadSpeed;

	public DownloadTask(Context context, String url, String dir, DownloadTaskListener listener)
			throws MalformedURLException {
		mContext = context;
		mUrl = new URL(url);
		mFile = new File(dir, UpdateUtils.getFileNameFromUrl(url));
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mListener.preDownload();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!CcNetworkUtil.isNetworkAvailable(mContext)) {
			return ERROR_NETWORK;
		}
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			// 已有部分则请求续传
			long start = mFile.exists() ? mFile.length() : 0;
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return ERROR_SERVER;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			long length = conn.getContentLength();
			mTotalSize = length > 0 ? start + length : 0;
			File dir = mFile.getParentFile();
			if ((!dir.exists() && !dir.mkdirs()) || length > dir.getUsableSpace()) {
				return ERROR_STORAGE;
			}
			out = new RandomAccessFile(mFile, "rw");
			out.setLength(start);
			out.seek(start);
			mDownloadSize = start;
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long begin = System.currentTimeMillis();
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (mInterrupt || isCancelled()) {
					in.close();
					return SUCCESS;
				}
				out.write(buffer, 0, n);
				mDownloadSize += n;
				long used = System.currentTimeMillis() - begin;
				if (used > 0) {
					mDownloadSpeed = (mDownloadSize - start) * 1000 / 1024 / used;
				}
				long percent = mTotalSize > 0 ? mDownloadSize * 100 / mTotalSize : 0;
				if (percent != mDownloadPercent) {
					mDownloadPercent = percent;
					publishProgress();
				}
			}
			in.close();
			// 未收全
			if (mTotalSize > 0 && mDownloadSize < mTotalSize) {
				return ERROR_NETWORK;
			}
			return SUCCESS;
		} catch (SocketTimeoutException e) {
			return ERROR_TIMEOUT;
		} catch (FileNotFoundException e) {
			return ERROR_UNKNOWN;
		} catch (IOException e) {
			return ERROR_NETWORK;
		} catch (Exception e) {
			return ERROR_UNKNOWN;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		mListener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mInterrupt) {
			return;
		}
		if (result == SUCCESS) {
			mListener.finishDownload(this);
		} else {
			mListener.errorDownload(result);
		}
	}

	/**
	 * 停止下载，已下载部分保留
	 */
	@Override
	public void onCancelled() {
		mInterrupt = true;
	}

	public long getDownloadPercent() {
		return mDownloadPercent;
	}

	public long getDownloadSize() {
		return mDownloadSize;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public long getDownloadSpeed() {
		return mDownloadSpeed;
	}
}

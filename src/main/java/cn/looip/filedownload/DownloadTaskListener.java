package cn.looip.filedownload;

/**
 * 下载过程回调（主线程）
 */
public interface DownloadTaskListener {

	void preDownload();

	void updateProcess(DownloadTask task);

	void finishDownload(DownloadTask task);

	/**
	 * @param errorCode DownloadTask的错误码
	 */
	void errorDownload(int errorCode);
}

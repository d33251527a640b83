package cn.looip.filedownload;

/**
 * 下载过程回调（主线程）
 */
public interface DownloadTaskListener {

	void preDownload();

	void updateProcess(DownloadTask task);

	void finishDownload(DownloadTask task);

	/**
	 * @param errorCode 0 出错，1 存储空间不足，2 网络异常，3 服务器返回错误，30000 超时
	 */
	void errorDownload(int errorCode);
}

/*
 * Downloads an app update APK in a started service, shows its progress in a custom notification
 * and hands the finished file to the installer. onStartCommand takes the download URL from the
 * intent's AppUpdateBean extra and calls startDownload. startDownload deletes any old copy and
 * starts a DownloadTask wired to downloadTaskListener. That listener drives the rest: preDownload
 * posts the notification, updateProcess refreshes it, and finishDownload or errorDownload clears
 * the UpdateUtils.isUpdate flag, cancels the notification and stops the service. pauseDownload
 * cancels the current task, and continueDownload replaces it with a new one for the same URL.
 */
package cc.android.nonghang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import cc.android.nonghang.R;
import cc.android.nonghang.activity.GuideActivity;
import cc.android.nonghang.bean.AppUpdateBean;

import cn.looip.filedownload.DownloadTask;
import cn.looip.filedownload.DownloadTaskListener;
import cn.looip.filedownload.UpdateUtils;

import java.io.File;
import java.net.MalformedURLException;

/**
 * 更新应用的服务
 */
public class UpdateService extends Service {
	/**
	 * URL of the APK being fetched. It is set in onStartCommand and reused by startDownload,
	 * continueDownload and finishDownload.
	 */
	private String downloadUrl;
	private static final String UPDATE_CACHE = "updateCache";
	/**
	 * Both are created by createCustomNotification during preDownload. updateProcess and the
	 * finish and error callbacks read them, so those callbacks depend on preDownload having run
	 * first.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private final static int NOTIFICATION_ID = 123;
	/**
	 * Tap target of the notification, rebuilt on each preDownload.
	 */
	private Intent updateIntent = null;
	/**
	 * Fixed at 1 in this code and passed to the guide activity as the state extra.
	 */
	private int state = 1;
	/**
	 * The task currently running. continueDownload replaces it and finishDownload clears it; the
	 * synchronized methods share the service's lock while they touch it.
	 */
	private DownloadTask downloadTask;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so the service is driven only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before the first onStartCommand, so the APK root is set before
		// startDownload builds its file path from UpdateUtils.APK_ROOT.
		UpdateUtils.setApkRoot(this, UPDATE_CACHE);
		Log.e("UpdateService", "onCreate");
	}

	// 在activity中startService,会执行这个方法,所以,要在这里进行下载
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no update bean, so there is nothing to download and the service
		// stops itself.
		if (intent == null) {
			stopSelf();
		} else {
			Log.e("UpdateService", "onStartCommand");
			// The caller must put a serializable AppUpdateBean under the key UpdateDataBean; its
			// update URL drives the whole download.
			AppUpdateBean updateDataBean = (AppUpdateBean) intent
					.getSerializableExtra("UpdateDataBean");
			downloadUrl = updateDataBean.getUpdateUrl();
			startDownload();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 用RemoteViews创建带进度条的自定义通知并显示
	 */
	private void createCustomNotification(Context context, String tickerText,
			int drawable, String title, String content, int id,
			Intent pendingIntent, String percent) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		updateNotification = new Notification(icon, tickerText, when);

		// The custom layout starts at 0 of 100 with the given percent text. updateProcess later
		// rewrites the same view ids on this RemoteViews.
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.update_notification);
		contentView.setImageViewResource(R.id.image, drawable);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);
		contentView.setProgressBar(R.id.progress, 100, 0, false);
		contentView.setTextViewText(R.id.percent, percent);
		updateNotification.contentView = contentView;

		// Tapping the notification opens the given intent as an activity, with request code 0 and
		// no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				pendingIntent, 0);
		updateNotification.contentIntent = contentIntent;

		// The manager is kept in a field because the listener callbacks reuse it to update and
		// cancel the same id.
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		updateNotificationManager.notify(id, updateNotification);
	}

	/**
	 * Returns true only when a task was built and started. On low storage it shows a toast, stops
	 * the service and returns false. On a malformed URL it prints the stack trace and returns
	 * false.
	 */
	private synchronized boolean startDownload() {
		boolean result = false;
		// 如果存储空间不足够
		if (!UpdateUtils.checkAvailableStorage(UpdateService.this)) {
			showToast(UpdateService.this, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3", 2000);
			stopSelf();
		} else {
			Log.e("startDownload", "startDownload");

			// The target is the APK root plus the file name taken from the URL. An existing file
			// there is removed so the download starts from scratch.
			File file = new File(UpdateUtils.APK_ROOT
					+ UpdateUtils.getFileNameFromUrl(downloadUrl));

			Log.e("startDownload", "path=" + file.getPath());

			// 删除旧文件
			if (file.exists()) {
				file.delete();
			}

			try {
				downloadTask = new DownloadTask(this, downloadUrl,
						UpdateUtils.APK_ROOT, downloadTaskListener);
				downloadTask.execute();
				result = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/*
	 * 停住下载线程
	 */
	public synchronized void pauseDownload() {
		// Cancels the task in place; downloadTask still points to it until continueDownload
		// replaces it.
		downloadTask.onCancelled();
	}

	/*
	 * 继续下载空载的线程
	 */
	public synchronized void continueDownload() {

		try {
			// A fresh task is built for the same URL and folder instead of restarting the
			// cancelled one.
			downloadTask = null;
			downloadTask = new DownloadTask(this, downloadUrl,
					UpdateUtils.APK_ROOT, downloadTaskListener);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		downloadTask.execute();
	}

	/**
	 * One toast is kept for the whole class, so a new message replaces the text of the toast
	 * already shown rather than queuing another.
	 */
	private static Toast mToast;

	public void showToast(Context context, String info, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		mToast.setText(info);
		mToast.setDuration(duration);
		mToast.setGravity(Gravity.BOTTOM, 0, 0);
		mToast.show();
	}

	/**
	 * The last percent written to the notification, starting at 0.
	 */
	private long process;

	private DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
		// 更新进度
		@Override
		public void updateProcess(DownloadTask downloadTask) {
			// Only a change in percent rebuilds the notification, so repeated callbacks at, say,
			// 42 post it once. The percent fills both the bar (out of 100) and the label. The text
			// line shows total, downloaded and speed, each formatted by UpdateUtils.size, with the
			// speed multiplied by 1024 first.
			if (process != downloadTask.getDownloadPercent()) {
				process = downloadTask.getDownloadPercent();
				updateNotification.contentView.setProgressBar(R.id.progress,
						100, (int) process, false);
				updateNotification.contentView.setTextViewText(R.id.percent,
						process + "%");
				updateNotification.contentView.setTextViewText(R.id.text, "\u603b\u5171\uff1a"
						+ UpdateUtils.size(downloadTask.getTotalSize()) + "\uff0c\u5df2\u4e0b\u8f7d"
						+ UpdateUtils.size(downloadTask.getDownloadSize())
						+ "\uff0c\u4e0b\u8f7d\u901f\u5ea6\uff1a"
						+ UpdateUtils.size(downloadTask.getDownloadSpeed()
								* 1024L) + "/s");
				updateNotificationManager.notify(NOTIFICATION_ID,
						updateNotification);
			}
		}

		// 准备下载
		@Override
		public void preDownload() {
			Log.e("UpdateService", "preDownload");

			// Each start builds the tap intent and a new notification at 0% under NOTIFICATION_ID.
			// It then raises UpdateUtils.isUpdate until finish or error lowers it.
			updateIntent = new Intent(UpdateService.this, GuideActivity.class);
			updateIntent.putExtra("state", state);
			createCustomNotification(
					UpdateService.this,
					getResources().getString(R.string.app_name) + "\u7248\u672c\u66f4\u65b0",
					R.drawable.ic_launcher,
					getResources().getString(R.string.app_name) + "\u7248\u672c\u66f4\u65b0\u6b63\u5728\u4e0b\u8f7d",
					"", NOTIFICATION_ID, updateIntent, "0%");
			UpdateUtils.isUpdate = true;
			showToast(UpdateService.this, "\u7248\u672c\u66f4\u65b0\u6b63\u5728\u4e0b\u8f7d\uff0c\n\u8bf7\u5728\u901a\u77e5\u680f\u4e2d\u67e5\u770b\u4e0b\u8f7d\u8fdb\u5ea6",
					2000);
		}

		// 下载完成，跳转至安装程序
		@Override
		public void finishDownload(DownloadTask downloadTask) {
			// 停止Service
			Log.e("UpdateService", "finishDownload");
			Log.e("UpdateService", "TotalSize=" + downloadTask.getTotalSize());
			Log.e("UpdateService",
					"DownloadSize=" + downloadTask.getDownloadSize());
			// The task reference is dropped before installAPK receives the URL. Then the flag is
			// cleared, the notification removed and the service stopped.
			UpdateService.this.downloadTask = null;
			UpdateUtils.installAPK(UpdateService.this, downloadUrl);
			UpdateUtils.isUpdate = false;
			updateNotificationManager.cancel(NOTIFICATION_ID);
			UpdateService.this.stopSelf();
		}

		// 下载出现错误
		@Override
		public void errorDownload(int errorcode) {
			// 停止Service
			switch (errorcode) {
			// Network, unknown, storage, timeout and server errors each get a toast, and unknown
			// and server share one message. Any other code shows nothing but still gets the
			// cleanup below.
			case DownloadTask.ERROR_NETWORK:
				showToast(UpdateService.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u66f4\u65b0", 2000);
				break;
			case DownloadTask.ERROR_UNKNOWN:
				showToast(UpdateService.this, "\u62b1\u6b49\uff0c\u7248\u672c\u66f4\u65b0\u4e0b\u8f7d\u51fa\u9519\u5566", 2000);
				break;
			case DownloadTask.ERROR_STORAGE:
				showToast(UpdateService.this, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u66f4\u65b0", 2000);
				break;
			case DownloadTask.ERROR_TIMEOUT:
				showToast(UpdateService.this, "\u8bf7\u6c42\u8d85\u65f6", 2000);
				break;
			case DownloadTask.ERROR_SERVER:
				showToast(UpdateService.this, "\u62b1\u6b49\uff0c\u7248\u672c\u66f4\u65b0\u4e0b\u8f7d\u51fa\u9519\u5566", 2000);
				break;
			}
			Log.e("UpdateService", "errorDownload--error=" + errorcode);
			// Whatever the code, the flag is cleared, the notification cancelled and the service
			// stopped.
			UpdateUtils.isUpdate = false;
			updateNotificationManager.cancel(NOTIFICATION_ID);
			UpdateService.this.stopSelf();
		}
	};
}

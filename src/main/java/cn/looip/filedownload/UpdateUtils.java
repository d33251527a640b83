package cn.looip.filedownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.android.nonghang.bean.AppUpdateBean;
import cc.android.nonghang.service.UpdateService;
import cc.android.utils.CcSDUtil;

import java.io.File;
import java.util.Locale;

/**
 * 应用更新工具
 */
public class UpdateUtils {

	/** 安装包目录，以分隔符结尾 */
	public static String APK_ROOT = "";

	/** 是否正在下载更新 */
	public static boolean isUpdate = false;

	/** 下载所需的最小剩余空间 */
	private static final long MIN_STORAGE = 10L * 1024 * 1024;

	/**
	 * 设置安装包目录：有SD卡时在SD卡/包名/dirName，否则在应用缓存目录
	 */
	public static void setApkRoot(Context context, String dirName) {
		File dir;
		if (CcSDUtil.isCanUseSD()) {
			dir = new File(CcSDUtil.getSDAbsolutePath() + File.separator + context.getPackageName(), dirName);
		} else {
			dir = new File(context.getCacheDir(), dirName);
		}
		dir.mkdirs();
		APK_ROOT = dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 安装包目录剩余空间是否足够
	 */
	public static boolean checkAvailableStorage(Context context) {
		File dir = new File(APK_ROOT);
		return (dir.exists() || dir.mkdirs()) && dir.getUsableSpace() >= MIN_STORAGE;
	}

	/**
	 * 从下载地址取文件名（去掉参数）
	 */
	public static String getFileNameFromUrl(String url) {
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() == 0 ? "update.apk" : name;
	}

	/**
	 * 字节数转为 B/KB/MB
	 */
	public static String size(long size) {
		if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / 1048576f);
		} else if (size >= 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return size + "B";
	}

	/**
	 * 启动下载服务（下载中不重复启动）
	 */
	public static void startUpdateServer(Context context, AppUpdateBean bean) {
		if (isUpdate) {
			return;
		}
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("UpdateDataBean", bean);
		context.startService(intent);
	}

	/**
	 * 安装从url下载到APK_ROOT的安装包
	 */
	public static void installAPK(Context context, String url) {
		File file = new File(APK_ROOT + getFileNameFromUrl(url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

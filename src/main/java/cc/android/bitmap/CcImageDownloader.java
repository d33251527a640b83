/*
 * Loads images into ImageView widgets. display first checks a process-wide memory cache. On a miss
 * it downloads on one of three shared daemon threads, caches any decoded bitmap and posts the
 * result back to the main thread. The URL stored as the view's tag links a finished download to
 * its view, so a reused view only shows the image it last asked for.
 */
package cc.android.bitmap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cc.android.ccbase.R;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;

/**
 * 图片下载: 后台下载, 内存缓存, 主线程显示
 */
public class CcImageDownloader {

	private static final int TIMEOUT = 10000;

	/** 内存缓存(KB), 最大内存的1/8 */
	private static final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are in KB, matching the capacity of one eighth of max heap in KB; e.g. a
			// 1000×1000 ARGB_8888 bitmap has 4000 row bytes × 1000 rows / 1024 ≈ 3906 KB. The
			// floor of 1 keeps tiny bitmaps from counting as zero.
			return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
		}
	};

	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CcImageDownloader");
			// Daemon threads do not keep the JVM from exiting.
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示图片, 只有控件仍等待该url时才设置
	 */
	public void display(final ImageView imageView, final String url) {
		// The tag is set before any early return, so a download still running for an earlier URL
		// sees the mismatch and is dropped.
		imageView.setTag(url);
		if (CcStrUtil.isEmpty(url)) {
			imageView.setImageResource(R.drawable.down_fail);
			return;
		}
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		final CcImageDownloadListener listener = new CcImageDownloadListener() {
			@Override
			public void update(Bitmap bitmap, String imageurl) {
				// Checked on the main thread when the result arrives; e.g. a row tagged "a" and
				// then re-tagged "b" ignores the result for "a".
				if (!imageurl.equals(imageView.getTag())) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.down_fail);
				}
			}
		};
		// Two views asking for the same uncached URL start two separate downloads.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					mCache.put(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.update(bitmap, url);
					}
				});
			}
		});
	}

	/**
	 * 下载并解码, 失败返回null
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Codes 400 and above give null, which display turns into the failure drawable.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which is handled the same
				// way as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			CcLog.e("CcImageDownloader", url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

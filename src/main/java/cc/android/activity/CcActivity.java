/*
 * Base screen class that subclasses share. onCreate creates a per-activity HTTP helper and image
 * downloader and registers the activity with CcActivityManager; onDestroy unregisters it. Content
 * is set either plainly or under a lazily built title bar. In both paths the layout is attached
 * before injectViews runs, because injection looks views up by id in the attached hierarchy. The
 * toast, navigation and storage helpers use one shared Toast and one private preferences file.
 */
package cc.android.activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.android.bitmap.CcImageDownloader;
import cc.android.http.CcHttpUtil;
import cc.android.ioc.CcIocMethod;
import cc.android.ioc.CcIocView;
import cc.android.manager.CcActivityManager;
import cc.android.view.CcTitleBar;

/**
 * activity基类: 标题栏, 控件注入, 网络请求, 图片下载, 提示, 跳转, 本地存储
 */
public class CcActivity extends FragmentActivity {

	/** SharedPreferences文件名 */
	private static final String SP_NAME = "cc_shared_preferences";

	/**
	 * Static, so a new message replaces the text of the toast already created instead of building
	 * another for each call or activity.
	 */
	private static Toast mToast;

	/** 标题栏高度(px), 子类在super.onCreate之前设置 */
	protected int mTitleHeight = 0;

	/**
	 * Null until onCreate runs, so subclasses must call super.onCreate before using it or
	 * mImageDownloader.
	 */
	protected CcHttpUtil mHttpUtil;

	protected CcImageDownloader mImageDownloader;

	private CcTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtil = new CcHttpUtil();
		mImageDownloader = new CcImageDownloader();
		CcActivityManager.addCcActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so removeCcactivityOneByName can no longer find this
		// activity once its teardown has started.
		CcActivityManager.removeCcActivity(this);
		super.onDestroy();
	}

	/**
	 * 带标题栏的布局
	 */
	public void setCcContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The bar height comes from mTitleHeight when it is positive, otherwise the bar sizes
		// itself; e.g. mTitleHeight = 96 gives a fixed 96 px bar.
		root.addView(getTitleBar(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mTitleHeight > 0 ? mTitleHeight : LayoutParams.WRAP_CONTENT));
		// Inflated against root without attaching, so the explicit params on the next line replace
		// whatever the layout would get from root.
		View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
		// Height 0 with weight 1 makes the content take all the space left under the title bar.
		root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		// Runs only after the root is set, because findViewById sees views only once they are in
		// the window's hierarchy.
		injectViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	/**
	 * Built once on first call and reused, so title settings made before or after setCcContentView
	 * apply to the same bar.
	 */
	public CcTitleBar getTitleBar() {
		if (mTitleBar == null) {
			mTitleBar = new CcTitleBar(this);
		}
		return mTitleBar;
	}

	/**
	 * 注入@CcIocView控件, 从子类到CcActivity逐层查找
	 */
	private void injectViews() {
		// Walks up from the runtime class and stops before CcActivity. Annotated private fields in
		// intermediate base classes are injected too; CcActivity's own fields are never scanned.
		for (Class<?> c = getClass(); c != null && c != CcActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				CcIocView ioc = field.getAnnotation(CcIocView.class);
				if (ioc == null) {
					continue;
				}
				// An id that is not found gives null, which is still assigned; the click binding
				// below is then skipped.
				View view = findViewById(ioc.id());
				try {
					// Needed because annotated fields are usually private.
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && ioc.click().length() > 0) {
					setListener(view, ioc.click(), CcIocMethod.Click);
				}
			}
		}
	}

	/**
	 * 绑定事件到activity的public方法(参数为View)
	 */
	private void setListener(View view, String methodName, CcIocMethod kind) {
		final Method method;
		try {
			// getMethod finds only public methods, inherited ones included, that take exactly one
			// View. A misspelled click name fails here during injection with a RuntimeException
			// rather than on the first click.
			method = getClass().getMethod(methodName, View.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		if (kind == CcIocMethod.Click) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(CcActivity.this, v);
					} catch (InvocationTargetException e) {
						// Unwraps the reflection wrapper so the exception thrown by the handler
						// itself is the one carried up.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}

	public void showToast(Context context, String info) {
		showToast(context, info, Toast.LENGTH_SHORT);
	}

	/**
	 * 提示(复用同一个Toast)
	 */
	public void showToast(Context context, String info, int duration) {
		if (mToast == null) {
			// Built once with empty text; later calls change only the text and duration, so rapid
			// calls update one toast instead of stacking several.
			mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		mToast.setText(info);
		mToast.setDuration(duration);
		mToast.show();
	}

	public void intentActivity(Context context, Class<?> cls) {
		intentActivity(context, cls, false);
	}

	public void intentActivity(Context context, Class<?> cls, boolean finishThis) {
		intentActivity(context, cls, finishThis, null, null);
	}

	/**
	 * 跳转, key不为空时带参数
	 */
	public void intentActivity(Context context, Class<?> cls, boolean finishThis, String key, String value) {
		Intent intent = new Intent(context, cls);
		// Only one string extra can be sent. A null key sends none, while a key with a null value
		// still puts the key.
		if (key != null) {
			intent.putExtra(key, value);
		}
		startActivity(intent);
		// finish comes after startActivity, so the next screen is already requested when this one
		// closes.
		if (finishThis) {
			finish();
		}
	}

	/**
	 * 读取本地数据, 没有时返回""
	 */
	public String getSharedPreferences(String key) {
		// Missing keys read as "", so callers compare against "" rather than null.
		return getSharedPreferences(SP_NAME, MODE_PRIVATE).getString(key, "");
	}

	public void saveSharedPreferences(String key, String value) {
		// commit writes on the calling thread, and its boolean result is ignored.
		getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void clearSharedPreferences() {
		getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().clear().commit();
	}
}

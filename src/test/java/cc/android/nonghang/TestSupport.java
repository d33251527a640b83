/*
 * Helpers shared by the Robolectric tests. waitFor is the core: it repeatedly drains the main
 * looper so callbacks posted by the app's HTTP threads actually run, and nextStarted builds on it.
 * http exposes the app's request pool so tests can wait until no request is running. texts walks a
 * view tree into a newline-separated string used in screen assertions.
 */
package cc.android.nonghang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.android.http.CcHttpUtil;
import cc.android.nonghang.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 测试公用: 启动替身服务器, 等待主线程回调, 读屏幕文字
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** 启动替身服务器(每个JVM一次) */
	public static void server() {
		StubServer.start();
	}

	/** 应用发HTTP请求的线程池 */
	public static ThreadPoolExecutor http() {
		// Reads CcHttpUtil's private static field mExecutor by reflection, so renaming that field
		// breaks this at run time, not at compile time.
		return ReflectionHelpers.getStaticField(CcHttpUtil.class, "mExecutor");
	}

	/** 运行主线程消息, 直到条件成立(最多10秒) */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// The looper is idled before each check, so the condition is always tested at
				// least once, even if the deadline has already passed.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("条件未在10秒内成立");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// Assertion failures pass through unchanged so the report keeps their message. Other
			// exceptions, such as InterruptedException from sleep, are wrapped as unchecked.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 下一个被启动的Activity的Intent(没有时等待) */
	public static Intent nextStarted(final Activity from) {
		// A one-element array lets the anonymous Callable hand its result out.
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the intent is consumed
				// here and a later call sees the next one.
				got[0] = shadowOf(from).getNextStartedActivity();
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** 用Intent启动并显示Activity */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 最后一次Toast的文字 */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 收集界面上所有可见文字 */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their text is collected. Empty texts add no
		// line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}

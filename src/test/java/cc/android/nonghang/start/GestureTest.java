package cc.android.nonghang.start;

import static cc.android.nonghang.start.StartFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.ActivationOneActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.activity.WakeUpUnlockActivity;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;

import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;
import com.selrelio.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** 手势密码: 设置(J6), 解锁与忘记(J7), 锁屏/后台唤醒解锁(J8) */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	@Before
	public void reset() {
		TestSupport.server();
		NHApplication.userActionState = "login";
		NHConstant.isScanLogin = false;
		sp().edit().putString(NHSPConstant.PHONENUMBER, PHONE).commit();
	}

	/** 手指依次划过点位0-8 */
	private static void draw(LockPatternView v, int... n) {
		assertTrue(v.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= n.length; i++) {
			int k = n[Math.min(i, n.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, (k % 3 + 0.5f) * v.getWidth() / 3, (k / 3 + 0.5f) * v.getHeight() / 3, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** 画面上的连线数 */
	private static int lines(LockPatternView v) {
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c).getLinePaintHistoryCount();
	}

	private static String hint(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.gesture_hint)).getText().toString();
	}

	@Test
	public void createTwiceAlike() { // J6
		CreateGesturePasswordActivity c = TestSupport.launch(CreateGesturePasswordActivity.class, null);
		LockPatternView v = (LockPatternView) c.findViewById(R.id.gesture_lock);
		draw(v, 0, 1, 2);
		assertEquals(c.getString(R.string.gesture_create_short), hint(c));
		draw(v, 0, 2, 5, 8); // 跨过的1一并选中
		assertEquals(c.getString(R.string.gesture_create_again), hint(c));
		assertEquals(0, lines(v));
		draw(v, 0, 3, 6, 7);
		assertEquals(c.getString(R.string.gesture_create_mismatch), hint(c));
		assertEquals(3, lines(v));
		idle(1000);
		assertEquals(0, lines(v));
		assertFalse(lock().savedPatternExists());
		// 不一致后重新开始
		draw(v, 0, 1, 2, 5, 8);
		assertEquals(c.getString(R.string.gesture_create_again), hint(c));
		draw(v, 0, 1, 2, 5, 8);
		assertTrue((started(c, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(c.isFinishing());
		assertTrue(lock().checkPattern(cells(0, 1, 2, 5, 8)));
		assertFalse(lock().checkPattern(cells(0, 1, 2, 5)));
		// 修改手势: 保存后返回, 状态恢复login
		NHApplication.userActionState = "changePassword";
		c = TestSupport.launch(CreateGesturePasswordActivity.class, null);
		v = (LockPatternView) c.findViewById(R.id.gesture_lock);
		draw(v, 6, 4, 2, 5);
		draw(v, 6, 4, 2, 5);
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals("login", NHApplication.userActionState);
		assertTrue(lock().checkPattern(cells(6, 4, 2, 5)));
	}

	@Test
	public void unlockWrongRightForgot() { // J7
		lock().saveLockPattern(cells(0, 1, 2, 5));
		UnlockGesturePasswordActivity u = TestSupport.launch(UnlockGesturePasswordActivity.class, null);
		assertEquals("138****5678", ((TextView) u.findViewById(R.id.gesture_phone)).getText().toString());
		LockPatternView v = (LockPatternView) u.findViewById(R.id.gesture_lock);
		draw(v, 0, 3, 6, 7);
		assertEquals(u.getString(R.string.gesture_unlock_wrong), hint(u));
		assertEquals(3, lines(v));
		idle(1000);
		assertEquals(0, lines(v));
		assertNull(shadowOf(u).getNextStartedActivity());
		draw(v, 0, 1, 2, 5);
		started(u, MainActivity.class);
		assertTrue(u.isFinishing());
		// 修改手势: 解锁后去设置
		NHApplication.userActionState = "changePassword";
		u = TestSupport.launch(UnlockGesturePasswordActivity.class, null);
		draw((LockPatternView) u.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
		started(u, CreateGesturePasswordActivity.class);
		// 忘记密码: 重新激活后清除手势并设置新的
		NHApplication.userActionState = "login";
		u = TestSupport.launch(UnlockGesturePasswordActivity.class, null);
		u.findViewById(R.id.gesture_forget).performClick();
		assertEquals("wangPassword", NHApplication.userActionState);
		ActivationOneActivity one = TestSupport.launch(ActivationOneActivity.class, started(u, ActivationOneActivity.class));
		assertEquals(View.GONE, one.findViewById(R.id.scan_right_tv).getVisibility());
		started(activate(one), CreateGesturePasswordActivity.class);
		assertFalse(lock().savedPatternExists());
		assertEquals("login", NHApplication.userActionState);
	}

	/** 让某个activity处于最上层 */
	private static void top(String pkg, String cls) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, cls);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
	}

	@Test
	public void wakeUnlock() { // J8
		lock().saveLockPattern(cells(0, 1, 2, 5));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		top(pkg, MainActivity.class.getName());
		// 前台锁屏, 亮屏回来要解锁
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		ctl.pause().stop().restart().start().resume();
		WakeUpUnlockActivity w = TestSupport.launch(WakeUpUnlockActivity.class, started(main, WakeUpUnlockActivity.class));
		assertFalse(w.isFinishing());
		draw((LockPatternView) w.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
		assertTrue(w.isFinishing());
		assertNull(shadowOf(w).getNextStartedActivity());
		// 后台: 不足10分钟不锁, 10分钟后锁
		top("com.android.launcher", "com.android.launcher.Launcher");
		ctl.pause().stop();
		idle(9 * 60000);
		top(pkg, MainActivity.class.getName());
		ctl.restart().start().resume();
		assertNull(shadowOf(main).getNextStartedActivity());
		top("com.android.launcher", "com.android.launcher.Launcher");
		ctl.pause().stop();
		idle(10 * 60000);
		top(pkg, MainActivity.class.getName());
		ctl.restart().start().resume();
		started(main, WakeUpUnlockActivity.class);
		// 关闭手势或没有手势密码时直接关闭
		SaveSp.saveIsShowGesture(main, false);
		assertTrue(TestSupport.launch(WakeUpUnlockActivity.class, null).isFinishing());
		SaveSp.saveIsShowGesture(main, true);
		lock().clearLock();
		assertTrue(TestSupport.launch(WakeUpUnlockActivity.class, null).isFinishing());
	}
}

/*
 * Robolectric tests cover the gesture lock: drawing a pattern twice to save it, unlocking, the
 * forgotten-pattern path, and relocking after screen-off or a long time in the background. Helpers
 * such as sp, lock, cells, idle, started, launch and activate come from StartFlowTest, along with
 * its phone constant. draw() synthesizes a touch sequence across the 3x3 grid, and lines() counts
 * the connecting lines the view paints. NHApplication.userActionState chooses where each screen
 * goes after a pattern is accepted, so tests set it before each launch.
 */
package cc.android.nonghang.start;

import static cc.android.nonghang.start.StartFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.*;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.constant.*;

import com.selrelio.pattern.*;
import com.selrelio.tools.SaveSp;
import com.selrelio.view.LockPatternView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** 手势密码: 设置, 解锁与忘记, 锁屏/后台后解锁 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	@Before
	public void reset() {
		// Each test starts as an activated customer in login state, with the stub server running.
		TestSupport.server();
		NHApplication.userActionState = "login";
		NHConstant.isScanLogin = false;
		sp().edit().putString(NHSPConstant.PHONENUMBER, PHONE).commit();
	}

	/** 手指依次划过点位0-8 */
	private static void draw(Activity a, int... n) {
		// One event per point plus one more: DOWN at the first point, MOVE at the rest, then UP at
		// the last point again through the clamped index. Events are 50 ms apart.
		View v = a.findViewById(R.id.gesture_lock);
		// A zero width means no layout yet, and every touch would land at 0,0.
		assertTrue(v.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= n.length; i++) {
			int k = n[Math.min(i, n.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Point k sits at column k%3 and row k/3, at the middle of its third. For example, k=5
			// gives x = 2.5*width/3 and y = 1.5*height/3.
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, (k % 3 + 0.5f) * v.getWidth() / 3, (k / 3 + 0.5f) * v.getHeight() / 3, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** 图案上画出的连线数 */
	private static int lines(Activity a) {
		View v = a.findViewById(R.id.gesture_lock);
		// Draws the view onto a throwaway bitmap. The shadow canvas counts drawLine calls, so a
		// four-point pattern shows 3.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c).getLinePaintHistoryCount();
	}

	/** 提示为该字符串 */
	private static void hint(Activity a, int res) {
		assertEquals(a.getString(res), ((TextView) a.findViewById(R.id.gesture_hint)).getText().toString());
	}

	@Test
	public void createTwiceAlike() {
		CreateGesturePasswordActivity c = launch(CreateGesturePasswordActivity.class);
		// Three points are too short, and the screen keeps asking for the first drawing.
		draw(c, 0, 1, 2);
		hint(c, R.string.gesture_create_short);
		draw(c, 0, 1, 2, 5, 8);
		hint(c, R.string.gesture_create_again);
		// After an accepted first drawing, the pattern is cleared from the view.
		assertEquals(0, lines(c));
		draw(c, 0, 3, 6, 7);
		hint(c, R.string.gesture_create_mismatch);
		// A mismatch stays on screen for a while, then clears within a second of idling, and
		// nothing is saved.
		assertEquals(3, lines(c));
		idle(1000);
		assertEquals(0, lines(c));
		assertFalse(lock().savedPatternExists());
		// 不一致后重新开始; 跨过的1一并选中
		draw(c, 0, 2, 5, 8);
		hint(c, R.string.gesture_create_again);
		draw(c, 0, 1, 2, 5, 8);
		// In login state, saving goes to MainActivity with CLEAR_TASK and finishes this screen.
		assertNotEquals(0, started(c, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		assertTrue(c.isFinishing());
		assertTrue(lock().checkPattern(cells(0, 1, 2, 5, 8)));
		// The saved pattern must match exactly; a prefix is rejected.
		assertFalse(lock().checkPattern(cells(0, 1, 2, 5)));
		// 修改手势: 保存后返回, 状态恢复login
		NHApplication.userActionState = "changePassword";
		c = launch(CreateGesturePasswordActivity.class);
		draw(c, 6, 4, 2, 5);
		draw(c, 6, 4, 2, 5);
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals("login", NHApplication.userActionState);
		assertTrue(lock().checkPattern(cells(6, 4, 2, 5)));
	}

	@Test
	public void unlockWrongRightForgot() {
		lock().saveLockPattern(cells(0, 1, 2, 5));
		UnlockGesturePasswordActivity u = launch(UnlockGesturePasswordActivity.class);
		// The stored phone is shown with its middle four digits masked.
		assertEquals("138****5678", ((TextView) u.findViewById(R.id.gesture_phone)).getText().toString());
		draw(u, 0, 3, 6, 7);
		hint(u, R.string.gesture_unlock_wrong);
		assertEquals(3, lines(u));
		// A wrong pattern shows for a second then clears, and it starts nothing.
		idle(1000);
		assertEquals(0, lines(u));
		assertNull(shadowOf(u).getNextStartedActivity());
		draw(u, 0, 1, 2, 5);
		started(u, MainActivity.class);
		assertTrue(u.isFinishing());
		// 修改手势: 解锁后去设置
		NHApplication.userActionState = "changePassword";
		u = launch(UnlockGesturePasswordActivity.class);
		draw(u, 0, 1, 2, 5);
		started(u, CreateGesturePasswordActivity.class);
		// 忘记密码: 重新激活后清除手势并去设置
		NHApplication.userActionState = "login";
		u = launch(UnlockGesturePasswordActivity.class);
		// The forget link switches the state to wangPassword and starts activation.
		u.findViewById(R.id.gesture_forget).performClick();
		assertEquals("wangPassword", NHApplication.userActionState);
		ActivationOneActivity one = TestSupport.launch(ActivationOneActivity.class, started(u, ActivationOneActivity.class));
		// In this state, step one hides its guest button.
		assertEquals(View.GONE, one.findViewById(R.id.scan_right_tv).getVisibility());
		// After re-activation the old pattern is cleared, the state returns to login, and step two
		// opens the create screen.
		started(activate(one), CreateGesturePasswordActivity.class);
		assertFalse(lock().savedPatternExists());
		assertEquals("login", NHApplication.userActionState);
	}

	/** 最上层: 本应用的主页或桌面 */
	private static void top(boolean main) {
		// Fakes the running-task list, so the app sees either its own MainActivity or a launcher
		// on top.
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = main ? new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class)
				: new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(t));
	}

	@Test
	public void wakeUnlock() {
		lock().saveLockPattern(cells(0, 1, 2, 5));
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		top(true);
		// 前台锁屏, 亮屏回来要解锁. 真机上广播的context是注册它的activity, Robolectric给ContextImpl, 故直接投递
		// 熄屏时目标版本19的前台进程报TOP_SLEEPING_PRE_28(150)
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
		// The process is marked as sleeping in the foreground, which is how the app tells a locked
		// screen from being in the background.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(off)) r.onReceive(main, off);
		// Returning to the foreground after screen-off starts WakeUpUnlockActivity.
		ctl.pause().stop().restart().start().resume();
		WakeUpUnlockActivity w = TestSupport.launch(WakeUpUnlockActivity.class, started(main, WakeUpUnlockActivity.class));
		assertFalse(w.isFinishing());
		draw(w, 0, 1, 2, 5);
		assertTrue(w.isFinishing());
		// A correct unlock just finishes, returning the user to where they were.
		assertNull(shadowOf(w).getNextStartedActivity());
		// 后台: 不足10分钟不锁, 10分钟后锁
		for (int min = 9; min <= 10; min++) {
			top(false);
			ctl.pause().stop();
			idle(min * 60000L);
			top(true);
			ctl.restart().start().resume();
			if (min == 9) assertNull(shadowOf(main).getNextStartedActivity());
		}
		started(main, WakeUpUnlockActivity.class);
		// 关闭手势或没有手势密码时直接关闭
		SaveSp.saveIsShowGesture(main, false);
		assertTrue(launch(WakeUpUnlockActivity.class).isFinishing());
		SaveSp.saveIsShowGesture(main, true);
		lock().clearLock();
		assertTrue(launch(WakeUpUnlockActivity.class).isFinishing());
	}
}

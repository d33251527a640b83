/*
 * Robolectric tests cover the startup flow: the guide shown once, the welcome image and routing by
 * activation and gesture state, step-one input checks and server answers, guest prompts, the
 * step-two code with its countdown and resend, and step-two routing by userActionState. The
 * package-visible static helpers and constants are reused by GestureTest. activate() runs a full
 * activation using the code the stub server recorded for the phone. Every test resets to login
 * state with the server running.
 */
package cc.android.nonghang.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.*;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.*;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.*;
import cc.android.nonghang.stub.StubServer;
import cc.android.utils.CcJsonUtil;

import com.selrelio.pattern.*;
import com.selrelio.tools.SaveSp;
import com.selrelio.view.LockPatternUtils;
import com.selrelio.view.LockPatternView.Cell;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

/** 启动流程: 引导, 欢迎页, 激活第一步, 游客, 激活第二步 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	/**
	 * These must match the stub server's customer: the step-one test shows an ID differing only in
	 * its last digit being rejected.
	 */
	static final String PHONE = "13812345678", CARD = "6200001234567890123", ID = "110105198803062512";

	@Before
	public void reset() {
		TestSupport.server();
		NHApplication.userActionState = "login";
		NHConstant.isScanLogin = false;
	}

	/**
	 * Same preference file the app uses, so tests can both seed and inspect its values.
	 */
	static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cc_shared_preferences", 0);
	}

	/**
	 * The application's own LockPatternUtils, so patterns saved or cleared here are the ones the
	 * screens check.
	 */
	static LockPatternUtils lock() {
		return NHApplication.getInstance_2().getLockPatternUtils();
	}

	/** 点位0-8 转成图案 */
	static List<Cell> cells(int... n) {
		List<Cell> list = new ArrayList<Cell>();
		for (int i : n) list.add(Cell.of(i / 3, i % 3));
		return list;
	}

	/**
	 * Advances the main looper's clock and runs the delayed posts that fall due, such as countdown
	 * ticks.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 断言下一个启动的是cls */
	static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T launch(Class<T> cls) {
		return TestSupport.launch(cls, null);
	}

	/**
	 * v needs at least three entries, in the order phone, card, ID.
	 */
	static void submit(Activity one, String... v) {
		int[] ids = { R.id.nh_jh_EditText1, R.id.nh_jh_EditText2, R.id.nh_jh_EditText3 };
		for (int i = 0; i < 3; i++) ((EditText) one.findViewById(ids[i])).setText(v[i]);
		one.findViewById(R.id.nh_jh_next).performClick();
	}

	static void code(Activity two, String code) {
		((EditText) two.findViewById(R.id.nh_auth_code)).setText(code);
		two.findViewById(R.id.nh_jh_submit_btn).performClick();
	}

	/**
	 * Polls, because toasts from server answers appear only after the asynchronous request
	 * completes.
	 */
	static void toastIs(String text) {
		TestSupport.waitFor(() -> text.equals(TestSupport.toast()));
	}

	/** 激活第一步到第二步, 用服务器下发的验证码激活 */
	static ActivationTwoActivity activate(ActivationOneActivity one) {
		submit(one, PHONE, CARD, ID);
		ActivationTwoActivity two = TestSupport.launch(ActivationTwoActivity.class, TestSupport.nextStarted(one));
		code(two, StubServer.lastCode(PHONE));
		TestSupport.waitFor(two::isFinishing);
		return two;
	}

	@Test
	public void guideOnlyOnFirstLaunch() {
		GuideActivity guide = launch(GuideActivity.class);
		// The guide has three pages.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
		guide.findViewById(R.id.guide_btn_goapp).performClick();
		// The first-launch flag is stored as the string "true".
		assertEquals("true", sp().getString(NHSPConstant.OPEN_APP_FIRST, ""));
		// Both the guide just clicked and a fresh guide launched afterwards go straight to the
		// welcome screen and finish.
		for (GuideActivity g : new GuideActivity[] { guide, launch(GuideActivity.class) }) {
			started(g, WelcomActivity.class);
			assertTrue(g.isFinishing());
		}
	}

	@Test
	public void welcomeImageThenRoute() {
		String url = StubServer.baseUrl() + "/img/welcome.png";
		WelcomActivity w = launch(WelcomActivity.class);
		ImageView img = (ImageView) w.findViewById(R.id.gesture_welcome_img);
		// The image is fetched from the stub server, and its URL is stored under the new-image
		// key.
		TestSupport.waitFor(() -> img.getDrawable() != null);
		assertEquals(url, sp().getString(NHSPConstant.SP_KEY_WelcomeImgUrlNew, ""));
		// Nothing is started at 1900 ms, but a route has started by 2000 ms.
		idle(1900);
		assertNull(shadowOf(w).getNextStartedActivity());
		idle(100);
		// With no stored phone, the welcome screen sends the user to activation.
		started(w, ActivationOneActivity.class);
		// 已激活: 无手势密码去设置, 有则解锁, 关闭手势进主页
		sp().edit().putString(NHSPConstant.PHONENUMBER, PHONE).commit();
		Class<?>[] want = { CreateGesturePasswordActivity.class, UnlockGesturePasswordActivity.class, MainActivity.class };
		for (int i = 0; i < 3; i++) {
			// Loop cases: i=0 has no pattern and goes to create, i=1 has a saved pattern and goes
			// to unlock, i=2 has the gesture off and goes to MainActivity.
			if (i == 1) lock().saveLockPattern(cells(0, 1, 2, 5));
			if (i == 2) SaveSp.saveIsShowGesture(w, false);
			w = launch(WelcomActivity.class);
			// 上次的图片地址立即显示
			assertEquals(url, w.findViewById(R.id.gesture_welcome_img).getTag());
			idle(2000);
			started(w, want[i]);
			assertTrue(w.isFinishing());
		}
		// The fetched URL is later copied to the old-image key as well.
		TestSupport.waitFor(() -> url.equals(sp().getString(NHSPConstant.SP_KEY_WelcomeImgUrlOld, "")));
	}

	@Test
	public void stepOneChecksThenServer() {
		ActivationOneActivity one = launch(ActivationOneActivity.class);
		// bad and hint are parallel arrays; both malformed IDs map to the same hint.
		String[][] bad = { { "", CARD, ID }, { "12812345678", CARD, ID }, { PHONE, "6200", ID },
				{ PHONE, CARD, "110" }, { PHONE, CARD, "1A0105198803062512" }, { PHONE, CARD, "110x05198803062512" } };
		int[] hint = { R.string.nh_jihuo_hint1, R.string.nh_jihuo_hint2, R.string.nh_jihuo_hint3,
				R.string.nh_jihuo_hint4, R.string.nh_jihuo_hint4, R.string.nh_jihuo_hint5 };
		for (int i = 0; i < bad.length; i++) {
			submit(one, bad[i]);
			assertEquals(one.getString(hint[i]), TestSupport.toast());
		}
		// 无网络
		ConnectivityManager cm = (ConnectivityManager) one.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored after the offline case.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(one, PHONE, CARD, ID);
		assertEquals(one.getString(R.string.net_no), TestSupport.toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// 服务器拒绝: 显示其原因; 请求中再点提示稍等
		submit(one, PHONE, CARD, "110105198803062513");
		one.findViewById(R.id.nh_jh_next).performClick();
		assertEquals("正在进行身份校验,请稍等!", TestSupport.toast());
		toastIs("身份证号与预留信息不符");
		StubServer.stop();
		// finally restarts the server, so a failed assertion does not leave later steps offline.
		try {
			submit(one, PHONE, CARD, ID);
			toastIs("服务器请求失败!");
		} finally {
			StubServer.start();
		}
		// No failed case may move on to step two.
		assertNull(shadowOf(one).getNextStartedActivity());
		submit(one, PHONE, CARD, ID);
		Intent two = TestSupport.nextStarted(one);
		assertEquals(ActivationTwoActivity.class.getName(), two.getComponent().getClassName());
		assertEquals(Arrays.asList(PHONE, CARD, ID), Arrays.asList(two.getStringExtra("MobileNo"),
				two.getStringExtra("BankNo"), two.getStringExtra("IdentityNo")));
		// A successful step one makes the server issue a code for the phone.
		assertNotNull(StubServer.lastCode(PHONE));
	}

	/** 点击后弹出游客登录提示; ok时点确定去激活, 否则取消 */
	private static void asksLogin(Activity a, int id, boolean ok) {
		a.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains("现在是游客身份,是否登录"));
		d.findViewById(ok ? R.id.btn_positive : R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
		// Confirming starts activation with CLEAR_TASK; cancelling starts nothing.
		if (ok) assertNotEquals(0, started(a, ActivationOneActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		else assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void guestAsksToLogIn() {
		ActivationOneActivity one = launch(ActivationOneActivity.class);
		// The guest button sets isScanLogin, opens MainActivity and finishes step one.
		one.findViewById(R.id.scan_right_tv).performClick();
		assertTrue(NHConstant.isScanLogin && one.isFinishing());
		MainActivity main = TestSupport.launch(MainActivity.class, started(one, MainActivity.class));
		asksLogin(main, R.id.btn2, false);
		asksLogin(main, R.id.btn3, false);
		asksLogin(main, R.id.btn6, true);
		// 游客可看理财产品, 购买时要求登录
		main.findViewById(R.id.btn1).performClick();
		started(main, EasyMoneyActivity.class);
		// A product with only a code is enough to show the buy button that prompts the guest.
		Intent pi = new Intent(main, ProductDetailsActivity.class).putExtra("product",
				CcJsonUtil.json2Bean("{\"ProductCode\":\"NH1001\"}", ProductBeanData.class));
		asksLogin(TestSupport.launch(ProductDetailsActivity.class, pi), R.id.product_buy, true);
	}

	@Test
	public void stepTwoCodeCountdownResend() {
		ActivationOneActivity one = launch(ActivationOneActivity.class);
		submit(one, PHONE, CARD, ID);
		ActivationTwoActivity two = TestSupport.launch(ActivationTwoActivity.class, TestSupport.nextStarted(one));
		Button resend = (Button) two.findViewById(R.id.nh_jh_restart_btn);
		// Resend stays disabled during the countdown, and back is refused with a toast.
		assertFalse(resend.isClickable());
		idle(1000);
		assertEquals("29秒后重发", resend.getText().toString());
		two.onBackPressed();
		assertEquals("为防止多次获取验证码,请14秒后返回", TestSupport.toast());
		assertFalse(two.isFinishing());
		// A code of the wrong length is rejected locally, without asking the server.
		code(two, "12345");
		assertEquals("请输入正确的验证码", TestSupport.toast());
		// Picks a six-digit code guaranteed to differ from the one the server issued.
		code(two, StubServer.lastCode(PHONE).equals("000000") ? "111111" : "000000");
		toastIs("验证码错误");
		idle(31000); // 每秒一跳, 30跳后可重发
		assertTrue(resend.isClickable());
		assertEquals("获取验证码", resend.getText().toString());
		// 重发成功: 重新倒计时; 连点两次(都已应答)也只有一个倒计时, 每秒一跳
		ThreadPoolExecutor http = TestSupport.http();
		// Waits until the HTTP pool is idle, then counts completions so the two resend clicks can
		// be awaited exactly.
		TestSupport.waitFor(() -> http.getActiveCount() == 0);
		long done = http.getCompletedTaskCount();
		resend.performClick();
		resend.performClick();
		TestSupport.waitFor(() -> http.getCompletedTaskCount() == done + 2);
		idle(5500); // 应答后五秒多: 五跳
		assertFalse(resend.isClickable());
		assertEquals("25秒后重发", resend.getText().toString());
		code(two, StubServer.lastCode(PHONE));
		TestSupport.waitFor(two::isFinishing);
		// Success opens create with CLEAR_TOP and stores the phone, card and number type. The type
		// is "0" for this phone.
		assertNotEquals(0, started(two, CreateGesturePasswordActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(PHONE, sp().getString(NHSPConstant.PHONENUMBER, ""));
		assertEquals(CARD, sp().getString(NHSPConstant.BANKNUMBER, ""));
		assertEquals("0", sp().getString(NHSPConstant.PHONE_NUMBER_TYPE, ""));
		assertTrue("第一步应被关闭", one.isFinishing());
	}

	@Test
	public void backAfterCountdown() { // 倒计时走完后可以返回
		ActivationTwoActivity two = launch(ActivationTwoActivity.class);
		// 32 s of idling is past the 30 one-second ticks, so back is allowed.
		idle(32000);
		two.onBackPressed();
		assertTrue(two.isFinishing());
	}

	@Test
	public void stepTwoByState() { // 已有手势去解锁; 修改卡号只返回
		// With a saved pattern, a normal activation goes to unlock instead of create.
		lock().saveLockPattern(cells(0, 1, 2, 5));
		started(activate(launch(ActivationOneActivity.class)), UnlockGesturePasswordActivity.class);
		NHApplication.userActionState = "changeCardNum";
		// changeCardNum starts nothing, shows a success toast and resets the state to login.
		assertNull(shadowOf(activate(launch(ActivationOneActivity.class))).getNextStartedActivity());
		assertEquals("修改卡号成功", TestSupport.toast());
		assertEquals("login", NHApplication.userActionState);
	}
}

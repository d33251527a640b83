package cc.android.nonghang.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.*;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.stub.StubServer;
import cc.android.utils.CcJsonUtil;

import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;
import com.selrelio.view.LockPatternUtils;
import com.selrelio.view.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 启动流程: 引导(J1), 欢迎页(J2), 激活第一步(J3), 游客(J4), 激活第二步(J5) */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	static final String PHONE = "13812345678", CARD = "6200001234567890123", ID = "110105198803062512";

	@Before
	public void reset() {
		TestSupport.server();
		NHApplication.userActionState = "login";
		NHConstant.isScanLogin = false;
	}

	static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cc_shared_preferences", Context.MODE_PRIVATE);
	}

	static LockPatternUtils lock() {
		return NHApplication.getInstance_2().getLockPatternUtils();
	}

	/** 点位0-8 转成图案 */
	static List<Cell> cells(int... n) {
		List<Cell> list = new ArrayList<Cell>();
		for (int i : n) list.add(Cell.of(i / 3, i % 3));
		return list;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 断言下一个启动的是cls */
	static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " 未启动", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static void submit(Activity one, String... v) {
		int[] ids = { R.id.nh_jh_EditText1, R.id.nh_jh_EditText2, R.id.nh_jh_EditText3 };
		for (int i = 0; i < 3; i++) ((EditText) one.findViewById(ids[i])).setText(v[i]);
		one.findViewById(R.id.nh_jh_next).performClick();
	}

	static void code(Activity two, String code) {
		((EditText) two.findViewById(R.id.nh_auth_code)).setText(code);
		two.findViewById(R.id.nh_jh_submit_btn).performClick();
	}

	/** 从激活第一步走到第二步, 用服务器下发的验证码激活 */
	static ActivationTwoActivity activate(ActivationOneActivity one) {
		submit(one, PHONE, CARD, ID);
		final ActivationTwoActivity two = TestSupport.launch(ActivationTwoActivity.class, TestSupport.nextStarted(one));
		code(two, StubServer.lastCode(PHONE));
		TestSupport.waitFor(two::isFinishing);
		return two;
	}

	@Test
	public void guideOnlyOnFirstLaunch() { // J1
		GuideActivity guide = TestSupport.launch(GuideActivity.class, null);
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
		guide.findViewById(R.id.guide_btn_goapp).performClick();
		assertEquals("true", sp().getString(NHSPConstant.OPEN_APP_FIRST, ""));
		started(guide, WelcomActivity.class);
		assertTrue(guide.isFinishing());
		// 再次启动: 不显示引导页
		GuideActivity again = TestSupport.launch(GuideActivity.class, null);
		assertNull(again.findViewById(R.id.guide_viewpager));
		started(again, WelcomActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void welcomeImageThenRoute() { // J2
		final String url = StubServer.baseUrl() + "/img/welcome.png";
		WelcomActivity w = TestSupport.launch(WelcomActivity.class, null);
		final ImageView img = (ImageView) w.findViewById(R.id.gesture_welcome_img);
		TestSupport.waitFor(() -> img.getDrawable() != null);
		assertEquals(url, sp().getString(NHSPConstant.SP_KEY_WelcomeImgUrlNew, ""));
		idle(1900);
		assertNull(shadowOf(w).getNextStartedActivity());
		idle(100);
		started(w, ActivationOneActivity.class);
		// 已激活: 无手势密码去设置, 有则解锁, 关闭手势进主页
		sp().edit().putString(NHSPConstant.PHONENUMBER, PHONE).commit();
		Class<?>[] want = { CreateGesturePasswordActivity.class, UnlockGesturePasswordActivity.class, MainActivity.class };
		for (int i = 0; i < 3; i++) {
			if (i == 1) lock().saveLockPattern(cells(0, 1, 2, 5));
			if (i == 2) SaveSp.saveIsShowGesture(RuntimeEnvironment.getApplication(), false);
			w = TestSupport.launch(WelcomActivity.class, null);
			// 上次的图片地址立即显示
			assertEquals(url, w.findViewById(R.id.gesture_welcome_img).getTag());
			idle(2000);
			started(w, want[i]);
			assertTrue(w.isFinishing());
		}
		TestSupport.waitFor(() -> url.equals(sp().getString(NHSPConstant.SP_KEY_WelcomeImgUrlOld, "")));
	}

	@Test
	public void stepOneChecksThenServer() { // J3
		final ActivationOneActivity one = TestSupport.launch(ActivationOneActivity.class, null);
		String[][] bad = { { "", CARD, ID }, { "12812345678", CARD, ID }, { PHONE, "6200", ID },
				{ PHONE, CARD, "110" }, { PHONE, CARD, "1A0105198803062512" }, { PHONE, CARD, "110x05198803062512" } };
		int[] hint = { R.string.nh_jihuo_hint1, R.string.nh_jihuo_hint2, R.string.nh_jihuo_hint3,
				R.string.nh_jihuo_hint4, R.string.nh_jihuo_hint4, R.string.nh_jihuo_hint5 };
		for (int i = 0; i < bad.length; i++) {
			submit(one, bad[i]);
			assertEquals(one.getString(hint[i]), TestSupport.toast());
		}
		// 无网络: 提示, 不发请求
		ConnectivityManager cm = (ConnectivityManager) one.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(one, PHONE, CARD, ID);
		assertEquals(one.getString(R.string.net_no), TestSupport.toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// 服务器拒绝: 显示其原因; 请求中再点提示稍等
		submit(one, PHONE, CARD, "110105198803062513");
		one.findViewById(R.id.nh_jh_next).performClick();
		assertEquals("正在进行身份校验,请稍等!", TestSupport.toast());
		TestSupport.waitFor(() -> "身份证号与预留信息不符".equals(TestSupport.toast()));
		StubServer.stop();
		try {
			submit(one, PHONE, CARD, ID);
			TestSupport.waitFor(() -> "服务器请求失败!".equals(TestSupport.toast()));
		} finally {
			StubServer.start();
		}
		assertNull(shadowOf(one).getNextStartedActivity());
		submit(one, PHONE, CARD, ID);
		Intent two = TestSupport.nextStarted(one);
		assertEquals(ActivationTwoActivity.class.getName(), two.getComponent().getClassName());
		assertEquals(PHONE, two.getStringExtra("MobileNo"));
		assertEquals(CARD, two.getStringExtra("BankNo"));
		assertEquals(ID, two.getStringExtra("IdentityNo"));
		assertNotNull(StubServer.lastCode(PHONE));
	}

	/** 点击后弹出游客登录提示; ok时点确定去激活 */
	private static void asksLogin(Activity a, int id, boolean ok) {
		a.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains("现在是游客身份,是否登录"));
		d.findViewById(ok ? R.id.btn_positive : R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
		if (ok) {
			assertTrue((started(a, ActivationOneActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		} else {
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void guestAsksToLogIn() { // J4
		ActivationOneActivity one = TestSupport.launch(ActivationOneActivity.class, null);
		one.findViewById(R.id.scan_right_tv).performClick();
		assertTrue(NHConstant.isScanLogin);
		assertTrue(one.isFinishing());
		MainActivity main = TestSupport.launch(MainActivity.class, started(one, MainActivity.class));
		asksLogin(main, R.id.btn2, false);
		asksLogin(main, R.id.btn3, false);
		asksLogin(main, R.id.btn6, true);
		// 游客可看理财产品, 购买时要求登录
		main.findViewById(R.id.btn1).performClick();
		started(main, EasyMoneyActivity.class);
		Intent pi = new Intent(main, ProductDetailsActivity.class).putExtra("product",
				CcJsonUtil.json2Bean("{\"ProductCode\":\"NH1001\",\"ProductTitle\":\"稳盈1号\"}", ProductBeanData.class));
		asksLogin(TestSupport.launch(ProductDetailsActivity.class, pi), R.id.product_buy, true);
	}

	@Test
	public void stepTwoCodeCountdownResend() { // J5
		ActivationOneActivity one = TestSupport.launch(ActivationOneActivity.class, null);
		submit(one, PHONE, CARD, ID);
		ActivationTwoActivity two = TestSupport.launch(ActivationTwoActivity.class, TestSupport.nextStarted(one));
		final Button resend = (Button) two.findViewById(R.id.nh_jh_restart_btn);
		assertFalse(resend.isClickable());
		idle(1000);
		assertEquals("29秒后重发", resend.getText().toString());
		two.onBackPressed();
		assertEquals("为防止多次获取验证码,请14秒后返回", TestSupport.toast());
		assertFalse(two.isFinishing());
		code(two, "12345");
		assertEquals("请输入正确的验证码", TestSupport.toast());
		code(two, StubServer.lastCode(PHONE).equals("000000") ? "111111" : "000000");
		TestSupport.waitFor(() -> "验证码错误".equals(TestSupport.toast()));
		idle(30000);
		assertTrue(resend.isClickable());
		assertEquals("获取验证码", resend.getText().toString());
		// 重发成功: 重新倒计时
		resend.performClick();
		TestSupport.waitFor(() -> !resend.isClickable());
		idle(1000);
		assertEquals("29秒后重发", resend.getText().toString());
		code(two, StubServer.lastCode(PHONE));
		Intent next = TestSupport.nextStarted(two);
		assertEquals(CreateGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(PHONE, sp().getString(NHSPConstant.PHONENUMBER, ""));
		assertEquals(CARD, sp().getString(NHSPConstant.BANKNUMBER, ""));
		assertEquals("0", sp().getString(NHSPConstant.PHONE_NUMBER_TYPE, ""));
		assertTrue(two.isFinishing());
		assertTrue("第一步应被关闭", one.isFinishing());
	}

	@Test
	public void stepTwoByState() { // J5: 已有手势去解锁; 修改卡号只返回
		lock().saveLockPattern(cells(0, 1, 2, 5));
		ActivationTwoActivity two = activate(TestSupport.launch(ActivationOneActivity.class, null));
		started(two, UnlockGesturePasswordActivity.class);
		NHApplication.userActionState = "changeCardNum";
		two = activate(TestSupport.launch(ActivationOneActivity.class, null));
		assertNull(shadowOf(two).getNextStartedActivity());
		assertEquals("修改卡号成功", TestSupport.toast());
		assertEquals("login", NHApplication.userActionState);
	}
}

/*
 * Robolectric tests for the personal center and every page it opens: the push and gesture
 * switches, row navigation and unbinding, changing the card through two-step activation, the
 * agreement fields, SMS notification opening, balance queries, transaction records, paged system
 * messages and help. Before each test, the stub server is started and a logged-in phone and card
 * are written to the preference file the app reads. The static helpers (login, prefs, sp, open,
 * dialog, idle, drag, logged) read and write that same shared state. Pages that load from the
 * server are checked by polling with waitFor, and StubServer.stop and start simulate network
 * failures, each failure undone before the test ends.
 */
package cc.android.nonghang.person;

import static cc.android.nonghang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import cc.android.nonghang.R;
import cc.android.nonghang.activity.*;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.SysMessageBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.pullview.CcPullToRefreshView;
import cc.android.nonghang.stub.StubServer;
import cc.android.nonghang.view.CheckSwitchButton;
import cc.android.nonghang.view.TopTabView;
import cn.jpush.android.api.JPushInterface;
import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;
import com.selrelio.view.LockPatternUtils;
import com.selrelio.view.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

/** 个人中心及其信息页 */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	static final String PHONE = "13812345678", CARD = "6200001234567890123";

	@Before
	public void setUp() {
		server();
		login(PHONE);
	}

	/** 激活后留下的登录状态 */
	static void login(String phone) {
		// The number type is always "0" here; the record tests call this again to switch customers
		// while the card stays the same.
		prefs().edit().putString(NHSPConstant.PHONENUMBER, phone).putString(NHSPConstant.BANKNUMBER, CARD)
				.putString(NHSPConstant.PHONE_NUMBER_TYPE, "0").commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cc_shared_preferences", 0);
	}

	static String sp(String key) {
		// A missing key reads as "", which is why cleared values are compared against the empty
		// string.
		return prefs().getString(key, "");
	}

	static <T extends Activity> T open(Class<T> cls, String key, String value) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
		// A null key opens the page with a bare explicit intent and no extra.
		return launch(cls, key == null ? in : in.putExtra(key, value));
	}

	static String text(Object v) {
		return ((TextView) v).getText().toString();
	}

	static Dialog dialog() {
		// Unlike the payment tests' helper, this returns null when no dialog exists and does not
		// check isShowing.
		return ShadowDialog.getLatestDialog();
	}

	static void idle() {
		// Advances the main looper by 100 ms of virtual time, running any runnables posted within
		// that window, such as list scrolls after setSelection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// 开关保存值, 推送停止与恢复, 手势标志取反; 推送与统计调用
	@Test
	public void switches() {
		// Puts push into the running state first, so the stopped check after the click reflects
		// only the switch.
		JPushInterface.resumePush(null);
		PersonCenterActivity a = open(PersonCenterActivity.class, null, null);
		// The masked number keeps the first three and last four digits.
		assertEquals("138****5678", text(a.findViewById(R.id.person_currentMobileNumber)));
		assertEquals("尾号" + CARD, text(a.findViewById(R.id.person_CurrentCardNumber)));
		assertEquals(View.GONE, a.findViewById(R.id.center_other).getVisibility());
		CheckSwitchButton push = (CheckSwitchButton) a.findViewById(R.id.nh_ispush);
		CheckSwitchButton gesture = (CheckSwitchButton) a.findViewById(R.id.nh_ispath);
		// Both switches start unchecked; checking push writes "true" and stops push, while
		// checking gesture turns gesture display off.
		assertFalse(push.isChecked());
		assertFalse(gesture.isChecked());
		push.performClick();
		assertEquals("true", sp(NHSPConstant.ISJIPUSH));
		assertTrue(JPushInterface.isPushStopped(null));
		gesture.performClick();
		assertFalse(SaveSp.getIsShowGesture(a));
		// 再次打开: 两个开关按保存值恢复
		a = open(PersonCenterActivity.class, null, null);
		push = (CheckSwitchButton) a.findViewById(R.id.nh_ispush);
		gesture = (CheckSwitchButton) a.findViewById(R.id.nh_ispath);
		// On reopening, both switches are restored from the saved values, and clicking again
		// reverses each effect.
		assertTrue(push.isChecked() && gesture.isChecked());
		push.performClick();
		gesture.performClick();
		assertEquals("", sp(NHSPConstant.ISJIPUSH));
		assertFalse(JPushInterface.isPushStopped(null));
		assertTrue(SaveSp.getIsShowGesture(a));
		// 应用启动时初始化推送, 页面上报统计
		assertTrue(logged("JPushInterface", "init NHApplication"));
		assertTrue(logged("MobclickAgent", "onPageStart SplashScreen"));
	}

	static boolean logged(String tag, String msg) {
		// Returns true on the first log entry under the tag whose message equals msg exactly.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag))
			if (i.msg.equals(msg))
				return true;
		return false;
	}

	// 各行打开其页面; 注销: 取消不变, 确定清除手机号与手势并打开激活
	@Test
	public void rowsAndUnbind() {
		PersonCenterActivity a = open(PersonCenterActivity.class, null, null);
		// Rows and target classes are paired by index; the two RecordActivity rows at indices 3
		// and 4 must carry type "1" and "2" (i - 2).
		int[] rows = { R.id.person_mod4, R.id.person_mod5, R.id.person_mod6, R.id.person_mod7, R.id.person_mod8,
				R.id.person_mod10, R.id.person_mod11, R.id.person_mod9 };
		Class<?>[] to = { BalanceQueryActivity.class, AgreementActivity.class, MessageOpenActivity.class, RecordActivity.class,
				RecordActivity.class, SysMessageActivity.class, HelpActivity.class, UnlockGesturePasswordActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent in = nextStarted(a);
			assertEquals(to[i].getName(), in.getComponent().getClassName());
			if (i == 3 || i == 4)
				assertEquals(String.valueOf(i - 2), in.getStringExtra("type"));
		}
		// The last row visited, the gesture row, leaves the action state at "changePassword".
		assertEquals("changePassword", NHApplication.userActionState);
		LockPatternUtils lock = NHApplication.getInstance_2().getLockPatternUtils();
		// A four-cell pattern is saved so the test can show that unbinding deletes it.
		lock.saveLockPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1)));
		a.findViewById(R.id.person_mod3).performClick();
		// On the unbind dialog, btn_positive is the cancel path: phone and pattern stay and
		// nothing starts.
		dialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(PHONE, sp(NHSPConstant.PHONENUMBER));
		assertTrue(lock.savedPatternExists());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.person_mod3).performClick();
		assertTrue(dialog().isShowing());
		// btn_negative is the confirming button: it clears the phone and the pattern, resets the
		// action state and opens activation in a fresh task.
		dialog().findViewById(R.id.btn_negative).performClick();
		assertEquals("", sp(NHSPConstant.PHONENUMBER));
		assertEquals("login", NHApplication.userActionState);
		assertFalse(lock.savedPatternExists());
		Intent in = nextStarted(a);
		assertEquals(ActivationOneActivity.class.getName(), in.getComponent().getClassName());
		// The flags are compared for exact equality, so no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, in.getFlags());
	}

	// 绑定卡号经两步激活换成本人的另一张卡, 回到个人中心显示新卡
	@Test
	public void changeCard() {
		// The controller is kept so the same instance can be cycled through a restart after the
		// card changes.
		ActivityController<PersonCenterActivity> ctl = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		PersonCenterActivity a = ctl.get();
		a.findViewById(R.id.person_mod2).performClick();
		assertEquals("changeCardNum", NHApplication.userActionState);
		ActivationOneActivity one = launch(ActivationOneActivity.class, nextStarted(a));
		String card = "6200001234567890456";
		((EditText) one.findViewById(R.id.nh_jh_EditText1)).setText(PHONE);
		((EditText) one.findViewById(R.id.nh_jh_EditText2)).setText(card);
		((EditText) one.findViewById(R.id.nh_jh_EditText3)).setText("110105198803062512");
		one.findViewById(R.id.nh_jh_next).performClick();
		ActivationTwoActivity two = launch(ActivationTwoActivity.class, nextStarted(one));
		((EditText) two.findViewById(R.id.nh_auth_code)).setText(StubServer.lastCode(PHONE));
		two.findViewById(R.id.nh_jh_submit_btn).performClick();
		// Submission completes asynchronously, so the test waits for the activity to finish.
		waitFor(two::isFinishing);
		assertEquals("修改卡号成功", toast());
		assertEquals("login", NHApplication.userActionState);
		assertEquals(card, sp(NHSPConstant.BANKNUMBER));
		// Restarting makes the page re-read preferences, which is when it shows the new card.
		ctl.pause().stop().restart().start().resume();
		assertEquals("尾号" + card, text(a.findViewById(R.id.person_CurrentCardNumber)));
	}

	// getinformation 的字段
	@Test
	public void agreement() {
		final AgreementActivity a = open(AgreementActivity.class, null, null);
		// The fields load asynchronously; a non-empty name is taken as the sign that all eight are
		// filled.
		waitFor(() -> text(a.findViewById(R.id.agreement_name)).length() > 0);
		int[] ids = { R.id.agreement_phone, R.id.agreement_account, R.id.agreement_name, R.id.agreement_identity_id,
				R.id.agreement_risk_level, R.id.agreement_risk_enddate, R.id.agreement_minimum_money, R.id.agreement_open_date };
		String[] want = { PHONE, CARD, "王明", "110105198803062512", "稳健型", "2026-03-31", "100.00", "2023-05-12" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(want[i], text(a.findViewById(ids[i])));
	}

	// 协议勾选, 本地协议页, 金额检查, 确认发 DXKT 短信, 然后提示
	@Test
	public void messageOpen() throws Exception {
		MessageOpenActivity a = open(MessageOpenActivity.class, null, null);
		EditText amount = (EditText) a.findViewById(R.id.messageopen_et);
		View tick = a.findViewById(R.id.messageopen_deal_img), ok = a.findViewById(R.id.messageopen_confirm);
		assertEquals("10", amount.getText().toString());
		// Two clicks leave the box unticked, as the toast that follows confirms; the single click
		// further down ticks it.
		tick.performClick();
		tick.performClick();
		ok.performClick();
		assertEquals("未同意协议", toast());
		a.findViewById(R.id.messageopen_deal_tv).performClick();
		AgreementSimpleActivity s = launch(AgreementSimpleActivity.class, nextStarted(a));
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) s.findViewById(R.id.agreement_simple_web)).getLastLoadedUrl());
		// The bundled agreement page must exist and begin with a nonzero byte.
		assertTrue(s.getAssets().open("agreement.html").read() > 0);
		tick.performClick();
		// Empty input and an amount below 10 are refused with matching messages.
		String[] bad = { "", "9" }, why = { "起点金额不能为空", "起点金额不能低于10元" };
		for (int i = 0; i < bad.length; i++) {
			amount.setText(bad[i]);
			ok.performClick();
			assertEquals(why[i], toast());
		}
		// "1O" ends in a letter; it opens no dialog at all, and dialog() returning null shows none
		// has been created so far.
		amount.setText("1O");
		ok.performClick();
		assertNull(dialog());
		amount.setText("10");
		ok.performClick();
		Dialog d = dialog();
		assertEquals("动账起点金额：10元", text(d.findViewById(R.id.tv_title1)));
		assertEquals("开通手机号：138****5678", text(d.findViewById(R.id.tv_title2)));
		d.findViewById(R.id.btn_positive).performClick();
		// The expected signature is the MD5 of phone plus "DXKT10", written as 32 lowercase hex
		// digits with zero padding.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((PHONE + "DXKT10").getBytes())));
		assertEquals(NHConstant.ChannelMobile, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("DXKT#10#" + md5, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertNotSame(d, dialog());
		// The notice is a different dialog, and its text is searched anywhere in the window's view
		// tree.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("开通请求已提交,请注意查看短信回复"));
		dialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	// 本卡余额; 他卡为空拒绝; 不属于本人的卡显示服务器原因
	@Test
	public void balance() {
		BalanceQueryActivity a = open(BalanceQueryActivity.class, null, null);
		assertEquals(CARD, text(a.findViewById(R.id.balanse_query_cur_card)));
		a.findViewById(R.id.nh_balanse_query_mod1).performClick();
		final BalanceQueryDetailsActivity d = launch(BalanceQueryDetailsActivity.class, nextStarted(a));
		assertEquals(CARD, text(d.findViewById(R.id.cardNum)));
		// The balance loads asynchronously from the stub for the bound card.
		waitFor(() -> text(d.findViewById(R.id.cardYu)).equals("128560.35"));
		((EditText) a.findViewById(R.id.balanse_query_other_card)).setText("  ");
		a.findViewById(R.id.nh_query_right_btn).performClick();
		assertEquals("卡号不能为空", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		((EditText) a.findViewById(R.id.balanse_query_other_card)).setText("6200009999999999999");
		a.findViewById(R.id.nh_query_right_btn).performClick();
		final BalanceQueryDetailsActivity o = launch(BalanceQueryDetailsActivity.class, nextStarted(a));
		// For a card not owned by this customer, the server's reason appears as a toast and the
		// balance stays blank.
		waitFor(() -> "卡号6200009999999999999不属于该手机号的客户".equals(toast()));
		assertEquals("", text(o.findViewById(R.id.cardYu)));
	}

	// 页签 "全部/查看" 再按年月, 点页签显示该月记录
	@Test
	public void recordTabs() {
		final RecordActivity a = open(RecordActivity.class, "type", "1");
		final ListView list = (ListView) a.findViewById(R.id.record_lv);
		waitFor(() -> list.getAdapter() != null);
		// The tab views sit two levels inside the TopTabView; there are five, the first being
		// "view all" and the rest year-month tabs.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.record_tab)).getChildAt(0)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		assertEquals("查看\n全部\n", texts(tabs.getChildAt(0)));
		assertEquals("12月\n2024\n", texts(tabs.getChildAt(2)));
		assertEquals(4, list.getAdapter().getCount());
		// The December 2024 tab filters the list to its single record; the first tab restores all
		// four.
		tabs.getChildAt(2).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("购买 季季红3期\n"));
		tabs.getChildAt(0).performClick();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_zhu).getVisibility());
		// 超出页签数: 不滚动也不出错
		((TopTabView) a.findViewById(R.id.record_tab)).setCurrentItem(5);
		idle();
	}

	// 充值与缴费的标签; 无记录时提示, 注释隐藏, 空视图
	@Test
	public void recordLabelsAndNone() {
		final RecordActivity a = open(RecordActivity.class, "type", "2");
		final ListView list = (ListView) a.findViewById(R.id.record_lv);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("手机充值\n充值日期:\n2025-01-12\n"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("缴费条码:\n310045678901234567890123\n"));
		// 没有标题的记录
		login("18623456789");
		final RecordActivity c = open(RecordActivity.class, "type", "2");
		final ListView untitled = (ListView) c.findViewById(R.id.record_lv);
		waitFor(() -> untitled.getAdapter() != null);
		assertTrue(texts(untitled.getAdapter().getView(1, null, untitled)).startsWith("缴费日期:\n2024-12-20\n"));
		// A customer without records gets a toast, a hidden note and a visible empty view.
		login("18934567890");
		final RecordActivity b = open(RecordActivity.class, "type", "2");
		final ListView empty = (ListView) b.findViewById(R.id.record_lv);
		waitFor(() -> empty.getEmptyView() != null);
		assertEquals("暂无记录", toast());
		assertEquals(View.GONE, b.findViewById(R.id.record_zhu).getVisibility());
		assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
	}

	/** 在下拉刷新容器上用手指拖动 dy (正为下拉, 负为上拉) */
	static void drag(View v, int dy) {
		// Sends down at y 200, a 20 px step in the drag direction, a move to 200+dy and an up
		// there, 10 ms apart; for dy -300 the y values are 200, 180, -100, -100.
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] y = { 200, 200 + Integer.signum(dy) * 20, 200 + dy, 200 + dy };
		for (int i = 0; i < act.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, act[i], 100, y[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	// 首页10条, 上拉加载到 AllCount 后关闭, 下拉刷新回第一页并保存时间, 点开详情
	@Test
	public void messages() {
		// Seeds the last refresh time so the header shows it before any refresh has happened.
		prefs().edit().putString(NHSPConstant.LAST_REFRESH_TIME, "2025-01-01 08:00:00").commit();
		SysMessageActivity a = open(SysMessageActivity.class, null, null);
		final CcPullToRefreshView pull = (CcPullToRefreshView) a.findViewById(R.id.mPullRefreshView);
		final ListView list = (ListView) a.findViewById(R.id.mList);
		assertTrue(texts(pull.getHeaderView()).contains("最后更新：2025-01-01 08:00:00"));
		waitFor(() -> list.getCount() == 10);
		assertEquals("春节期间服务安排", text(list.getAdapter().getView(0, null, list).findViewById(R.id.beans_msg_title)));
		// Each pass first fails a load with the server stopped (a load-more before page two, a
		// pull-down before page three), checks the count is unchanged, then loads more until n
		// items show.
		for (final int n : new int[] { 20, 25 }) {
			assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
			// 先失败一次(第二页前加载更多, 第三页前下拉刷新): 不跳页, 不重复
			StubServer.stop();
			// The count of completed http() tasks shows when the failed request has finished,
			// since the list itself does not change.
			long done = http().getCompletedTaskCount();
			int before = list.getCount();
			list.setSelection(n == 20 ? before - 1 : 0);
			idle();
			drag(pull, n == 20 ? -300 : 300);
			waitFor(() -> http().getCompletedTaskCount() > done && !a.mDownDialog.isShowing());
			StubServer.start();
			assertEquals(before, list.getCount());
			list.setSelection(list.getCount() - 1);
			idle();
			drag(pull, -300);
			waitFor(() -> list.getCount() == n && !a.mDownDialog.isShowing());
		}
		assertEquals("短信银行开通", ((SysMessageBeanData) list.getItemAtPosition(24)).getMessageTitle());
		assertEquals(View.GONE, pull.getFooterView().getVisibility());
		// 到底后不再加载
		list.setSelection(24);
		idle();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pull.getHeaderView().getLayoutParams();
		int top = lp.topMargin;
		drag(pull, -300);
		assertEquals(top, lp.topMargin);
		assertEquals("2025-01-01 08:00:00", sp(NHSPConstant.LAST_REFRESH_TIME));
		list.setSelection(0);
		idle();
		// Pull-down refresh goes back to the first 10 items, saves a new time and shows the footer
		// again.
		drag(pull, 300);
		waitFor(() -> list.getCount() == 10 && !a.mDownDialog.isShowing());
		String time = sp(NHSPConstant.LAST_REFRESH_TIME);
		assertNotEquals("2025-01-01 08:00:00", time);
		assertTrue(texts(pull.getHeaderView()).contains("最后更新：" + time));
		assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		final SysMessageDetailsActivity d = launch(SysMessageDetailsActivity.class, nextStarted(a));
		assertEquals("春节期间服务安排", text(d.findViewById(R.id.message_title)));
		assertEquals("2025-01-20 09:30:00", text(d.findViewById(R.id.message_time)));
		assertEquals("春节期间照常服务, 理财赎回顺延至节后第一个工作日。", text(d.findViewById(R.id.message_content)));
		final ImageView img = (ImageView) d.findViewById(R.id.message_img);
		// The image loads asynchronously; the stub serves one 320 px wide.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertEquals(320, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
	}

	// 帮助列表; 服务器不可达时显示空视图
	@Test
	public void help() {
		final HelpActivity a = open(HelpActivity.class, null, null);
		final ListView list = (ListView) a.findViewById(R.id.help_lv);
		// The list has four entries, and its empty view exists but stays hidden.
		waitFor(() -> list.getAdapter() != null && list.getEmptyView() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("如何激活短信银行?\n在激活页面输入预留手机号、银行卡号和身份证号, 获取短信验证码后输入即可完成激活。\n",
				texts(list.getAdapter().getView(0, null, list)));
		assertEquals(View.GONE, list.getEmptyView().getVisibility());
		// The server state is shared across tests, so finally restarts it even when an assertion
		// fails.
		StubServer.stop();
		try {
			final HelpActivity b = open(HelpActivity.class, null, null);
			final ListView none = (ListView) b.findViewById(R.id.help_lv);
			waitFor(() -> none.getEmptyView() != null);
			assertEquals(0, none.getAdapter().getCount());
			assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
			assertEquals("暂无数据", text(none.getEmptyView()));
		} finally {
			StubServer.start();
		}
	}
}

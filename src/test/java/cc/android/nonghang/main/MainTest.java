/*
 * Drives MainActivity against the StubServer, stopping and restarting the server where a test
 * needs an offline phase. Helpers find carousel items by caption, tell a downloaded banner from
 * the placeholder by its 480-pixel width, and return the UpdateDialog that is showing. The app
 * keeps static state (NHConstant.isScanLogin, UpdateDialog's dialog, UpdateUtils.isUpdate) and
 * answers requests on background threads. setUp and tearDown therefore reset that state and wait
 * for the request pool to go idle, so one test's late responses cannot land in the next.
 */
package cc.android.nonghang.main;

import static cc.android.nonghang.TestSupport.launch;
import static cc.android.nonghang.TestSupport.nextStarted;
import static cc.android.nonghang.TestSupport.texts;
import static cc.android.nonghang.TestSupport.toast;
import static cc.android.nonghang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.EasyMoneyActivity;
import cc.android.nonghang.activity.ImageScanActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.activity.PayCostActivity;
import cc.android.nonghang.activity.PersonCenterActivity;
import cc.android.nonghang.activity.TopUpActivity;
import cc.android.nonghang.activity.WebActivity;
import cc.android.nonghang.bean.AppUpdateBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.service.UpdateService;
import cc.android.nonghang.stub.StubServer;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.view.UpdateDialog;
import cc.android.nonghang.viewflow.ViewFlow;

import cn.looip.filedownload.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * 主菜单: 轮播图, 网页按钮, 更新, 短信通道号码, 两次返回退出
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Captions of the first and last carousel items as the server sends them.
	 */
	private static final String FIRST = "新春理财季 稳盈1号火热发售", LAST = "短信银行 安全便捷";
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.server();
		// This static flag is reset here so a value left by another test does not change what
		// MainActivity does.
		NHConstant.isScanLogin = false;
	}

	@After
	public void tearDown() {
		// 等本测试的请求都应答完: 迟到的应答会在下一个测试里处理(如把轮播图写进其缓存)
		waitFor(() -> TestSupport.http().getActiveCount() == 0);
		UpdateDialog.dismissDialog();
		// This flag is static too; if left true, it would affect the update flow of the next test.
		UpdateUtils.isUpdate = false;
	}

	private static MainActivity main() {
		return launch(MainActivity.class, new Intent());
	}

	/** 轮播中显示该文字的那一项, 没有时 null */
	private static View item(MainActivity a, String caption) {
		ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow_flow);
		for (int i = 0; i < flow.getChildCount(); i++) {
			View v = flow.getChildAt(i);
			// contentEquals compares characters with the CharSequence returned by getText, which
			// need not be a String.
			if (caption.contentEquals(((TextView) v.findViewById(R.id.viewflow_title)).getText())) {
				return v;
			}
		}
		return null;
	}

	/** 该项图片已从服务器下载(480x200的横幅) */
	private static boolean loaded(View item) {
		Drawable d = item == null ? null : ((ImageView) item.findViewById(R.id.viewflow_img)).getDrawable();
		// A missing item or a drawable that is not a BitmapDrawable also gives false, so only a
		// downloaded 480-wide banner passes.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 480;
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static UpdateDialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only an UpdateDialog that is currently showing counts. A dismissed dialog, or a
		// different kind as the latest dialog, gives null.
		return d instanceof UpdateDialog && d.isShowing() ? (UpdateDialog) d : null;
	}

	// 无服务器无缓存时占位图; 服务器的图片和文字并缓存; 服务器不可达时从缓存显示
	@Test
	public void carouselFromServerThenCacheElsePlaceholders() {
		// Phase one runs offline with no cache: three placeholder items appear with no caption
		// text.
		StubServer.stop();
		try {
			final MainActivity a = main();
			final ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow_flow);
			waitFor(() -> flow.getAdapter() != null);
			assertEquals(3, flow.getViewsCount());
			ImageView img = (ImageView) flow.getSelectedView().findViewById(R.id.viewflow_img);
			// getCreatedFromResId tells which resource the drawable was loaded from.
			assertEquals(R.drawable.default_bitmap, shadowOf(img.getDrawable()).getCreatedFromResId());
			assertEquals("", texts(flow));
		} finally {
			StubServer.start();
		}
		final MainActivity b = main();
		waitFor(() -> loaded(item(b, FIRST)) && loaded(item(b, LAST)));
		// Loading from the server also stores the captions under the MainActivity_title key. This
		// is the cache that lets the offline phase below still show both captions.
		assertNotNull(NHUtils.readData("MainActivity_title"));
		StubServer.stop();
		try {
			final MainActivity c = main();
			waitFor(() -> item(c, FIRST) != null && item(c, LAST) != null);
		} finally {
			StubServer.start();
		}
	}

	// 点击有网址的图打开网页(离线时提示), 无网址的打开图片页
	@Test
	public void carouselTapOpensWebOrImage() {
		final MainActivity a = main();
		waitFor(() -> item(a, FIRST) != null && item(a, LAST) != null);
		// 圆点在标题的文字区右边, 不压住文字
		TextView caption = (TextView) item(a, FIRST).findViewById(R.id.viewflow_title);
		assertTrue(caption.getWidth() > 0);
		// The indicator's left edge is at or beyond the caption's text area (width minus right
		// padding), so the dots do not overlap the text.
		assertTrue(a.findViewById(R.id.viewflow_indic).getLeft() >= caption.getWidth() - caption.getPaddingRight());
		item(a, FIRST).performClick();
		Intent web = nextStarted(a);
		assertEquals(WebActivity.class.getName(), started(web));
		assertEquals("详情", web.getStringExtra("webTitle"));
		assertEquals(StubServer.baseUrl() + "/web/market", web.getStringExtra("webUrl"));

		// The last item has no web address, so tapping it opens ImageScanActivity with the image
		// URL in path.
		item(a, LAST).performClick();
		Intent scan = nextStarted(a);
		assertEquals(ImageScanActivity.class.getName(), started(scan));
		assertEquals(StubServer.baseUrl() + "/img/banner3.png", scan.getStringExtra("path"));
		final ImageScanActivity s = launch(ImageScanActivity.class, scan);
		// The page title is followed directly by the caption, because texts lists views in tree
		// order.
		assertTrue(texts(s.getWindow().getDecorView()).contains("详情\n" + LAST));
		final ImageView img = (ImageView) s.findViewById(R.id.imagescan_img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);

		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so the tap shows a toast and
		// starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		item(a, FIRST).performClick();
		assertEquals("网络连接失败!", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// 按钮4,5,7,8用getweburl的地址打开网页; 未应答时地址为空
	@Test
	public void webButtonsOpenTheirUrls() {
		StubServer.stop();
		try {
			MainActivity a = main();
			// Before any answer the stored address is empty. WebActivity still opens, receives ""
			// and shows its no-address toast.
			a.findViewById(R.id.btn4).performClick();
			WebActivity w = launch(WebActivity.class, nextStarted(a));
			assertEquals("", w.getIntent().getStringExtra("webUrl"));
			assertEquals("暂无网页地址", toast());
		} finally {
			StubServer.start();
		}
		final MainActivity a = main();
		final Intent[] got = new Intent[1];
		// The click happens inside the poll. Each click before the address arrives starts a
		// WebActivity with an empty URL, which getNextStartedActivity consumes, until one intent
		// carries the address.
		waitFor(() -> {
			a.findViewById(R.id.btn4).performClick();
			got[0] = shadowOf(a).getNextStartedActivity();
			return got[0] != null && !got[0].getStringExtra("webUrl").isEmpty();
		});
		WebActivity w = launch(WebActivity.class, got[0]);
		assertEquals(a.getString(R.string.title_marketinformation), w.getTitleBar().getTitleTextButton().getText().toString());
		WebView view = (WebView) w.findViewById(R.id.main_web_view);
		// getLastLoadedUrl shows the WebView actually loaded the address, not just received it as
		// an extra.
		assertEquals(StubServer.baseUrl() + "/web/market", shadowOf(view).getLastLoadedUrl());
		int[][] buttons = { { R.id.btn5, R.string.title_easylottery }, { R.id.btn7, R.string.title_financialassistant },
				{ R.id.btn8, R.string.title_nodepositioning } };
		String[] pages = { "lottery", "assistant", "outlets" };
		// Buttons 5, 7 and 8 pair by index with their title string and their server page.
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i][0]).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(a.getString(buttons[i][1]), it.getStringExtra("webTitle"));
			assertEquals(StubServer.baseUrl() + "/web/" + pages[i], it.getStringExtra("webUrl"));
		}
	}

	// 提示更新, 确定后服务下载到APK_ROOT并发出安装意图; 下载失败时提示; 强制更新无"否"且不能返回
	@Test
	public void updateOfferedAcceptedAndDownloaded() {
		// 返回键取消后, 下一个主界面弹出它自己的更新框
		main();
		// With the installed version left unchanged, each MainActivity offers an update.
		waitFor(() -> updateDialog() != null);
		UpdateDialog first = updateDialog();
		first.onBackPressed();
		assertFalse(first.isShowing());
		MainActivity a = main();
		waitFor(() -> updateDialog() != null);
		UpdateDialog d = updateDialog();
		// A new dialog instance appears, so cancelling the first did not suppress the prompt for
		// later screens.
		assertNotSame(first, d);
		assertTrue(((TextView) d.findViewById(R.id.updateMessage)).getText().toString().startsWith("1.1"));
		// A non-forced update keeps the No button.
		assertEquals(View.VISIBLE, d.findViewById(R.id.updateBtnNo).getVisibility());
		d.findViewById(R.id.updateBtnOk).performClick();
		assertFalse(d.isShowing());
		Intent svc = shadowOf(mApp).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started(svc));

		// The service is created and started by hand with the intent the dialog sent, because
		// Robolectric does not run started services by itself.
		ServiceController<UpdateService> sc = Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent[] got = new Intent[1];
		// The assignment inside the condition keeps the intent once it appears.
		waitFor(() -> (got[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, got[0].getAction());
		assertEquals("application/vnd.android.package-archive", got[0].getType());
		File apk = new File(got[0].getData().getPath());
		assertEquals(new File(UpdateUtils.APK_ROOT, "nonghang-1.1.apk"), apk);
		// The length must match the served file exactly, so a partial download fails here.
		assertEquals(24576, apk.length());
		// 通知显示过进度, 完成后取消(下载可能在startCommand空转主线程时就已完成, 故从服务取通知)
		android.app.Notification n = ReflectionHelpers.getField(sc.get(), "updateNotification");
		// Applying contentView inflates the RemoteViews into a real view, so the last progress
		// text can be read.
		View shown = n.contentView.apply(mApp, new FrameLayout(mApp));
		assertEquals("100%", ((TextView) shown.findViewById(R.id.percent)).getText().toString());
		// Zero notifications left means the progress notification was cancelled at the end.
		assertEquals(0, shadowOf(nm).size());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
		assertFalse(UpdateUtils.isUpdate);

		// 下载失败(服务器无此文件): 提示, 不安装
		AppUpdateBean bean = (AppUpdateBean) svc.getSerializableExtra("UpdateDataBean");
		// Appending .none points the download at a file the server does not have.
		bean.setUpdateUrl(bean.getUpdateUrl() + ".none");
		svc.putExtra("UpdateDataBean", bean);
		// startId 2 separates this run from the first. The test waits until the service stops
		// itself after the failure.
		final ServiceController<UpdateService> bad = Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 2);
		waitFor(() -> shadowOf(bad.get()).isStoppedBySelf());
		assertEquals("\u62b1\u6b49\uff0c\u7248\u672c\u66f4\u65b0\u4e0b\u8f7d\u51fa\u9519\u5566", toast());
		assertNull(shadowOf(mApp).getNextStartedActivity());

		// 强制更新
		d = UpdateDialog.showDialog(a, "info", "true", v -> { });
		assertEquals(View.GONE, d.findViewById(R.id.updateBtnNo).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.update_line).getVisibility());
		d.onBackPressed();
		// Back does not dismiss a forced update dialog.
		assertTrue(d.isShowing());
	}

	// 已是最新版本时, 菜单按钮1,2,3,6打开各自页面
	@Test
	public void menuOpensScreensWhenNoUpdatePending() {
		// Setting the installed versionName to 1.1 matches the offered version, so no update
		// prompt blocks the menu.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.1";
		final MainActivity a = main();
		final Intent[] got = new Intent[1];
		waitFor(() -> {
			// Clicks repeat until the version check finishes and btn1 actually opens a screen.
			a.findViewById(R.id.btn1).performClick();
			return (got[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		assertEquals(EasyMoneyActivity.class.getName(), started(got[0]));
		assertNull(updateDialog());
		// 检查已通过: 直接打开(先清掉检查中多点的那几次)
		while (shadowOf(a).getNextStartedActivity() != null) {
			// Drains the intents left by extra clicks during polling, so the loop below sees only
			// its own starts.
			continue;
		}
		int[] buttons = { R.id.btn2, R.id.btn3, R.id.btn6 };
		Class<?>[] screens = { PayCostActivity.class, TopUpActivity.class, PersonCenterActivity.class };
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			// With the check already passed, each click opens its screen at once, with no waiting.
			assertEquals(screens[i].getName(), started(shadowOf(a).getNextStartedActivity()));
		}
	}

	// 通道号码存为 Mobile/Telecom/Unicom, 按保存的号码类型取用
	@Test
	public void channelNumberByNumberType() {
		final MainActivity a = main();
		// A saved Telecom number signals that the channel numbers from the server are stored.
		waitFor(() -> "106500003333".equals(a.getSharedPreferences("Telecom")));
		// Types 0, 1 and 2 pick the Mobile, Unicom and Telecom numbers, and an empty type gives an
		// empty number.
		String[][] cases = { { "0", "106500001111" }, { "1", "106500002222" }, { "2", "106500003333" }, { "", "" } };
		for (String[] c : cases) {
			a.saveSharedPreferences(NHSPConstant.PHONE_NUMBER_TYPE, c[0]);
			assertEquals(c[1], a.getReceiverMessagePhoneNumber());
		}
		// 没有保存时用默认号码
		a.saveSharedPreferences("Unicom", "");
		a.saveSharedPreferences(NHSPConstant.PHONE_NUMBER_TYPE, "1");
		// Type 1 selects Unicom, so the empty stored value is replaced by
		// NHConstant.ChannelUnicom.
		assertEquals(NHConstant.ChannelUnicom, a.getReceiverMessagePhoneNumber());
	}

	// 两秒内按两次返回退出, 一次只提示
	@Test
	public void backTwiceLeaves() {
		MainActivity a = main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		// The first back press only shows a toast and leaves the activity running.
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
		// The second press is sent right after the first, well inside the two-second window, so
		// the activity finishes.
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}
}

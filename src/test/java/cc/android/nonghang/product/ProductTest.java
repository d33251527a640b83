/*
 * Robolectric tests drive the wealth-product screens against the stub server. main() stores an
 * activated login, launches MainActivity and dismisses the update dialog. easyMoney, list and open
 * then walk from the main button to the two-tab pager, one tab's list and a product detail
 * activity. Each helper launches the intent that the previous activity recorded through
 * nextStarted, so they must be called in that order. The tests cover tab colors and rows, detail
 * fields, buy checks ending in an SMS with an order code, the amount-in-words formatter and the
 * share intents.
 */
package cc.android.nonghang.product;

import static cc.android.nonghang.TestSupport.launch;
import static cc.android.nonghang.TestSupport.nextStarted;
import static cc.android.nonghang.TestSupport.texts;
import static cc.android.nonghang.TestSupport.toast;
import static cc.android.nonghang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.BuyActivity;
import cc.android.nonghang.activity.EasyMoneyActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.activity.PersonCenterActivity;
import cc.android.nonghang.activity.ProductDetailsActivity;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.PhoneNumberUtil;
import cc.android.nonghang.utils.SimpleMoneyFormat;
import cc.android.nonghang.view.UpdateDialog;
import cc.android.utils.CcJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * 理财产品: 两个标签的列表, 详情, 购买发短信, 分享
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // 三行产品都在屏上
public class ProductTest {

	// stub-data.json 的客户(移动号段)
	private static final String PHONE = "13812345678", CARD = "6200001234567890123";

	/** 激活后的登录状态, 打开主界面并等它取回短信通道号码 */
	private static MainActivity main() {
		// Runs before the launch below, because the wait after it depends on answers to requests
		// made at startup.
		TestSupport.server();
		// false means an activated customer rather than a guest; StartFlowTest shows the guest
		// button setting it to true.
		NHConstant.isScanLogin = false;
		// Same preference file that StartFlowTest.sp() reads. The phone number type is stored as
		// its string form, and the buy test later relies on it to choose the mobile channel
		// number.
		RuntimeEnvironment.getApplication().getSharedPreferences("cc_shared_preferences", 0).edit()
				.putString(NHSPConstant.PHONENUMBER, PHONE).putString(NHSPConstant.BANKNUMBER, CARD)
				.putString(NHSPConstant.PHONE_NUMBER_TYPE, PhoneNumberUtil.getPhoneNumberType(PHONE) + "").commit();
		// Robolectric only records started intents, so every later screen is launched by hand from
		// the intent its predecessor recorded.
		final MainActivity main = launch(MainActivity.class, new Intent());
		// 启动时的更新检查(有新版本则弹框)和通道号码都完成
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && !main.getSharedPreferences("Mobile").isEmpty());
		// 不更新
		ShadowDialog.getLatestDialog().findViewById(R.id.updateBtnNo).performClick();
		// The returned activity has its update dialog dismissed, so the next click reaches the
		// main buttons.
		return main;
	}

	/** 从主界面的理财按钮进入两个标签的产品界面 */
	private static EasyMoneyActivity easyMoney(MainActivity main) {
		// btn1 is the wealth-product entry; nextStarted takes the intent the click recorded.
		main.findViewById(R.id.btn1).performClick();
		Intent intent = nextStarted(main);
		assertEquals(EasyMoneyActivity.class.getName(), intent.getComponent().getClassName());
		return launch(EasyMoneyActivity.class, intent);
	}

	/** 第page页的列表(等它载入n个产品) */
	private static ListView list(EasyMoneyActivity a, int page, final int n) {
		// Polls rather than reading once, because the fragment's view and its list load after
		// launch.
		ViewPager pager = (ViewPager) a.findViewById(R.id.easymoney_pager);
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		// A one-element array lets the lambda hand out the ListView it found, since a lambda
		// cannot assign a local variable.
		final ListView[] lv = new ListView[1];
		waitFor(() -> f.getView() != null
				&& (lv[0] = (ListView) f.getView().findViewById(R.id.product_selling_lv)).getChildCount() == n);
		// getChildCount counts laid-out rows only, so n must fit on screen for the wait to end.
		return lv[0];
	}

	/** 点列表的第i行, 打开产品详情 */
	private static ProductDetailsActivity open(EasyMoneyActivity a, ListView lv, int i) {
		// Position and id are both i; the detail activity gets its product from the intent this
		// click records.
		lv.performItemClick(lv.getChildAt(i), i, i);
		return launch(ProductDetailsActivity.class, nextStarted(a));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 第i个标签背后的颜色 */
	private static int backing(ViewGroup tabs, int i) {
		// getCurrent() returns the drawable for the tab's present state. The background must be a
		// ColorDrawable or the cast fails, and an unselected tab reads as color 0.
		return ((ColorDrawable) tabs.getChildAt(i).getBackground().getCurrent()).getColor();
	}

	private static Dialog dialog() {
		// Asserting isShowing makes a leftover, already-dismissed dialog fail here instead of
		// later.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void tabsListProductsAndDetails() {
		EasyMoneyActivity a = easyMoney(main());
		ViewPager pager = (ViewPager) a.findViewById(R.id.easymoney_pager);
		// The tab strip's first child is the container that holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.easymoney_tabs)).getChildAt(0);
		int white = a.getResources().getColor(R.color.white), green = a.getResources().getColor(R.color.nh_title_bg);
		// texts() ends every tab label with a newline, so two tabs give two newline-terminated
		// labels.
		assertEquals("在售产品\n待售产品\n", texts(tabs));
		// 选中的白字衬绿底, 另一个灰字无底色
		assertEquals(white, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals(green, backing(tabs, 0));
		assertTrue(white != ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(0, backing(tabs, 1));

		// 在售: 全角数字已转半角, 只有推荐的产品有标记, 图片已下载
		ListView lv = list(a, 0, 3);
		String[] titles = { "稳盈1号", "月月升2期", "季季红3期" };
		for (int i = 0; i < 3; i++) {
			View row = lv.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.product_item_title)).getText().toString());
			assertEquals(i == 0, row.findViewById(R.id.product_item_recommended).getVisibility() == View.VISIBLE);
			final ImageView img = (ImageView) row.findViewById(R.id.product_item_path);
			// Images arrive asynchronously, so each row is polled until its ImageView holds a
			// bitmap of the expected width.
			waitFor(() -> img.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96);
		}
		View row = lv.getChildAt(1);
		// Row 1 joins limit, yield and minimum amount: the yield keeps two decimals plus a percent
		// sign, and the amount keeps two decimals.
		assertEquals("30天|3.60%|50000.00", ((TextView) row.findViewById(R.id.product_item_limit)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.product_item_yield)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.product_item_minimummoney)).getText());

		// 点第二个标签: 换页, 选中色跟着换; 待售的两个产品
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(white, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(green, backing(tabs, 1));
		assertTrue(white != ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals(0, backing(tabs, 0));
		// The pending tab holds two products.
		ListView wait = list(a, 1, 2);
		assertEquals("年年丰1号", ((TextView) wait.getChildAt(0).findViewById(R.id.product_item_title)).getText().toString());

		// 在售产品详情: 每个字段, 有购买按钮
		ProductDetailsActivity d = open(a, lv, 0);
		// want and ids are parallel arrays, and entry i of one is checked against entry i of the
		// other.
		String[] want = { "NH1001", "稳盈1号", "90天", "人民币", "非保本浮动收益", "2025-01-25", "2025-04-25", "R2 稳健",
				"1.00", "2025-01-10", "2025-01-24", "4.20%", "50000.00", "10000.00", "在售", "推荐" };
		int[] ids = { R.id.product_code, R.id.product_title, R.id.product_limit, R.id.product_currency,
				R.id.product_revenutype, R.id.product_startdate, R.id.product_enddate, R.id.product_risklevel,
				R.id.product_unitprice, R.id.product_raisestartdate, R.id.product_raiseenddate, R.id.product_yield,
				R.id.product_minimummoney, R.id.product_increasingmoney, R.id.product_sellstate,
				R.id.product_recommendedflag };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(d, ids[i]));
		}
		// An on-sale product shows the buy button; the pending product below must hide it with
		// GONE.
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_buy).getVisibility());
		// 待售产品详情: 没有购买按钮
		d = open(a, wait, 1);
		assertEquals("稳盈5号", text(d, R.id.product_title));
		assertEquals("待售", text(d, R.id.product_sellstate));
		assertEquals(View.GONE, d.findViewById(R.id.product_buy).getVisibility());
	}

	@Test
	public void buyChecksThenSendsSms() {
		EasyMoneyActivity a = easyMoney(main());
		ProductDetailsActivity d = open(a, list(a, 0, 3), 0);
		d.findViewById(R.id.product_buy).performClick();
		BuyActivity buy = launch(BuyActivity.class, nextStarted(d));
		// The card label is the stored card number after a fixed prefix.
		assertEquals("尾号" + CARD, text(buy, R.id.product_buy_cardid));
		// 最低50000元, 以万为单位预填5
		EditText edit = (EditText) buy.findViewById(R.id.product_buy_edit);
		// The field is in units of ten thousand yuan: a 50000.00 minimum becomes 5.
		assertEquals("5", edit.getText().toString());
		View submit = buy.findViewById(R.id.product_submit);

		edit.setText("");
		submit.performClick();
		assertEquals("请填写购买金额", toast());
		// A non-numeric entry both raises a toast and clears the field, as the next assertion
		// checks.
		edit.setText("5a");
		submit.performClick();
		assertEquals("请填写数字类型", toast());
		assertEquals("", edit.getText().toString());
		edit.setText("3");
		submit.performClick();
		// The pattern accepts 5 or 5.0, so either form of the minimum in ten-thousands passes.
		assertTrue(toast(), toast().matches("最低购买金额不能低于5(\\.0)?万元"));
		// None of the three rejected submissions may send an SMS.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// 前导0去掉: 12万, 大写金额提示
		edit.setText("012");
		assertEquals("壹拾贰万元整", text(buy, R.id.product_buy_unit));
		submit.performClick();
		Dialog confirm = dialog();
		assertEquals("稳盈1号", ((TextView) confirm.findViewById(R.id.tv_title1)).getText().toString());
		assertEquals("购买金额：12万元", ((TextView) confirm.findViewById(R.id.tv_title2)).getText().toString());
		// Confirming sends the SMS immediately through SmsManager, which the shadow records.
		confirm.findViewById(R.id.btn_positive).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106500001111", sms.getDestinationAddress()); // 移动的通道号码
		// The body is type#product code#amount in yuan#order code. The order code comes from the
		// same utility, so the test does not hard-code it.
		assertEquals("DXLC#NH1001#120000#" + NHOrderCodeUtil.getOrderCodeBuy(PHONE, "DXLC", "NH1001", "120000"),
				sms.getText());

		// 提示后回主界面
		Dialog notice = dialog();
		assertTrue(texts(notice.getWindow().getDecorView()).contains("交易已提交,请注意查看短信回复"));
		notice.findViewById(R.id.btn_positive).performClick();
		// The notice's OK button returns to MainActivity with CLEAR_TASK, which drops the buy
		// screens from the back stack.
		Intent home = nextStarted(buy);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// 最低额不足一万元: 预填整1万
		Intent low = new Intent().putExtra("product",
				CcJsonUtil.json2Bean("{\"ProductCode\":\"NH9\",\"ProductMinimumMoney\":\"5000.00\"}", ProductBeanData.class));
		assertEquals("1", ((EditText) launch(BuyActivity.class, low).findViewById(R.id.product_buy_edit)).getText().toString());
	}

	// 系统重建产品界面(如旋转)后, 两个列表照样载入
	@Test
	public void listsAfterRecreate() {
		TestSupport.server();
		// setup() followed by recreate() destroys the activity and builds it again, as a rotation
		// would.
		EasyMoneyActivity a = Robolectric.buildActivity(EasyMoneyActivity.class).setup().recreate().get();
		for (int i = 0; i < 2; i++) { // 分页适配器按此标签找回重建的页
			// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>.
			// Looking fragments up by this tag finds the restored pages, not new ones.
			final Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.easymoney_pager + ":" + i);
			// Page 0 expects 3 products and page 1 expects 2. getCount is used so the check does
			// not depend on how many rows fit on screen.
			final int n = 3 - i;
			waitFor(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.product_selling_lv)).getCount() == n);
		}
	}

	@Test
	public void moneyWords() {
		SimpleMoneyFormat f = SimpleMoneyFormat.getInstance();
		// One example per rule: 1234.5 gives thousands through jiao, with no fen and no 整 ending.
		assertEquals("壹仟贰佰叁拾肆元伍角", f.format("1234.5"));
		// A gap of zero digits inside a section produces one 零, as in 100010.
		assertEquals("壹拾万零壹拾元整", f.format("100010"));
		// An amount above ten thousand with trailing .00 still ends in 整.
		assertEquals("贰仟万零伍佰元整", f.format("20000500.00"));
		// Crosses into the 亿 unit with a single 零 covering the empty groups.
		assertEquals("壹亿零壹元整", f.format("100000001"));
		// A zero jiao between yuan and fen is written as 零 before the fen.
		assertEquals("壹仟零伍元零柒分", f.format("1005.07"));
		// With no yuan, only the fen appears.
		assertEquals("伍分", f.format("0.05"));
		// Zero yields 零元整 rather than an empty string.
		assertEquals("零元整", f.format("0.00"));
	}

	/** 点标题栏的分享, 得到分享选择器的文字 */
	private static void share(Activity a, String content) {
		// scan_right_tv is the title-bar button that shares on both the person-center and
		// product-detail screens.
		a.findViewById(R.id.scan_right_tv).performClick();
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(content, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the subject, then a space, then a fixed download link.
		assertEquals(content + " http://bank-app.example/download/app/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareChooser() {
		MainActivity main = main();
		// btn6 opens PersonCenterActivity for an activated user.
		main.findViewById(R.id.btn6).performClick();
		share(launch(PersonCenterActivity.class, nextStarted(main)), "示例银行推出掌上银行\"示例e理财\"APP啦~");
		EasyMoneyActivity a = easyMoney(main);
		// The product share text quotes the product title, here from row 2.
		share(open(a, list(a, 0, 3), 2), "示例短信通推出新的理财产品啦！\"季季红3期\"");
		// 没有产品时分享不做事
		ProductDetailsActivity none = launch(ProductDetailsActivity.class, new Intent());
		none.findViewById(R.id.scan_right_tv).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}

/*
 * Robolectric tests that drive the bill-payment and phone top-up screens end to end. Before each
 * test, the stub server is started through TestSupport and the logged-in phone, card and number
 * type are written to shared preferences. Each test then launches activities, clicks views, feeds
 * results back with shadow receiveResult, and asserts on toasts, dialogs, started intents and the
 * last SMS captured by the shadow SmsManager. The camera path builds NV21 frames holding a Code
 * 128 barcode so the capture activity has something real to decode. The Contacts provider stands
 * in for the address book, and the pick, charge and home helpers hold the click-and-wait sequences
 * that several tests share.
 */
package cc.android.nonghang.pay;

import static cc.android.nonghang.TestSupport.launch;
import static cc.android.nonghang.TestSupport.nextStarted;
import static cc.android.nonghang.TestSupport.toast;
import static cc.android.nonghang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.EnterBarcodeActivity;
import cc.android.nonghang.activity.MainActivity;
import cc.android.nonghang.activity.PayCostActivity;
import cc.android.nonghang.activity.PayDetailsActivity;
import cc.android.nonghang.activity.TopUpActivity;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.utils.NHOrderCodeUtil;
import cc.android.nonghang.utils.PhoneNumberUtil;
import cc.android.zxing.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 缴费与充值: 扫码/手输条码, 缴费详情, 缴费短信; 话费充值
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	// stub-data.json 的客户(移动号段)
	private static final String PHONE = "13812345678", CARD = "6200001234567890123";
	// 电费条码: 第16-23位是金额(分)
	private static final String ELEC = "310115000012345" + "00012345" + "9";
	/**
	 * Expected payee for ELEC, checked both after a scan and in the payee table below.
	 */
	private static final String ELEC_PAYEE = "\u4e0a\u6d77\u5e02\u7535\u529b\u516c\u53f8";

	/** 激活后的登录状态 */
	@Before
	public void login() {
		// The stub server comes up before any activity in the test is launched, so pages that
		// query it get answers.
		TestSupport.server();
		// This is a static field, so it keeps its value between tests in the same run; resetting
		// it here keeps one test's scan-login state out of the next.
		NHConstant.isScanLogin = false;
		// Same preference file and MODE_PRIVATE (0) that the other test class uses; the stored
		// type is derived from PHONE, so SMS routing follows the login number's carrier.
		RuntimeEnvironment.getApplication().getSharedPreferences("cc_shared_preferences", 0).edit()
				.putString(NHSPConstant.PHONENUMBER, PHONE).putString(NHSPConstant.BANKNUMBER, CARD)
				.putString(NHSPConstant.PHONE_NUMBER_TYPE, PhoneNumberUtil.getPhoneNumberType(PHONE) + "").commit();
		// Forgets any SMS captured earlier, so a null last-message check only fails on a message
		// this test sent.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is absent from the layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails the test unless the most recently created dialog is on screen; throws
	 * NullPointerException if no dialog was ever created.
	 */
	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** 640x480的NV21预览帧, 条码竖着画(竖屏对着横放的条码), null为空白帧 */
	private static byte[] frame(String code) throws Exception {
		// NV21 needs w*h luma bytes plus w*h/2 chroma bytes, so 640*480*3/2 = 460800; only the
		// 307200 luma bytes are set to white, and the chroma half stays 0.
		int w = 640, h = 480;
		byte[] f = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(f, 0, w * h, (byte) 255);
		if (code != null) {
			// Requests a 420 by 160 module matrix, then writes it transposed: matrix column y
			// becomes frame row y+30 (30..449) and matrix row x becomes frame column x+240
			// (240..399), so the bars run across the frame; a matrix wider than 450 would index
			// past the luma plane.
			BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 420, 160);
			for (int y = 0; y < m.getWidth(); y++)
				for (int x = 0; x < m.getHeight(); x++)
					if (m.get(y, x))
						f[(y + 30) * w + x + 240] = 0;
		}
		// With code null the frame is plain white and contains nothing to decode.
		return f;
	}

	/** 预览界面就绪(真机由系统回调) */
	private static void surface(CaptureActivity c) {
		// Robolectric never creates the preview surface itself, so every callback registered on
		// the fake holder is invoked by hand.
		SurfaceView sv = (SurfaceView) c.findViewById(R.id.scan_preview);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
	}

	private static Camera camera(CaptureActivity c) {
		// Reads the private mCamera field by name; it stays null until the activity opens the
		// camera, which the test uses as its "preview not started" signal.
		return ReflectionHelpers.getField(c, "mCamera");
	}

	@Test
	public void scannedFrameOpensDetailsAndRescan() throws Exception {
		// Clicking the first tile starts CaptureActivity for a result; the recorded
		// IntentForResult is reused later to route the answer back.
		PayCostActivity pay = launch(PayCostActivity.class, new Intent());
		pay.findViewById(R.id.nh_pay_lay1).performClick();
		IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// setup runs create, start and resume with the very intent PayCostActivity sent, so the
		// title reflects what that intent carried.
		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		assertEquals(pay.getString(R.string.nh_yjf_text5), cap.getTitleBar().getTitleTextButton().getText().toString());

		// 指引未读: 预览就绪也不开相机; 勾"不再提示"并点"知道了"后开始预览
		surface(cap);
		assertNull(camera(cap));
		Dialog hint = dialog();
		// The "don't show again" box is ticked before "got it", so the guide is skipped when
		// capture opens a second time further down.
		hint.findViewById(R.id.nh_txm_tag_btn).performClick();
		hint.findViewById(R.id.nh_scan_hint_know_btn).performClick();
		assertFalse(hint.isShowing());
		Camera cam = camera(cap);
		assertTrue(shadowOf(cam).isPreviewing());

		// 空白帧不出结果, 画有条码的帧返回Code
		shadowOf(cam).invokePreviewCallback(frame(null));
		assertFalse(cap.isFinishing());
		// A successful decode finishes the activity, releases the camera and returns RESULT_OK
		// with the text in the "Code" extra.
		shadowOf(cam).invokePreviewCallback(frame(ELEC));
		assertTrue(cap.isFinishing());
		assertTrue(shadowOf(cam).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(cap).getResultCode());
		Intent result = shadowOf(cap).getResultIntent();
		assertEquals(ELEC, result.getStringExtra("Code"));

		// 数字码打开缴费详情
		shadowOf(pay).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent det = nextStarted(pay);
		assertEquals(PayDetailsActivity.class.getName(), det.getComponent().getClassName());
		// The electricity tile sends type "1", the same type the first row of the payee table
		// uses.
		assertEquals("1", det.getStringExtra("tileType"));
		PayDetailsActivity d = launch(PayDetailsActivity.class, det);
		// Digits 16 to 23 of ELEC are 00012345, i.e. 12345 fen, shown as 123.45.
		assertEquals("123.45元", text(d, R.id.pay_detail_text4));
		assertEquals(ELEC_PAYEE, text(d, R.id.pay_detail_text3));

		// 重新扫描: 扫码界面再打开, 已选"不再提示"则直接扫描
		d.findViewById(R.id.scan_right_tv).performClick();
		// 0x8888 is the result code the details page returns for "scan again"; PayCostActivity
		// answers it by reopening capture with the same tileType.
		assertEquals(0x8888, shadowOf(d).getResultCode());
		shadowOf(pay).receiveResult(det, 0x8888, shadowOf(d).getResultIntent());
		Intent again = nextStarted(pay);
		assertEquals(CaptureActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("1", again.getStringExtra("tileType"));
		cap = Robolectric.buildActivity(CaptureActivity.class, again).setup().get();
		// No guide dialog this time, because "don't show again" was stored on the first pass.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		surface(cap);
		assertTrue(shadowOf(camera(cap)).isPreviewing());

		// 非数字的码被拒(先取走已记下的启动)
		while (shadowOf(pay).getNextStartedActivity() != null)
			;
		// A URL-like result is not all digits, so it is rejected with a toast and nothing is
		// started.
		shadowOf(pay).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("Code", "http://a.b/12"));
		assertEquals("扫描的不是纯数字条码!", toast());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void typedBarcode() {
		// Type "3" selects the nh_yjf_text7 title.
		CaptureActivity cap = launch(CaptureActivity.class, new Intent().putExtra("tileType", "3"));
		assertEquals(cap.getString(R.string.nh_yjf_text7), cap.getTitleBar().getTitleTextButton().getText().toString());
		// 白色提示有自己的深色底, 任何预览上都看得清
		int bg = ((ColorDrawable) cap.findViewById(R.id.scan_frame_hint).getBackground()).getColor();
		// Requires alpha of at least 0x80 and an RGB sum below 0x80; for example 0x99000000 passes
		// with alpha 153 and sum 0.
		assertTrue(Color.alpha(bg) >= 0x80 && Color.red(bg) + Color.green(bg) + Color.blue(bg) < 0x80);
		cap.findViewById(R.id.scan_enter_btn).performClick();
		Intent i = nextStarted(cap);
		assertEquals(EnterBarcodeActivity.class.getName(), i.getComponent().getClassName());
		EnterBarcodeActivity e = launch(EnterBarcodeActivity.class, i);
		EditText edit = (EditText) e.findViewById(R.id.nh_txm_text2);

		// 不足24位被拒
		edit.setText(" 92000000000000000012345 ");
		e.findViewById(R.id.nh_txm_btn).performClick();
		assertEquals("请输入条形码", toast());
		assertNull(shadowOf(e).getNextStartedActivity());
		// Twenty-four digits plus spaces pass, and the "result" extra carries the trimmed digits.
		edit.setText(" 920000000000000000123451 ");
		e.findViewById(R.id.nh_txm_btn).performClick();
		Intent det = nextStarted(e);
		assertEquals("3", det.getStringExtra("tileType"));
		assertEquals("920000000000000000123451", det.getStringExtra("result"));
		// 手输打开的详情没有"重新扫描"
		PayDetailsActivity d = launch(PayDetailsActivity.class, det);
		assertNull(d.findViewById(R.id.scan_right_tv));
		// For type 3 the amount field 0012345 reads as 123.45.
		assertEquals("123.45元", text(d, R.id.pay_detail_text4));

		// 扫描按钮回到扫码界面
		e.findViewById(R.id.nh_txm_saomiao).performClick();
		assertTrue(e.isFinishing());
	}

	@Test
	public void payToolAmountsAndPayees() {
		// Each row lists tileType, barcode, expected amount text and payee; empty strings mark a
		// code that must be refused. Type 2 has two layouts: the 7-digit field 0004567 shows as
		// 456.70, while the 9-digit field 000012300 shows as 123.00.
		String[][] cases = {
				// 类型, 条码, 金额, 收款方
				{ "1", ELEC, "123.45元", ELEC_PAYEE },
				{ "2", "0290123456789012" + "0004567" + "8", "456.70元", "\u5609\u5b9a" },
				{ "2", "90123456789012" + "000012300" + "1", "123.00元", "\u6d66\u4e1c" },
				{ "3", "9200000000000000" + "0012345" + "1", "123.45元",
						"\u4e0a\u6d77\u6d66\u4e1c\u71c3\u6c14\u6709\u9650\u516c\u53f8" },
				{ "4", "0310" + "000000000000000000" + "0000012345", "123.45元", "\u4e2d\u56fd\u7535\u4fe1" },
				{ "4", "123456789012345678" + "0000009900" + "00", "99.00元", "\u4e2d\u56fd\u79fb\u52a8" },
				// 读不出的: 固话不认识的局号, 太短的电费码
				{ "4", "0999" + "000000000000000000" + "0000012345", "", "" },
				{ "1", "3101150000123450001", "", "" } };
		String err = "信息有误,请核对您的缴费信息";
		for (String[] c : cases) {
			// Clearing toasts per row means the toast check sees only messages from this row's
			// launch.
			ShadowToast.reset();
			PayDetailsActivity d = launch(PayDetailsActivity.class,
					new Intent().putExtra("tileType", c[0]).putExtra("result", c[1]));
			// The barcode is passed as the assertion message, so a failure names the row.
			assertEquals(c[1], c[2], text(d, R.id.pay_detail_text4));
			assertEquals(c[1], c[3], text(d, R.id.pay_detail_text3));
			// Readable codes must show no toast; unreadable ones must show exactly the error text.
			assertEquals(c[1], c[2].isEmpty() ? err : null, toast());
			if (c[2].isEmpty()) {
				// 出错时确认也被同一检查挡住
				ShadowToast.reset();
				// Confirm on a bad code goes through the same validation and repeats the toast
				// rather than continuing.
				d.findViewById(R.id.nh_queren_btn).performClick();
				assertEquals(err, toast());
			}
		}
	}

	@Test
	public void confirmedPaymentSendsSms() {
		PayDetailsActivity d = launch(PayDetailsActivity.class,
				new Intent().putExtra("tileType", "2").putExtra("result", "0290123456789012" + "0004567" + "8"));
		d.findViewById(R.id.nh_queren_btn).performClick();
		// The confirmation dialog only appears after the random code arrives asynchronously, so
		// the test polls until a dialog containing tv_title1 exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_title1) != null);
		Dialog confirm = dialog();
		assertEquals(d.getString(R.string.nh_easymoney_product_dialog_zhu1),
				((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		confirm.findViewById(R.id.btn_positive).performClick();

		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(NHConstant.ChannelMobile, sms.getDestinationAddress());
		// Split on '#', the fields are command, card, type, barcode, amount, random code and order
		// code; index 5 changes on every run, so it is read back from the message and only its
		// 20-digit shape is checked.
		String code = "02901234567890120004567" + "8", rnd = sms.getText().split("#")[5];
		assertTrue(rnd, rnd.matches("\\d{20}"));
		// 水费的指令类型是5
		assertEquals("DXJF#" + CARD + "#5#" + code + "#456.70#" + rnd + "#"
				+ NHOrderCodeUtil.getOrderCodePayCost(PHONE, "DXJF", CARD, code, "456.70"), sms.getText());
		home(d, "交易已提交,请注意查看短信");
	}

	/** 提交后的提示, 确定回主界面(清空任务) */
	private static void home(Activity a, String notice) {
		// Checks the notice text, then confirms and expects MainActivity to start.
		Dialog n = dialog();
		assertEquals(notice, ((TextView) n.findViewById(R.id.tv_content)).getText().toString());
		n.findViewById(R.id.btn_positive).performClick();
		Intent home = nextStarted(a);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Only the CLEAR_TASK bit is masked out and compared, so other flags on the intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	/** 通讯录: 7号联系人有两个号码, 8号没有号码 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			// Contact lookups have "contacts" as their first path segment; the row echoes the id
			// and sets has-phone to 1 only for id "7".
			if (uri.getPathSegments().get(0).equals("contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { uri.getLastPathSegment(), uri.getLastPathSegment().equals("7") ? 1 : 0 });
				return c;
			}
			// Any other query gets a phone cursor, which has rows only for the exact Phone URI
			// with the selection "contact_id = 7"; any other selection text returns no numbers.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER });
			if (uri.equals(Phone.CONTENT_URI) && (Phone.CONTACT_ID + " = 7").equals(sel)) {
				c.addRow(new Object[] { "138 0000 0000" });
				c.addRow(new Object[] { "186-2345 6789" });
			}
			return c;
		}

		@Override
		public String getType(Uri u) { return null; }
		@Override
		public Uri insert(Uri u, ContentValues v) { return null; }
		@Override
		public int delete(Uri u, String s, String[] a) { return 0; }
		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 从通讯录选第id个联系人 */
	private static void pick(TopUpActivity t, String id) {
		// The address-book button must start ACTION_PICK on the contacts URI; the reply is that
		// URI with the chosen id appended.
		t.findViewById(R.id.nh_ycz_txl_btn).performClick();
		IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
	}

	/** 充值按钮, 等随机码后的确认框 */
	private static Dialog charge(TopUpActivity t) {
		// Clearing old dialogs stops the wait below from succeeding on a dialog left over from an
		// earlier step.
		ShadowDialog.reset();
		t.findViewById(R.id.nh_ycz_cz_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_title1) != null);
		return dialog();
	}

	@Test
	public void topUpFromContactSendsSms() {
		// Registering under ContactsContract.AUTHORITY routes the activity's content-resolver
		// queries to the Contacts stub above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		final TopUpActivity t = launch(TopUpActivity.class, new Intent());
		// The field starts with the logged-in phone.
		assertEquals(PHONE, text(t, R.id.nh_ycz_phone));

		// 联系人的最后一个号码, 去掉分隔符; 11位时查归属地
		pick(t, "7");
		// Contact 7 has two numbers; the last one, 186-2345 6789, is taken and stripped to 11
		// digits.
		assertEquals("18623456789", text(t, R.id.nh_ycz_phone));
		// An 11-digit number starts an asynchronous region lookup, so the label is polled.
		waitFor(() -> text(t, R.id.nh_ycz_txl_address).equals("广东广州联通"));

		// 面额200
		t.findViewById(R.id.relativeLayout2).performClick();
		// The face-value row opens a picker dialog whose 200 option fills the amount label.
		dialog().findViewById(R.id.nh_chongzhi_200).performClick();
		assertEquals("200元", text(t, R.id.nh_chongzhi_num));

		Dialog confirm = charge(t);
		assertEquals("手机号：18623456789", ((TextView) confirm.findViewById(R.id.tv_title1)).getText().toString());
		assertEquals("充值面额：200元", ((TextView) confirm.findViewById(R.id.tv_title2)).getText().toString());
		confirm.findViewById(R.id.btn_positive).performClick();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// 发往登录手机号(移动)的通道, 被充值号码是联通(1)
		assertEquals(NHConstant.ChannelMobile, sms.getDestinationAddress());
		String rnd = sms.getText().split("#")[5];
		assertTrue(rnd, rnd.matches("\\d{20}"));
		// The number's carrier type goes in field 2 ("1" here) and the face value without its unit
		// in field 4.
		assertEquals("DXCZ#" + CARD + "#1#18623456789#200#" + rnd + "#"
				+ NHOrderCodeUtil.getOrderCodeTopUp(PHONE, "DXCZ", CARD, "18623456789", "200"), sms.getText());
		home(t, "交易已提交,请注意查看短信回复");
	}

	@Test
	public void topUpNumberChecks() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		final TopUpActivity t = launch(TopUpActivity.class, new Intent());
		EditText phone = (EditText) t.findViewById(R.id.nh_ycz_phone);
		// 没有号码的联系人
		pick(t, "8");
		// Contact 8 has no number, so the toast shows and the region label keeps its default text.
		assertEquals("手机号码是空", toast());
		assertEquals("手机所属地", text(t, R.id.nh_ycz_txl_address));

		// 位数不对
		phone.setText("1381234567");
		t.findViewById(R.id.nh_ycz_cz_btn).performClick();
		assertEquals("请检查充值手机号码", toast());
		// Setting the text alone raises the length toast, so validation runs on text change; the
		// spaces are dropped first, leaving 9 digits, and the region lookup reports failure.
		phone.setText("138 1234 56");
		assertEquals("手机号码长度有误", toast());
		waitFor(() -> text(t, R.id.nh_ycz_txl_address).equals("查询手机归属地失败"));

		// 号段不认识: 确认后拒绝, 不发短信
		phone.setText("17112345678");
		waitFor(() -> text(t, R.id.nh_ycz_txl_address).equals("未知"));
		charge(t).findViewById(R.id.btn_positive).performClick();
		assertEquals("暂不支持该手机号码", toast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// 分组输入的号码去掉空格后发出
		phone.setText("186 2345 6789");
		charge(t).findViewById(R.id.btn_positive).performClick();
		String[] f = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().split("#");
		// Spaces are removed before sending, and the carrier type is "1" for this number.
		assertEquals("1|18623456789", f[2] + "|" + f[3]);
		// Field 4 holds the face value this test never picked, so it is read from the message
		// before recomputing the order code.
		assertEquals(NHOrderCodeUtil.getOrderCodeTopUp(PHONE, "DXCZ", CARD, "18623456789", f[4]), f[6]);
	}
}

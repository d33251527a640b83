/*
 * Exercises the cc.android framework through real app screens and the StubServer.
 * BalanceQueryActivity covers view injection, click dispatch and SharedPreferences storage.
 * CcHttpUtil POST callbacks are checked for success, an HTTP error and a refused connection, and
 * CcJsonUtil parsing for good and bad input. Recorder captures the callback order and thread, and
 * its await drives the main looper through TestSupport.waitFor until the finish callback arrives.
 */
package cc.android.nonghang.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.http.CcHttpStatus;
import cc.android.http.CcHttpUtil;
import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.nonghang.R;
import cc.android.nonghang.TestSupport;
import cc.android.nonghang.activity.BalanceQueryActivity;
import cc.android.nonghang.activity.BalanceQueryDetailsActivity;
import cc.android.nonghang.bean.HelpBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.stub.StubServer;
import cc.android.utils.CcJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 基础框架(cc.android.*): 控件注入与点击, 本地存储, http请求, json解析
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/** 记录回调顺序, 并检查都在主线程 */
	static class Recorder extends CcStringHttpResponseListener {
		final List<String> events = new ArrayList<String>();
		boolean offMain;

		private void add(String e) {
			// OR-assignment means a single callback seen off the main thread keeps the flag set
			// for the rest of the request.
			offMain |= Thread.currentThread() != Looper.getMainLooper().getThread();
			events.add(e);
		}

		@Override
		public void onStart() {
			add("start");
		}

		@Override
		public void onFinish() {
			add("finish");
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			add("success " + statusCode + " " + content);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			add("failure " + statusCode);
		}

		List<String> await() {
			TestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// finish is treated as the last callback, so the wait ends once it is recorded
					// and the earlier events are already in the list.
					return events.contains("finish");
				}
			});
			assertFalse("回调不在主线程", offMain);
			return events;
		}
	}

	// 余额查询界面: @CcIocView 注入与点击分发, 保存/读取/清除本地数据
	@Test
	public void iocClickAndPreferences() {
		String card = "6200001234567890123";
		// The card is saved through one activity and read through a fresh one, which shows the
		// value comes from storage rather than from activity state.
		Robolectric.buildActivity(BalanceQueryActivity.class).setup().get()
				.saveSharedPreferences("bankNumber", card);
		BalanceQueryActivity a = Robolectric.buildActivity(BalanceQueryActivity.class).setup().get();
		assertEquals(card, ((TextView) a.findViewById(R.id.balanse_query_cur_card)).getText().toString());
		// 本卡查询按钮
		a.findViewById(R.id.nh_balanse_query_mod1).performClick();
		// nextStarted waits for the intent and consumes it, so later checks see only later starts.
		Intent i = TestSupport.nextStarted(a);
		assertEquals(BalanceQueryDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(card, i.getStringExtra("CardID"));
		// 他卡查询按钮, 同一方法按id分辨
		((EditText) a.findViewById(R.id.balanse_query_other_card)).setText("6200001234567890456");
		// This button shares the first button's click method, which tells them apart by view id.
		// It sends the typed number instead of the saved one.
		a.findViewById(R.id.nh_query_right_btn).performClick();
		assertEquals("6200001234567890456", TestSupport.nextStarted(a).getStringExtra("CardID"));
		// 清除后读回""
		a.clearSharedPreferences();
		// After clearing, the stored card reads back as an empty string, not null. The same button
		// then shows the empty-card toast and starts nothing.
		assertEquals("", a.getSharedPreferences("bankNumber"));
		a.findViewById(R.id.nh_balanse_query_mod1).performClick();
		assertEquals("卡号不能为空", TestSupport.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// POST: 参数送达, start/success/finish 依次在主线程; 404 与连接被拒走 failure
	@Test
	public void postDeliversOnMainThread() {
		TestSupport.server();
		CcHttpUtil http = new CcHttpUtil();
		CcRequestParams params = new CcRequestParams();
		params.put("CardID", "6200001234567890456");
		params.put("PhoneNumber", "13812345678");
		Recorder ok = new Recorder();
		http.post(NHConstant.BalanceUrl, params, ok);
		List<String> ev = ok.await();
		// Exactly three events, so no duplicate or extra callback was delivered.
		assertEquals(3, ev.size());
		assertEquals("start", ev.get(0));
		assertTrue(ev.get(1), ev.get(1).startsWith("success 200 ") && ev.get(1).contains("3200.00"));
		assertEquals("finish", ev.get(2));

		Recorder missing = new Recorder();
		// A path the StubServer does not serve reports status 404 through onFailure, still
		// bracketed by start and finish.
		http.post(StubServer.baseUrl() + "/nothing", missing);
		assertEquals("[start, failure 404, finish]", missing.await().toString());

		// The URL is read before the server stops. With nothing listening, the call fails at
		// connect time and reports CcHttpStatus.CONNECT_FAILURE_CODE.
		String url = NHConstant.HelpUrl;
		StubServer.stop();
		try {
			Recorder refused = new Recorder();
			http.post(url, refused);
			assertEquals("[start, failure " + CcHttpStatus.CONNECT_FAILURE_CODE + ", finish]",
					refused.await().toString());
		} finally {
			// The server is restarted in finally so later tests in the same JVM can still reach
			// it.
			StubServer.start();
		}
	}

	// json2Bean: 好文本得到bean, 坏文本/类型不符/null 得到null
	@Test
	public void json2Bean() {
		HelpBean bean = CcJsonUtil.json2Bean("{\"Status\":1,\"Message\":\"ok\",\"Data\":[]}", HelpBean.class);
		assertEquals(1, bean.getStatus());
		assertNull(CcJsonUtil.json2Bean("<html>502</html>", HelpBean.class));
		// Status is numeric in the bean, so a string value counts as a type mismatch and yields
		// null rather than an exception.
		assertNull(CcJsonUtil.json2Bean("{\"Status\":\"abc\"}", HelpBean.class));
		assertNull(CcJsonUtil.json2Bean("", HelpBean.class));
		assertNull(CcJsonUtil.json2Bean(null, HelpBean.class));
	}
}

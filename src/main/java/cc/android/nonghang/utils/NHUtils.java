/*
 * Static helpers that validate and mask strings, convert cent amounts to yuan text, send SMS, add
 * an empty-list placeholder, and store JSON objects as files. saveData and readData both go
 * through dataFile, so a key written by one is read back by the other from the same nh_<key>.json
 * file in the application's files directory.
 */
package cc.android.nonghang.utils;

import android.content.Context;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import cc.android.nonghang.R;
import cc.android.nonghang.application.NHApplication;
import cc.android.utils.CcLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 项目工具类
 */
public class NHUtils
{
	private static final String TAG = "NHUtils";

	/**
	 * 是否手机号: 11位, 1开头, 第二位3-9
	 */
	public static boolean isMobileNo(String mobile)
	{
		// matches tests the whole string, so exactly 11 digits are needed and surrounding spaces
		// fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumber(String str)
	{
		return str != null && str.matches("\\d+");
	}

	/**
	 * 把 start 到 end(不含) 的字符换成 mask, 如 replace("13812345678", 3, 7, "*") 得 "138****5678"
	 */
	public static String replace(String s, int start, int end, String mask)
	{
		if (s == null) return "";
		// Indices are clamped into the string and end is never before start: replace("abc", 2, 10,
		// "*") gives "ab*", and end < start replaces nothing. Each replaced character becomes one
		// copy of mask, which may be longer than one character.
		int a = Math.max(0, Math.min(start, s.length()));
		int b = Math.max(a, Math.min(end, s.length()));
		StringBuilder sb = new StringBuilder(s.substring(0, a));
		for (int i = a; i < b; i++) sb.append(mask);
		return sb.append(s.substring(b)).toString();
	}

	/**
	 * 条码金额(分)转为元, 如 "00012345" 得 "123.45"; 非数字时返回 ""
	 */
	public static String getMoney(String fen)
	{
		if (fen == null || !isNumber(fen.trim())) return "";
		// The trimmed digits are read as whole cents and shifted two places, so "5" gives "0.05";
		// setScale(2) needs no rounding because the shift already gives two decimals.
		return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
	}

	/**
	 * 发送短信, 超长时分条发送
	 */
	public static void sendMessage(Context context, String to, String text)
	{
		try {
			SmsManager sms = SmsManager.getDefault();
			// 一条装得下(英数160字, 含中文70字)时直接发送, 否则分条
			if (text.length() <= (text.matches("\\p{ASCII}*") ? 160 : 70)) {
				sms.sendTextMessage(to, null, text, null, null);
			} else {
				ArrayList<String> parts = sms.divideMessage(text);
				sms.sendMultipartTextMessage(to, null, parts, null, null);
			}
		} catch (Exception e) {
			CcLog.e(TAG, "短信发送失败: " + e);
			Toast.makeText(context, "短信发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 给列表加一次空数据提示(放在列表的父布局里)
	 */
	public static void setEmptyView(Context context, ListView listView)
	{
		// Returns early when an empty view is already set, so repeated calls add only one
		// placeholder.
		if (listView == null || listView.getEmptyView() != null
				|| !(listView.getParent() instanceof ViewGroup)) return;
		ViewGroup parent = (ViewGroup) listView.getParent();
		TextView empty = new TextView(context);
		empty.setText("暂无数据");
		empty.setTextSize(16);
		empty.setGravity(Gravity.CENTER);
		empty.setTextColor(context.getResources().getColor(R.color.nh_textColor_gray));
		empty.setVisibility(android.view.View.GONE);
		// 与列表同位置同大小
		parent.addView(empty, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
		listView.setEmptyView(empty);
	}

	/**
	 * 把 json 存到应用的 files 目录
	 */
	public static void saveData(String key, JSONObject json)
	{
		FileOutputStream out = null;
		try {
			// Overwrites any earlier file for the same key; failures are only logged.
			out = new FileOutputStream(dataFile(key));
			out.write(json.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			CcLog.e(TAG, "saveData: " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * 读出 saveData 存的 json, 没有时返回 null
	 */
	public static JSONObject readData(String key)
	{
		File file = dataFile(key);
		if (!file.isFile()) return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length and reads repeat until it is full or the
			// stream ends, since one read may return fewer bytes.
			byte[] buf = new byte[(int) file.length()];
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0) break;
				n += r;
			}
			return new JSONObject(new String(buf, 0, n, "UTF-8"));
		} catch (Exception e) {
			CcLog.e(TAG, "readData: " + e);
			// Read and JSON parse errors both end as null, the same result as a missing file.
			return null;
		} finally {
			close(in);
		}
	}

	private static File dataFile(String key)
	{
		return new File(NHApplication.getInstance_2().getFilesDir(), "nh_" + key + ".json");
	}

	private static void close(java.io.Closeable c)
	{
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}

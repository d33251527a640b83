/*
 * Checks several library helpers directly against values computed in the test. FDCT is compared
 * with the 8x8 DCT-II formula, and CcTimeUtil with the clock. CcSDUtil runs under external storage
 * states set through ShadowEnvironment. The test also covers SaveSp's gesture-trail flag and
 * PhoneNumberUtil's carrier codes.
 */
package cc.android.nonghang.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import cc.android.dct.FDCT;
import cc.android.nonghang.utils.PhoneNumberUtil;
import cc.android.utils.CcSDUtil;
import cc.android.utils.CcTimeUtil;

import com.selrelio.tools.SaveSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * 库调用: FDCT, CcTimeUtil, CcSDUtil, SaveSp, PhoneNumberUtil
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	// 全1块: [0][0]约8, 其余约0, 输入不变; 随机块与定义式相符
	@Test
	public void fDctTransform() {
		double[][] ones = new double[8][8];
		for (double[] row : ones) {
			java.util.Arrays.fill(row, 1);
		}
		// For an all-ones block, out[0][0] = 0.25 * sqrt(0.5) * sqrt(0.5) * 64 = 8. Every other
		// coefficient is a sum of cosines that cancels to 0.
		double[][] out = FDCT.fDctTransform(ones);
		for (int u = 0; u < 8; u++) {
			// Zero tolerance means the transform must leave its input array untouched.
			assertArrayEquals(new double[] {1, 1, 1, 1, 1, 1, 1, 1}, ones[u], 0);
			for (int v = 0; v < 8; v++) {
				assertEquals(u + v == 0 ? 8.0 : 0.0, out[u][v], 1e-6);
			}
		}
		// A fixed seed gives the same block on every run, with values from -128 to 127.
		Random rnd = new Random(7);
		double[][] in = new double[8][8];
		for (double[] row : in) {
			for (int n = 0; n < 8; n++) {
				row[n] = rnd.nextInt(256) - 128;
			}
		}
		out = FDCT.fDctTransform(in);
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				double s = 0;
				for (int x = 0; x < 8; x++) {
					for (int y = 0; y < 8; y++) {
						s += in[x][y] * Math.cos((2 * x + 1) * u * Math.PI / 16) * Math.cos((2 * y + 1) * v * Math.PI / 16);
					}
				}
				// The scale is 1/4, times sqrt(1/2) for each index that is zero. This is the same
				// scale that gave 8 for the all-ones block.
				s *= 0.25 * (u == 0 ? Math.sqrt(0.5) : 1) * (v == 0 ? Math.sqrt(0.5) : 1);
				assertEquals("[" + u + "][" + v + "]", s, out[u][v], 1e-4);
			}
		}
	}

	// yyyy年MM月dd日 HH:mm:ss, 且为当前时间
	@Test
	public void timeAll() throws Exception {
		// Truncated to the whole second because the formatted time drops milliseconds. If the test
		// starts at 10:00:00.700, the parsed time 10:00:00.000 would otherwise fall below before.
		long before = System.currentTimeMillis() / 1000 * 1000;
		String t = CcTimeUtil.getTimeAll();
		assertTrue(t, t.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}"));
		long at = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).parse(t).getTime();
		assertTrue(t, at >= before && at <= System.currentTimeMillis());
	}

	// 挂载时可用并给出根目录, 未挂载/只读时不可用且为""
	@Test
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(CcSDUtil.isCanUseSD());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), CcSDUtil.getSDAbsolutePath());
		assertFalse(CcSDUtil.getSDAbsolutePath().isEmpty());
		// Both unmounted and read-only count as unusable, so only a writable mount is accepted.
		for (String state : new String[] {Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY}) {
			ShadowEnvironment.setExternalStorageState(state);
			assertFalse(state, CcSDUtil.isCanUseSD());
			assertEquals(state, "", CcSDUtil.getSDAbsolutePath());
		}
	}

	// 手势轨迹开关: 默认显示, 保存后读回
	@Test
	public void saveSp() {
		Context c = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application with empty preferences, so this reads
		// the default.
		assertTrue(SaveSp.getIsShowGesture(c));
		SaveSp.saveIsShowGesture(c, false);
		assertFalse(SaveSp.getIsShowGesture(c));
		SaveSp.saveIsShowGesture(c, true);
		assertTrue(SaveSp.getIsShowGesture(c));
	}

	// 号段: 0移动 1联通 2电信 999无法识别; 170x按第4位分
	@Test
	public void phoneNumberType() {
		String[] nums = {"13812345678", "14712345678", "18612345678", "14512345678", "18912345678", "17712345678",
				"17051234567", "17091234567", "17001234567", "17011234567", "19912345678"};
		// The 170 cases show the fourth digit choosing the carrier: 1705 gives 0, 1709 gives 1,
		// 1700 gives 2, and 1701 gives 999, as does the 199 prefix.
		int[] types = {0, 0, 1, 1, 2, 2, 0, 1, 2, 999, 999};
		for (int i = 0; i < nums.length; i++) {
			assertEquals(nums[i], types[i], PhoneNumberUtil.getPhoneNumberType(nums[i]));
		}
	}
}

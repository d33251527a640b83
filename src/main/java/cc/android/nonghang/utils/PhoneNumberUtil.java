/*
 * Maps a phone number to carrier code 0, 1 or 2 by its leading digits. It returns 999 when the
 * three-digit prefix is in none of the lists.
 */
package cc.android.nonghang.utils;

public class PhoneNumberUtil {
	// 手机号段以数组的形式保存
	// 中国移动
	// 134、135、136、137、138、139、150、151、152、157、158、
	// 159、182、183、184、187、188、178、147
	// 中国联通
	// 130、131、132、155、156、185、186、176、145
	// 中国电信
	// 133、153、180、181、189、177

	/**
	 * 根据号段判断用户的类型
	 * @param phoneNum 手机号
	 * @return 0:移动 1:联通 2:电信 999:无法识别的号段
	 */
	public static int getPhoneNumberType(String phoneNum) {
		int type = 0;

		// The four-digit 170x prefixes are tested first because 170 is in none of the three-digit
		// lists. For example, 17051234567 gives 0 and 17001234567 gives 2.
		if (phoneNum.startsWith("1705")) {
			type = 0;
		} else if (phoneNum.startsWith("1709")) {
			type = 1;
		} else if (phoneNum.startsWith("1700")) {
			type = 2;
		} else {
			// Otherwise the first three characters must be digits. For example, 13812345678 gives
			// 138 and type 0, while 171 matches no list and gives 999. Null, shorter or
			// non-numeric input throws.
			String num = phoneNum.substring(0, 3);
			int phone = Integer.parseInt(num);
			type = 999;
			int[] yidong = { 134, 135, 136, 137, 138, 139, 150, 151, 152,
					157, 158, 159, 182, 183, 184, 187, 188, 178, 147 };
			int[] liantong = { 130, 131, 132, 155, 156, 185, 186, 176, 145 };
			int[] dianxin = { 133, 153, 180, 181, 189, 177 };

			if (isContainsNumber(yidong, phone)) {
				type = 0;
			} else if (isContainsNumber(liantong, phone)) {
				type = 1;
			} else if (isContainsNumber(dianxin, phone)) {
				type = 2;
			}
		}
		return type;
	}

	/**
	 * 判断手机号段是否在某个移动、联通、电信号段中
	 * @param array 号段数组
	 * @param num 手机号段
	 * @return 是否包含
	 */
	private static boolean isContainsNumber(int[] array, int num) {
		boolean result = false;
		// Linear scan that stops at the first equal entry.
		for (int i : array) {
			if (i == num) {
				result = true;
				break;
			}
		}
		return result;
	}

}

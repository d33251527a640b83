/*
 * Turns a decimal yuan amount into Chinese uppercase money text. format rounds to cents and
 * handles the sign. It then walks the integer part in four-digit sections through appendSection,
 * adding section units, and finally appends jiao and fen. The singleton holds no state beyond the
 * shared tables.
 */
package cc.android.nonghang.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * 金额转中文大写, 如 "1234.5" 得 "壹仟贰佰叁拾肆元伍角", "100010" 得 "壹拾万零壹拾元整"
 */
public class SimpleMoneyFormat
{
	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] SECTIONS = { "", "万", "亿", "万亿" };
	private static SimpleMoneyFormat mInstance;

	private SimpleMoneyFormat()
	{
	}

	public static synchronized SimpleMoneyFormat getInstance()
	{
		if (mInstance == null) mInstance = new SimpleMoneyFormat();
		return mInstance;
	}

	/**
	 * 金额(元, 最多两位小数, 多的四舍五入)转大写
	 */
	public String format(String money)
	{
		BigDecimal amount = new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP);
		StringBuilder sb = new StringBuilder();
		if (amount.signum() < 0) {
			sb.append("负");
			amount = amount.negate();
		}
		BigInteger yuan = amount.toBigInteger();
		int cents = amount.movePointRight(2).toBigInteger().mod(BigInteger.valueOf(100)).intValue();
		int jiao = cents / 10, fen = cents % 10;
		// 整数部分: 每四位一节
		String digits = yuan.toString();
		int count = (digits.length() + 3) / 4;
		// Four section units allow at most 16 integer digits; longer amounts throw.
		if (count > SECTIONS.length) throw new IllegalArgumentException("金额过大: " + money);
		boolean zero = false;
		// start marks where digits begin, after any sign, so the checks against it ignore the
		// sign.
		int start = sb.length();
		for (int i = count - 1; i >= 0; i--) {
			int end = digits.length() - i * 4;
			int section = Integer.parseInt(digits.substring(Math.max(0, end - 4), end));
			if (section == 0) {
				// An all-zero section sets the pending zero only after earlier output, so
				// 100000010 gives 壹亿零壹拾; a later section below 1000 also gets 零, as in 100010
				// giving 壹拾万零壹拾.
				zero = sb.length() > start;
				continue;
			}
			if (sb.length() > start && (zero || section < 1000)) sb.append('零');
			appendSection(sb, section);
			sb.append(SECTIONS[i]);
			zero = false;
		}
		boolean hasYuan = sb.length() > start;
		if (hasYuan) sb.append('元');
		if (cents == 0) {
			// With no yuan and no cents the result is 零元整; 0.05 gives just 伍分, because the 零
			// before fen is added only after a yuan part.
			if (!hasYuan) sb.append("零元");
			return sb.append('整').toString();
		}
		// 小数部分
		if (jiao > 0) sb.append(DIGITS.charAt(jiao)).append('角');
		else if (hasYuan) sb.append('零');
		if (fen > 0) sb.append(DIGITS.charAt(fen)).append('分');
		return sb.toString();
	}

	// 0 < section < 10000
	private void appendSection(StringBuilder sb, int section)
	{
		boolean zero = false, any = false;
		for (int u = 3; u >= 0; u--) {
			int d = section / (int) Math.pow(10, u) % 10;
			if (d == 0) {
				// A zero is marked only after a non-zero digit, and a run of zeros adds one 零:
				// 1005 gives 壹仟零伍, while the trailing zeros of 1000 add nothing.
				zero = any;
				continue;
			}
			if (zero) sb.append('零');
			sb.append(DIGITS.charAt(d)).append(UNITS[u]);
			zero = false;
			any = true;
		}
	}
}

/*
 * Builds request check codes. Each public method joins its fields in a fixed order with no
 * separator and returns the lowercase hexadecimal MD5 of that text, computed by getMD5.
 */
package cc.android.nonghang.utils;

import java.security.MessageDigest;

public class NHOrderCodeUtil {
	//开通需MD5的字段	手机号  交易流水号  金额
	public static String getOrderCodeOpen(String strAccountMobile , String strRequestReserved,
			String strTermCode){
		// The open and balance codes take the same three-argument form, so equal inputs give equal
		// codes. A null argument is joined as the text null.
		return getMD5(strAccountMobile+strRequestReserved+strTermCode);
	}
	//激活需MD5的字段	手机号  交易流水号  激活码
	public static String getOrderCodeActivation(String strAccountMobile , String strRequestReserved,
			String strPackActCode){
		return getMD5(strAccountMobile+strRequestReserved+strPackActCode);
	}
	//预购需MD5的字段	手机号 交易流水号  商品编码  售价
	public static String getOrderCodeBuy(String strAccountMobile , String strRequestReserved,
			String strPackCode,String strPrice){
		return getMD5(strAccountMobile+strRequestReserved+strPackCode+strPrice);
	}
	//余额查询需MD5的字段	手机号 交易流水号 银行卡号
	public static String getOrderCodeBalance(String strAccountMobile , String strRequestReserved,
			String strTermCode){
		return getMD5(strAccountMobile+strRequestReserved+strTermCode);	
	}
	//充值需MD5的字段	手机号 交易流水号  卡号 转入手机号 金额
	public static String getOrderCodeTopUp(String strAccountMobile , String strRequestReserved,
			String strTermCode,String strDestAccountMobile,String strPoint){
		return getMD5(strAccountMobile+strRequestReserved+strTermCode+strDestAccountMobile+strPoint);
	}
	//水电气需MD5的字段	手机号 交易流水号  银行卡号 缴费号 缴费金额
	public static String getOrderCodePayCost(String strAccountMobile , String strRequestReserved,
			String strTermCode, String strDestAccountMobile, String strPoint){
		return getMD5(strAccountMobile+strRequestReserved+strTermCode+strDestAccountMobile+strPoint);
	}
	/**
	 * 对字符串 摘要 返回32位字符串
	 * @param encryptStr 需要摘要的字符串
	 * @return 摘要后的字符串
	 */
	private static final String getMD5(String encryptStr) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		String resultString = null;
		try {
			// The bytes come from the platform default charset.
			byte[] strTemp = encryptStr.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			// The 16-byte MD5 digest becomes 32 hex characters, two per byte, high half first.
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The mask removes the sign bits added when the byte widens to int. For example,
				// byte 0xF3 (-13) becomes 0xFFFFFFF3, which is shifted and masked to 15 for 'f',
				// and its low half gives 3 for '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			resultString = new String(str);
		} catch (Exception e) {
		}

		// Any failure, including a null input, is swallowed and gives null.
		return resultString;
	}
}

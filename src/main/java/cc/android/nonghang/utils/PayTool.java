/*
 * Reads a payment bar code for a numeric payment type and pulls out the amount digits and a payee
 * label. The results go into the static fields mAmount and mAddress, each call overwriting the
 * last, so callers read them right after the call; the return value is always empty. Types 1, 2,
 * 3, 5 and 7 each use their own fixed character positions. Any other type keeps the amount default
 * of six zeros and an empty label. Any parse or slicing failure is logged and leaves both fields
 * empty.
 */
package cc.android.nonghang.utils;

import cc.android.utils.CcLog;

public class PayTool {
	/**
	 * Amount digits from the last call, exactly as cut from the bar code, with no decimal point
	 * inserted.
	 */
	public static String mAmount="";
	public static String mAddress="";

	public static String getBarAmt(String szBillNo,String szDetPayType)
	{
		// Cleared before parsing so a failed call never leaves the previous bill's values behind.
		mAmount="";
		mAddress="";
		try{
			String szAmount="000000";
			String szAdress="";

		// The type string must parse as an int; a null or non-numeric value throws and lands in
		// the catch below.
		switch (Integer.parseInt(szDetPayType))
		{

		case 1:// 电
			// Eight characters at indexes 15 to 22, so the bar code must be at least 23 characters
			// long.
			String szElcCode=szBillNo.substring(15,23);
			szAmount=szElcCode;
			szAdress="\u4e0a\u6d77\u5e02\u7535\u529b\u516c\u53f8";
			break;
		case 2://固话
			// Ten characters at indexes 22 to 31. The label is chosen from the first four
			// characters and stays empty when neither prefix matches.
			String szCTCode=szBillNo.substring(22,32);
			String szCTCodeA=szBillNo.substring(0, 4);
			String szCTCodeB=szBillNo.substring(0, 4);
			szAmount=szCTCode;
			if(szCTCodeA.equals("0310")){
				szAdress="\u4e2d\u56fd\u7535\u4fe1";
			}else if(szCTCodeB.equals("0360")){
				szAdress="\u4e2d\u56fd\u8054\u901a";
			}

			break;
		case 3: // 气
			// Seven characters at indexes 16 to 22. A leading 92 is tested before the two-digit
			// group at indexes 2 and 3, and an unmatched group still gets a fallback label.
			String szGasCode=szBillNo.substring(16,23);
			szAmount=szGasCode;
			String szGasCodeA=szBillNo.substring(0, 2);
			String szGasCodeB=szBillNo.substring(2, 4);
			if(szGasCodeA.equals("92")){//超卡 燃气自来水,这里只处理燃气
				szAdress="\u4e0a\u6d77\u6d66\u4e1c\u71c3\u6c14\u6709\u9650\u516c\u53f8";
			}else if(	szGasCodeB.equals("39")	||
						szGasCodeB.equals("41")	||
						szGasCodeB.equals("42")	||
						szGasCodeB.equals("43")	||
						szGasCodeB.equals("44")	||
						szGasCodeB.equals("45")	||
						szGasCodeB.equals("46")	||
						szGasCodeB.equals("53")	||
						szGasCodeB.equals("55")	||
						szGasCodeB.equals("58")	||
						szGasCodeB.equals("59")	||
						szGasCodeB.equals("61")
			){
				szAdress="\u4e0a\u6d77\u5927\u4f17\u71c3\u6c14\u516c\u53f8";
			}else if(	szGasCodeB.equals("35")	||
						szGasCodeB.equals("36")	||
						szGasCodeB.equals("37")	||
						szGasCodeB.equals("38")	||
						szGasCodeB.equals("40")	||
						szGasCodeB.equals("47")	||
						szGasCodeB.equals("48")	||
						szGasCodeB.equals("49")	||
						szGasCodeB.equals("50")	||
						szGasCodeB.equals("51")	||
						szGasCodeB.equals("52")	||
						szGasCodeB.equals("54")	||
						szGasCodeB.equals("56")	||
						szGasCodeB.equals("57")	||
						szGasCodeB.equals("62")	||
						szGasCodeB.equals("65")
			){
				szAdress="\u4e0a\u6d77\u5e02\u5317\u71c3\u6c14\u6709\u9650\u516c\u53f8";
			}else{
				szAdress="\u6682\u4e0d\u53ef\u8bc6\u522b";
			}

			break;
		case 5:// 水
			String szWaterCodeA=szBillNo.substring(0, 2);
			String szWaterCodeB=szBillNo.substring(0, 4);
			// All three prefixes are cut before any test, so a bill shorter than 9 characters
			// fails even when the matching branch would not use the third. Branches are tried in
			// order and the first match wins. The test on characters 5 to 8 sits between the 88
			// and 05 branches, so a bill starting 05 with 0000 there takes the earlier branch.
			String szWaterCodeC=szBillNo.substring(5, 9);
			if(szWaterCodeB.equals("0290")){//淞沪水务
				String szAmtCodeC=szBillNo.substring(16, 23);
				// Seven digits plus a trailing zero give an eight-character amount, e.g. 1234567
				// becomes 12345670.
				szAmount=szAmtCodeC+"0";
				szAdress="\u5609\u5b9a";
			}else if(szWaterCodeB.equals("0259")){
				String szAmtCodeB=szBillNo.substring(22, 32);
				szAmount=szAmtCodeB;
				szAdress="\u5357\u6c47";
			}else if(szWaterCodeA.equals("90")	||
					 szWaterCodeA.equals("91")	||
					 szWaterCodeA.equals("93")	||
					 szWaterCodeA.equals("94")	||
					 szWaterCodeA.equals("95")	||
					 szWaterCodeA.equals("96")	||
					 szWaterCodeA.equals("97")	||
					 szWaterCodeA.equals("98")
			){//浦东
				String szAmtCodeA=szBillNo.substring(14, 23);
				szAmount=szAmtCodeA;
				szAdress="\u6d66\u4e1c";
			}else if(	szWaterCodeA.equals("27")||
						szWaterCodeA.equals("28")||
						szWaterCodeA.equals("29")||
						szWaterCodeA.equals("30")||
						szWaterCodeA.equals("31")
					){
				String szAmtCodeA=szBillNo.substring(14, 23);
				szAmount=szAmtCodeA;
				szAdress="\u5e02\u5317";
			}else if(	szWaterCodeA.equals("88")){
				String szAmtCodeD=szBillNo.substring(15, 23);
				szAmount=szAmtCodeD;
				szAdress="\u53f6\u69ad";
			}else if(szWaterCodeC.equals("0000")){
				String szAmtCodeD=szBillNo.substring(15, 23);
				szAmount=szAmtCodeD;
				szAdress="\u5ddd\u6c99";
			}else if(	szWaterCodeA.equals("05")	||
					 	szWaterCodeA.equals("07")	||
					 	szWaterCodeA.equals("08")
			){
				String szAmtCodeA=szBillNo.substring(14, 23);
				szAmount=szAmtCodeA;
				szAdress="\u95f5\u884c";
			}else if(	szWaterCodeA.equals("06")){
				String szAmtCodeA=szBillNo.substring(14, 23);
				szAmount=szAmtCodeA;
				szAdress="\u5e02\u5357";//包括长青泾、泾西、泾东
			}else if(szWaterCodeA.equals("11")){
				// This branch reads indexes 13 to 22, ten characters, one more than the 14-to-22
				// branches.
				String szAmtCodeB=szBillNo.substring(13, 23);
				szAmount=szAmtCodeB;
				szAdress="\u677e\u6c5f";//松江区
			}else if(	szWaterCodeA.equals("20")	||
						szWaterCodeA.equals("21")	||
						szWaterCodeA.equals("22")
			){
				String szAmtCodeE=szBillNo.substring(15, 23);
				szAmount=szAmtCodeE;
				szAdress="\u5d07\u660e";
			}else if(	szWaterCodeA.equals("01")	||
					 	szWaterCodeA.equals("42")	||
					 	szWaterCodeA.equals("43")	||
					 	szWaterCodeA.equals("44")	||
					 	szWaterCodeA.equals("45")	||
					 	szWaterCodeA.equals("46")	||
					 	szWaterCodeA.equals("47")	||
					 	szWaterCodeA.equals("48")
			){
				// This group reads indexes 16 to 23, so its bills need at least 24 characters.
				String szAmtCodeF=szBillNo.substring(16, 24);
				szAmount=szAmtCodeF;
				szAdress="\u9752\u6d66";
			}else if(szWaterCodeA.equals("10")){
				String szAmtCodeA=szBillNo.substring(14, 23);
				szAmount=szAmtCodeA;
				szAdress="\u5949\u8d24";
			}else if(szWaterCodeA.equals("72")){
				String szAmtCodeE=szBillNo.substring(15, 23);
				szAmount=szAmtCodeE;
				szAdress="\u77f3\u5316";
			}

			// A type-5 bill matching no prefix keeps the default amount of six zeros and an empty
			// label.
			break;
		case 7:// 手机
			// Ten characters at indexes 18 to 27.
			String szCMCCCode=szBillNo.substring(18,28);
			szAmount=szCMCCCode;
			szAdress="\u4e2d\u56fd\u79fb\u52a8";
			break;
		}
		mAmount=szAmount;
		mAddress=szAdress;
		}catch(Exception ex){
			// The log line carries the exception message, the bill number and the type, and both
			// fields are reset.
			CcLog.e("tag", "\u6821\u9a8c\u6761\u4ef6\u91d1\u989d\u5931\u8d25:"+ex.getMessage()+"#"+szBillNo+"#"+szDetPayType);
			mAmount="";
			mAddress="";
		}

		return "";
	}
}

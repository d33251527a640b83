/*
 * Holds the server endpoints, SMS instruction codes and SMS channel numbers that other classes
 * read as static fields. Each URL is built once, during class initialization, by appending a path
 * to the base address Ip, so later changes to Ip could not reach them. All fields except Ip are
 * public and non-final, so any caller can reassign them, and isScanLogin serves as a flag shared
 * across the app.
 */
package cc.android.nonghang.constant;

/**
 * 网络请求地址和图片地址的封装
 */
public class NHConstant {
	/**
	 * Read from the nh.api system property, falling back to the built-in address; the property
	 * must be set before this class first loads, since every URL below is concatenated from it
	 * then.
	 */
	private static final String Ip = System.getProperty("nh.api", "https://api.service.example:553");// 请求的地址
	
	/** 是否扫码登陆 */
	public static boolean isScanLogin = false;

	/** 欢迎页图片地址 */
	public static String WelcomeImgUrl = Ip + "/Api/getboot";
	/** 轮播图片 */
	public static String MainHeadUrl = Ip + "/Api/getcarousel";
	/** 其他网页的地址 */
	public static String MainWebUrl = Ip + "/Api/getweburl";
	/** 活钱地址 */
	public static String EasyMoneyURL = Ip + "/Api/geteasyfinance";
	/** 协议网页地址 */
	public static String AgreementUrl = Ip + "/Api/getinformation";
	/** APP升级地址 */
	public static String AppUpdateUrl = Ip + "/Api/getappupdate";
	/** 短信渠道地址 */
	public static String ChannelUpdateUrl = Ip + "/Api/getmessagechannel";

	// 交易记录、系统消息、帮助、余额查询的网络请求
	/** 交易记录 */
	public static String RecordUrl = Ip + "/Api/getfinancialrecord";
	/** 系统信息地址 */
	public static String SysMessageUrl = Ip + "/Api/getsystemmessage";
	/** 帮助地址 */
	public static String HelpUrl = Ip + "/Api/getproblem";
	/** 余额地址 */
	public static String BalanceUrl = Ip + "/Api/getbalance";

	/** 申请交易码 */
	public static String ApplyJhCodeUrl = Ip + "/Api/getapplicationcode";
	/** 获取验证码 */
	public static String GetCheckCodeUrl = Ip + "/Api/getverification";
	/** 获取随机数  */
	public static String GetRandomCodeUrl = Ip + "/Api/getrandomcode";
	

	/** 激活指令 */
	public static String OrderCodeActivation = "DXJH";
	/** 余额查询指令 */
	public static String OrderCodeBalance = "DXCX";
	/** 理财指令 */
	public static String OrderCodeBuy = "DXLC";
	/** 开通指令 */
	public static String OrderCodeOpen = "DXKT";
	/** 充值指令 */
	public static String OrderCodeTopUp = "DXCZ";
	/** 缴费指令 */
	public static String OrderCodePayCost = "DXJF";
	
	/** 移动短信渠道的号码 */
	public static String ChannelMobile = "106500000001";
	/** 联通短信渠道的号码  */
	public static String ChannelUnicom = "1065000000002";
	/** 电信短信渠道的号码 */
	public static String ChannelTelecom = "1065000000003";
}

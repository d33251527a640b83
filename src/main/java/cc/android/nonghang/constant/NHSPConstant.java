package cc.android.nonghang.constant;

/**
 * SharedPreferences存储的KEY
 */
public class NHSPConstant {
	/*-----------------------------------登陆信息------------------------------------*/
	/** 手机号码 */
	public static final String PHONENUMBER = "cellPhoneNumber";
	/** 银行账号 */
	public static final String BANKNUMBER = "bankNumber";
	/** 移动渠道 */
	public static final String CHANNEL_MOBILE = "Mobile";
	/** 联通渠道 */
	public static final String CHANNEL_UNICOM = "Unicom";
	/** 电信渠道 */
	public static final String CHANNEL_TELECOM = "Telecom";

	/*---------------------------------------是否判断---------------------------------*/
	/** 是否显示扫码提示 */
	public static final String ISSCANNINGHINT = "isScanningHint";
	/** 是否需要手势验证 */
	public static final String ISSHOWGESTURE = "isShowGesture";
	/** 是否开启推送 */
	public static final String ISJIPUSH = "isJiPush";
	/** 是否游客已登陆 */
	public static final String ISTOURISTLOGIN = "isTouristLogin";
	
	/*---------------------------------------SP存储---------------------------------*/
	/** 该APP是否第一次启动的KEY值 */
	public static String OPEN_APP_FIRST = "first";
	/** 上次刷新时间的KEY */
	public static String LAST_REFRESH_TIME = "last_time";
	/** 激活状态的KEY */
	public static String ACTIVATION_STATE = "activation_state";
	/** 手机号码类型的KEY */
	public static String PHONE_NUMBER_TYPE = "phone_number_type";
	/** 记录旧的欢迎页图片地址的KEY */
	public static String SP_KEY_WelcomeImgUrlOld = "WelcomeImgUrlOld";
	/** 记录新的欢迎页图片地址的KEY */
	public static String SP_KEY_WelcomeImgUrlNew = "SP_KEY_WelcomeImgUrlNew";
	
}

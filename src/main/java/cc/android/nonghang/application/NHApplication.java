/*
 * Application subclass that, when created, turns on JPush debug logging, starts JPush, records
 * itself in a static field, and builds the LockPatternUtils helper kept for the rest of the
 * process.
 */
package cc.android.nonghang.application;

import cc.android.application.CcAplication;

import cn.jpush.android.api.JPushInterface;

import com.selrelio.view.LockPatternUtils;

public class NHApplication extends CcAplication
{
	private static NHApplication mInstance;
	public static String userActionState="login";
	
	private LockPatternUtils mLockPatternUtils;
	
	public static CcAplication getInstance()
	{
		return getInstance_2();
	}
	
	public static NHApplication getInstance_2()
	{
		return mInstance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		// Set only after the JPush calls, so getInstance and getInstance_2 return null for any
		// caller that runs before this line.
		mInstance = this;
		
		mLockPatternUtils = new LockPatternUtils(this); 
	}
	
	public LockPatternUtils getLockPatternUtils()
	{
		return mLockPatternUtils;
	}

}

/*
 * Puts an unlock screen in front of subclasses after two events: the app staying in the background
 * for 10 minutes, or the screen turning off while this activity is on top in the foreground. Each
 * event only sets isShowUnlock. The next onResume starts WakeUpUnlockActivity when that flag is
 * set, the saved context is this activity and no scan login is active. The screen-off receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.UnlockUtils;
import cc.android.utils.CcLog;

/**
 * 所有需要在锁屏后打开解锁界面的activity都继承这个类
 * 监听是否按home键
 * a.按home 超过10分钟后提示解锁
 * b.锁屏
 * 	1.后台锁屏 不显示解锁界面
 *  2.前台锁屏 显示解锁界面
 * 
 *
 */
public class BaseUnlockActivity  extends BaseActivity{


	private BaseUnlockActivity baseUnlockActivity;
	
	private Context contextBaseUnlock;
	/**
	 * Set to the activity that should show the unlock screen; onResume compares it with this one
	 * by reference, so only that activity reacts.
	 */
	private Context contextUnlock;
	private boolean isShowUnlock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUnlockActivity = this;
		contextBaseUnlock = this;
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, screenOffFilter);
	}
	
	@Override 
    protected void onDestroy() { 
		if (mScreenOffReceiver != null) {
			try {
				// Exceptions here are swallowed so that unregistering cannot crash onDestroy.
				unregisterReceiver(mScreenOffReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy(); 
    } 
	
	/**
	 * 监听什么时候按的home键
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(UnlockUtils.isApplicationBroughtToBackground(this)){
			// 后台停留10分钟后需要解锁
			handler.sendEmptyMessageDelayed(1911, 600000L);
			contextUnlock = this;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		handler.removeMessages(1911);
	}
	
	@Override
	protected void onResume() {
		// The flag is cleared and contextUnlock reset, so the unlock screen starts only once per
		// event.
		if(!NHConstant.isScanLogin && isShowUnlock && contextUnlock != null && contextBaseUnlock == contextUnlock){
			isShowUnlock = false;
			Intent intent = new Intent(this, WakeUpUnlockActivity.class);
			startActivity(intent);	
			contextUnlock = null;
		}
		
		super.onResume();
	}

	
	/**
	 * 监听锁屏广播
	 */
	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			CcLog.e("广播", ""+context.getClass().getName());
			
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				if (UnlockUtils.isApplicationBroughtToBackground(context)) {
					CcLog.e("锁屏操作", "后台锁屏,不做其他操作");
				} else {
					//获取最上层的界面
					CcLog.e("锁屏操作", "前端锁屏,获取顶部activity,唤醒时弹出解锁页面");
					// Only the activity whose class name matches the top activity marks itself,
					// since every live subclass registers its own receiver.
					if(context.getClass().getName().equals(UnlockUtils.getTopActivity(baseUnlockActivity))){
						contextUnlock = context;
						isShowUnlock = true;
					}	
				}
			}
		}
	};
	
	/**
	 * 处理handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1911:
				isShowUnlock = true;
				break;
			}
		}
	};
	
}

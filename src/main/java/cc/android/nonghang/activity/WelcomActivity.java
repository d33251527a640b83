/*
 * Splash screen that shows a stored welcome image, asks the server for a newer one and moves on
 * after two seconds. onCreate displays the URL saved on the previous run, starts imageRequest and
 * schedules route. A good response saves the old and new URLs and swaps the image only if it
 * changed. route chooses the next screen from stored state and finishes this one; onDestroy
 * cancels a pending route so a closed splash does not navigate.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.application.NHApplication;
import cc.android.nonghang.bean.MainTopImageBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;

import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.UnlockGesturePasswordActivity;
import com.selrelio.tools.SaveSp;

/**
 * 欢迎页: 显示服务器下发的图片, 约2秒后按登录状态跳转
 */
public class WelcomActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	@CcIocView(id = R.id.gesture_welcome_img)
	private ImageView mImageView;

	/**
	 * Created while the activity is built on the main thread, so the delayed route also runs
	 * there.
	 */
	private Handler mHandler = new Handler();

	/** 当前显示的图片地址 */
	private String mShowUrl = "";

	private final Runnable mRouteRunnable = new Runnable() {
		@Override
		public void run() {
			route();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Plain setContentView, with no title bar; it still injects mImageView.
		setContentView(R.layout.nh_welcome_activity);
		// 先显示上次保存的图片
		mShowUrl = getSharedPreferences(NHSPConstant.SP_KEY_WelcomeImgUrlNew);
		if (!mShowUrl.equals("")) {
			mImageDownloader.display(mImageView, mShowUrl);
		}
		imageRequest();
		// The 2000 ms delay does not wait for the request, so route runs even if the image reply
		// is pending or has failed.
		mHandler.postDelayed(mRouteRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRouteRunnable);
		super.onDestroy();
	}

	/**
	 * 获取欢迎页图片
	 */
	private void imageRequest() {
		mHttpUtil.post(NHConstant.WelcomeImgUrl, new CcStringHttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String responseString, Throwable error) {
				CcLog.e(TAG, "欢迎页图片失败:" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				MainTopImageBean bean = CcJsonUtil.json2Bean(responseString, MainTopImageBean.class);
				// Status must be 1 and the list non-empty; only the first entry's image is used.
				if (bean == null || bean.getStatus() != 1 || bean.getData() == null
						|| bean.getData().isEmpty()) {
					return;
				}
				String url = bean.getData().get(0).getImagePath();
				if (url == null || url.equals("")) {
					return;
				}
				// 旧地址记上次的, 新地址记这次的, 下次启动直接显示
				saveSharedPreferences(NHSPConstant.SP_KEY_WelcomeImgUrlOld, mShowUrl);
				saveSharedPreferences(NHSPConstant.SP_KEY_WelcomeImgUrlNew, url);
				// isFinishing skips display once the splash has routed away; e.g. a reply arriving
				// after 2 s is saved for next time but not shown.
				if (!url.equals(mShowUrl) && !isFinishing()) {
					mShowUrl = url;
					mImageDownloader.display(mImageView, url);
				}
			}
		});
	}

	/**
	 * 跳转: 未激活去激活, 开启手势时解锁或设置手势, 否则进主页
	 */
	private void route() {
		Class<?> cls;
		// An empty stored phone number sends the user to activation first, whatever the gesture
		// setting is.
		if (getSharedPreferences(NHSPConstant.PHONENUMBER).equals("")) {
			cls = ActivationOneActivity.class;
		} else if (SaveSp.getIsShowGesture(this)) {
			cls = NHApplication.getInstance_2().getLockPatternUtils().savedPatternExists()
					? UnlockGesturePasswordActivity.class : CreateGesturePasswordActivity.class;
		} else {
			cls = MainActivity.class;
		}
		// true finishes the splash, so Back does not return to it.
		intentActivity(this, cls, true);
	}
}

/*
 * Builds the home screen: a title bar with logo, an image carousel, and eight buttons that open
 * native screens or a shared web screen. onCreate starts four independent POST requests whose
 * callbacks fill shared fields. The web request fills mWebData, which later supplies the URLs for
 * the web buttons. The update check sets updateBean and isForceUpdate, which decide whether the
 * native-screen buttons navigate at once or check for an update first. The carousel request shows
 * server images, a cached copy or placeholders, and the channel request stores three values in
 * preferences; the back key needs two presses within two seconds to close the activity.
 */
package cc.android.nonghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.adapter.ViewflowImageAdapter;
import cc.android.nonghang.bean.AppUpdateBean;
import cc.android.nonghang.bean.AppUpdateBeanData;
import cc.android.nonghang.bean.ChannelUpdateBean;
import cc.android.nonghang.bean.ChannelUpdatebeanData;
import cc.android.nonghang.bean.MainTopImageBean;
import cc.android.nonghang.bean.MainTopImageBeanData;
import cc.android.nonghang.bean.MainWebBean;
import cc.android.nonghang.constant.NHConstant;
import cc.android.nonghang.utils.NHUtils;
import cc.android.nonghang.view.IOSDialog2;
import cc.android.nonghang.view.UpdateDialog;
import cc.android.nonghang.viewflow.CircleFlowIndicator;
import cc.android.nonghang.viewflow.ViewFlow;
import cc.android.utils.CcAppUtil;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.utils.CcViewUtil;
import cc.android.view.CcTitleBar;

import cn.looip.filedownload.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseUnlockActivity {

    /**
     * Doubles as the log tag and as the prefix of the carousel cache key, so with no subclass the
     * key is "MainActivity_title"; renaming the class orphans any cached carousel data.
     */
    private final String TAG = this.getClass().getSimpleName();

    private CcTitleBar mTitleBar;
    @CcIocView(id = R.id.viewflow_flow)
    private ViewFlow mViewFlow;
    @CcIocView(id = R.id.viewflow_indic)
    private CircleFlowIndicator mIndic;
    /**
     * The click attribute names onClickIntent, the public method below that dispatches on the view
     * id, so that method's name and signature must stay in step with these annotations.
     */
    @CcIocView(click = "onClickIntent", id = R.id.btn1)
    private Button button1;
    @CcIocView(click = "onClickIntent", id = R.id.btn2)
    private Button button2;
    @CcIocView(click = "onClickIntent", id = R.id.btn3)
    private Button button3;
    @CcIocView(click = "onClickIntent", id = R.id.btn4)
    private Button button4;
    @CcIocView(click = "onClickIntent", id = R.id.btn5)
    private Button button5;
    @CcIocView(click = "onClickIntent", id = R.id.btn6)
    private Button button6;
    @CcIocView(click = "onClickIntent", id = R.id.btn7)
    private Button button7;
    @CcIocView(click = "onClickIntent", id = R.id.btn8)
    private Button button8;

    private ViewflowImageAdapter mViewflowAdapter;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always take the hint branch.
     */
    private long mExitTime = 0;

    /**
     * Stays null until the web request succeeds with status 1, and the web buttons fall back to an
     * empty URL while it is null.
     */
    private MainWebBean.MainWebBeanData mWebData = null;

    /**
     * Set only by a successful update check and read by updateClickListener; it is assigned before
     * the update dialog is shown, so a click on that dialog sees it non-null.
     */
    private AppUpdateBean updateBean = null;

    private IOSDialog2 mDialog = null;

    /**
     * Starts true and only ever becomes false, once the server reports forcedUpdate "false"; while
     * true, buttons 1, 2, 3 and 6 run a fresh update check instead of navigating.
     */
    private boolean isForceUpdate = true;
    /**
     * Raised in onStart and cleared in onFinish of the update request; while raised, appRequest
     * does nothing, so a tap during a running check is dropped rather than queued.
     */
    private boolean isCheckingUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCcContentView(R.layout.nh_main_activity);
        // The requests are asynchronous, so their results may arrive in any order after onCreate
        // returns; none of them depends on another's result.
        webRequest();
        headRequest();
        // Screen code 0 matches no case in appRequest's switch, so the startup check may show the
        // update dialog but never opens a screen.
        appRequest(0);
        channelRequest();
        init();
    }

    private void init() {
        mTitleBar = getTitleBar();
        mTitleBar.setTitleText(getResources().getString(R.string.title_main));
        // The bounds must be set by hand because setCompoundDrawables draws a drawable at its
        // current bounds; without them the logo would not show at the scaled 50 by 50 size.
        Drawable localDrawable = getResources().getDrawable(R.drawable.nh_logo);
        localDrawable.setBounds(0, 0, CcViewUtil.scale(this, 50),
                CcViewUtil.scale(this, 50));
        mTitleBar.getTitleTextButton().setCompoundDrawablePadding(20);
        mTitleBar.getTitleTextButton().setCompoundDrawables(localDrawable, null,
                null, null);
    }

    /**
     * Loads the carousel images, caching the raw JSON of a good response under TAG + "_title" so a
     * later failure can replay it.
     */
    private void headRequest() {
        mHttpUtil.post(NHConstant.MainHeadUrl,
                new CcStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        CcLog.e(TAG, "轮播图失败:" + content);
                        // With no cache, three placeholder items using the default image are shown
                        // and isDefault is passed as true; otherwise the cached JSON is re-parsed
                        // and shown as a normal, non-default list.
                        if (NHUtils
                                .readData(TAG + "_title") == null) {
                            List<MainTopImageBeanData> mList = new ArrayList<MainTopImageBeanData>();
                            MainTopImageBeanData mlistdata1 = new MainTopImageBeanData();
                            mlistdata1.setImageRes(R.drawable.default_bitmap);
                            MainTopImageBeanData mlistdata2 = new MainTopImageBeanData();
                            mlistdata2.setImageRes(R.drawable.default_bitmap);
                            MainTopImageBeanData mlistdata3 = new MainTopImageBeanData();
                            mlistdata3.setImageRes(R.drawable.default_bitmap);
                            mList.add(mlistdata1);
                            mList.add(mlistdata2);
                            mList.add(mlistdata3);
                            initHead(mList, true);
                        } else {
                            MainTopImageBean cacheMainHeadBean = CcJsonUtil
                                    .json2Bean(
                                            NHUtils.readData(
                                                    TAG + "_title").toString(),
                                            MainTopImageBean.class);
                            initHead(cacheMainHeadBean.getData(), false);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        CcLog.e(TAG, "轮播图成功:" + content);
                        if (content != null && !content.equals("")) {
                            MainTopImageBean bean = CcJsonUtil.json2Bean(
                                    content, MainTopImageBean.class);
                            // A response counts as good only if it parses, has status 1 and has at
                            // least one item; only then is it shown and cached.
                            if (bean != null && bean.getStatus() == 1
                                    && bean.getData().size() > 0) {
                                initHead(bean.getData(), false);
                                JSONObject dataJson;
                                try {
                                    // The cache stores the whole response as a JSONObject, and the
                                    // read path turns it back into a string and parses it with the
                                    // same bean class, so both paths must keep the same shape.
                                    dataJson = new JSONObject(content);
                                    NHUtils.saveData(TAG + "_title",
                                            dataJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else if (NHUtils
                                    .readData(TAG + "_title") != null) {
                                MainTopImageBean cacheMainHeadBean = CcJsonUtil
                                        .json2Bean(
                                                NHUtils.readData(
                                                        TAG + "_title")
                                                        .toString(),
                                                MainTopImageBean.class);
                                initHead(cacheMainHeadBean.getData(), false);
                            }
                        } else {
                            // An empty body only shows a toast and neither reads nor writes the
                            // cache.
                            showToast(MainActivity.this, "获取HEAD服务器数据为空");
                        }

                    }

                });
    }

    /**
     * Fetches the URLs used by buttons 4, 5, 7 and 8; a failure is only logged, so those buttons
     * keep opening the web screen with an empty URL.
     */
    private void webRequest() {
        mHttpUtil.post(NHConstant.MainWebUrl,
                new CcStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        CcLog.e(TAG, "WEB地址请求失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        if (content != null && !content.equals("")) {

                            MainWebBean bean = CcJsonUtil.json2Bean(content,
                                    MainWebBean.class);
                            if (bean != null && bean.getStatus() == 1) {
                                mWebData = bean.getData();
                            }
                        } else {
                            showToast(MainActivity.this, "获取WEB服务器数据为空");
                        }

                    }

                });
    }

    /**
     * Builds a new adapter on every call, so the failure and success paths can each call this and
     * the last call wins.
     */
    private void initHead(List<MainTopImageBeanData> list, boolean isDefault) {

        mViewflowAdapter = new ViewflowImageAdapter(this, list, mImageDownloader, isDefault);
        mViewFlow.setAdapter(mViewflowAdapter);
        // The side buffer is set to the list size, which is 3 for the placeholder list.
        mViewFlow.setmSideBuffer(list.size());
        mViewFlow.setFlowIndicator(mIndic);
        mIndic.measure(mIndic.getWidth(), mIndic.getHeight());
        mIndic.invalidate();
        mViewFlow.setTimeSpan(5000);
        // The starting selection is 3 * 10000 = 30000, and 5000 is passed as the time span.
        mViewFlow.setSelection(3 * 10000);
    }

    /**
     * The network check runs before any branch, so with no connection every button only shows a
     * toast, including the web buttons that would not need the update check.
     */
    public void onClickIntent(View v) {
        if (!CcNetworkUtil.isNetworkAvailable(this)) {
            showToast(this, "网络连接失败!");
        } else {
            switch (v.getId()) {
                case R.id.btn1:
                    // Button 1 is the only native-screen button that opens its screen in the
                    // isScanLogin state; buttons 2, 3 and 6 show the login prompt there instead.
                    if (NHConstant.isScanLogin) {
                        intentActivity(MainActivity.this, EasyMoneyActivity.class);
                    } else if (isForceUpdate) {
                        // The argument tells appRequest which screen to open if no update is
                        // pending: 1 is EasyMoneyActivity, 2 PayCostActivity, 3 TopUpActivity and
                        // 4 PersonCenterActivity.
                        appRequest(1);
                    } else {
                        intentActivity(MainActivity.this, EasyMoneyActivity.class);
                    }
                    break;
                case R.id.btn2:
                    if (NHConstant.isScanLogin) {
                        showMyDialog();
                    } else if (isForceUpdate) {
                        appRequest(2);
                    } else {
                        intentActivity(MainActivity.this, PayCostActivity.class);
                    }
                    break;
                case R.id.btn3:
                    if (NHConstant.isScanLogin) {
                        showMyDialog();
                    } else if (isForceUpdate) {
                        appRequest(3);
                    } else {
                        intentActivity(MainActivity.this, TopUpActivity.class);
                    }
                    break;
                case R.id.btn4:
                    // Each web button passes the same two extra keys with its own title resource,
                    // and the URL comes from mWebData or is empty when the web request has not
                    // succeeded.
                    if (mWebData == null) {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_marketinformation), "webUrl", "");
                    } else {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_marketinformation), "webUrl",
                                mWebData.getMarketIfoURL());
                    }
                    break;
                case R.id.btn5:
                    if (mWebData == null) {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_easylottery), "webUrl", "");
                    } else {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_easylottery), "webUrl",
                                mWebData.getEasyLotteryURL());
                    }
                    break;
                case R.id.btn6:
                    if (NHConstant.isScanLogin) {
                        showMyDialog();
                    } else if (isForceUpdate) {
                        // Button 6 maps to screen code 4, not 6, because appRequest's switch only
                        // knows codes 1 to 4.
                        appRequest(4);

                    } else {
                        intentActivity(MainActivity.this,
                                PersonCenterActivity.class);
                    }
                    break;
                case R.id.btn7:
                    if (mWebData == null) {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_financialassistant), "webUrl", "");
                    } else {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_financialassistant), "webUrl",
                                mWebData.getFinancialAssistantURL());
                    }
                    break;
                case R.id.btn8:
                    if (mWebData == null) {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_nodepositioning), "webUrl", "");
                    } else {
                        intentActivitys("webTitle", getResources().getString(
                                R.string.title_nodepositioning), "webUrl",
                                mWebData.getNodePositioningURL());
                    }
                    break;
            }

        }

    }

    /**
     * Opens WebActivity with exactly two string extras; the web buttons always pass "webTitle" and
     * "webUrl" as the keys.
     */
    private void intentActivitys(String key1, String value1, String key2,
                                 String value2) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        this.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t = 10000 shows the hint and stores 10000; a press at 11500 is
            // 1500 ms later, within 2000, so the activity finishes, while a press at 12500 would
            // show the hint again and reset the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(this, "再按一次退出程序", 2000);

                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back press, so the base class never handles it and the
            // first press cannot close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks for an app update; when none is pending, opens the screen selected
     * by {@code screen} (1-4, 0 opens nothing).
     */
    private void appRequest(int screen) {
        // A call made while a check is running, or after the server has reported forcedUpdate
        // "false", returns without any request and without opening a screen.
        if (!isCheckingUpdate && isForceUpdate) {
            CcRequestParams params = new CcRequestParams();
            params.put("DeviceType", "Android");
            params.put("Version", CcAppUtil.getAppVersionName(MainActivity.this));

            mHttpUtil.post(NHConstant.AppUpdateUrl, params,
                    new CcStringHttpResponseListener() {

                        @Override
                        public void onStart() {
                            isCheckingUpdate = true;
                        }

                        @Override
                        public void onFinish() {
                            isCheckingUpdate = false;
                        }

                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            // On failure no screen is opened, so the tap that started this check
                            // has no visible result beyond the log.
                            CcLog.e(TAG, " 更新请求  onFailure: " + content);
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            CcLog.e("更新结果", content);
                            if (content != null && !content.equals("")) {
                                AppUpdateBeanData bean = CcJsonUtil.json2Bean(
                                        content, AppUpdateBeanData.class);
                                if (bean != null && bean.getStatus().equals("1")) {
                                    updateBean = bean.getData();
                                    // This flag change lasts for the activity's life, so later
                                    // taps navigate directly without checking again.
                                    if (updateBean.getForcedUpdate().equals("false")) {
                                        isForceUpdate = false;
                                    }
                                    // When an update is offered, the dialog replaces navigation:
                                    // the requested screen is not opened, and the dialog's button
                                    // decides what happens next.
                                    if (updateBean.getIsUpdate().equals("true")) {

                                        UpdateDialog.showDialog(MainActivity.this,
                                                updateBean.getUpdateInfo(),
                                                updateBean.getForcedUpdate(),
                                                updateClickListener);
                                    } else {
                                        // Reached only when the server says no update is needed;
                                        // the screen code picks the screen, and 0 from onCreate
                                        // opens nothing.
                                        switch (screen) {
                                            case 1:

                                                intentActivity(MainActivity.this, EasyMoneyActivity.class);
                                                break;
                                            case 2:

                                                intentActivity(MainActivity.this, PayCostActivity.class);
                                                break;
                                            case 3:

                                                intentActivity(MainActivity.this, TopUpActivity.class);
                                                break;
                                            case 4:

                                                intentActivity(MainActivity.this, PersonCenterActivity.class);
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }

                            } else {
                                showToast(MainActivity.this, "获取更新服务器数据为空");
                            }
                        }
                    });

        }

    }

    /**
     * Fetches three channel values and stores them in preferences under the keys "Mobile",
     * "Telecom" and "Unicom"; a failure or a status other than "1" leaves the stored values
     * unchanged.
     */
    private void channelRequest() {
        mHttpUtil.post(NHConstant.ChannelUpdateUrl,
                new CcStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        CcLog.e(TAG, "channelRequest  onFailure: " + content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        if (content != null && !content.equals("")) {
                            ChannelUpdatebeanData bean = CcJsonUtil.json2Bean(
                                    content, ChannelUpdatebeanData.class);
                            if (bean != null && bean.getStatus().equals("1")) {
                                ChannelUpdateBean channelUpdateBean = bean.getData();
                                CcLog.e(TAG, "getMobile: " + channelUpdateBean.getMobile());
                                CcLog.e(TAG, "getTelecom: " + channelUpdateBean.getTelecom());
                                CcLog.e(TAG, "getUnicom: " + channelUpdateBean.getUnicom());
                                saveSharedPreferences("Mobile", channelUpdateBean.getMobile());
                                saveSharedPreferences("Telecom", channelUpdateBean.getTelecom());
                                saveSharedPreferences("Unicom", channelUpdateBean.getUnicom());

                            }

                        } else {
                            showToast(MainActivity.this, "获取短信通道服务器数据为空");
                        }
                    }
                });
    }

    /**
     * Handles clicks from the update dialog; any click first dismisses the dialog, and only
     * updateBtnOk starts the update.
     */
    View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UpdateDialog.dismissDialog();
            switch (v.getId()) {
                case R.id.updateBtnOk:
                    // A forced update also finishes this activity after starting the update, so
                    // the user cannot stay on the home screen; an optional update only starts it
                    // and leaves the screen open.
                    if (updateBean.getForcedUpdate().equals("true")) {
                        UpdateUtils.startUpdateServer(MainActivity.this,
                                updateBean);
                        finish();
                    } else {
                        UpdateUtils.startUpdateServer(MainActivity.this,
                                updateBean);
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Shows the prompt to log in used by buttons 2, 3 and 6 in the isScanLogin state; the dialog
     * is created once and reused.
     */
    private void showMyDialog() {
        if (mDialog == null) {

            mDialog = new IOSDialog2(this, R.style.dialog_confirm_exit);
            mDialog.setCancelable(true);
        }
        // Title, message and both listeners are set again on every call, so the reused dialog
        // always shows current text and handlers.
        mDialog.setcTitle("温馨提示");
        mDialog.setcMessage("现在是游客身份,是否登录");
        mDialog.setcPositive("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(MainActivity.this,
                        ActivationOneActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task before starting the activation
                // screen, so Back from there does not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mDialog.setcNegative("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The checks stop a second tap from showing the dialog twice and keep it from opening once
        // the activity is finishing.
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }
}

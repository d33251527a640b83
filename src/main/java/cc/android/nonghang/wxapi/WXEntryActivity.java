/*
 * Activity that takes all its behaviour from WXCallbackActivity, adding none.
 */
package cc.android.nonghang.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Stand-in for the Umeng social SDK's WeChat callback screen (not served by any registry): there is
 * no WeChat to answer, so it closes at once.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

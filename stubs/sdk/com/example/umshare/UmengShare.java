/*
 * Stand-in for the share module over the Umeng social SDK (not served by any registry): instead of
 * the SDK's share board, mController.openShare opens Android's own share chooser (ACTION_SEND,
 * text/plain) with the bean's title, content and link.
 */
package com.example.umshare;

import android.app.Activity;
import android.content.Intent;

public class UmengShare {

	/** 分享控制器 */
	public final Controller mController;

	public UmengShare(Activity activity, UmengShareBean bean) {
		mController = new Controller(bean);
	}

	public static class Controller {
		private final UmengShareBean mBean;

		Controller(UmengShareBean bean) {
			mBean = bean;
		}

		/** 打开分享面板 */
		public void openShare(Activity activity, boolean forceLogin) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, mBean.getShareTitle());
			send.putExtra(Intent.EXTRA_TEXT, mBean.getShareContext() + " " + mBean.getShareWeiXinLink());
			activity.startActivity(Intent.createChooser(send, mBean.getShareTitle()));
		}
	}
}

/*
 * Stand-in for the share module's bean over the Umeng social SDK (not served by any registry):
 * what is shared (title, content, link, image).
 */
package com.example.umshare;

public class UmengShareBean {

	private String shareTitle = "";
	private String shareContext = "";
	private String shareWeiXinLink = "";
	private int shareImageDrawable;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContext() {
		return shareContext;
	}

	public void setShareContext(String shareContext) {
		this.shareContext = shareContext;
	}

	public String getShareWeiXinLink() {
		return shareWeiXinLink;
	}

	public void setShareWeiXinLink(String shareWeiXinLink) {
		this.shareWeiXinLink = shareWeiXinLink;
	}

	public int getShareImageDrawable() {
		return shareImageDrawable;
	}

	public void setShareImageDrawable(int shareImageDrawable) {
		this.shareImageDrawable = shareImageDrawable;
	}
}

/*
 * Shows a title, an image and a text taken from the intent extras "title", "path" and "content".
 * The image is loaded from path through the inherited image downloader.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.view.CcTitleBar;

public class ImageScanActivity extends BaseUnlockActivity {
	@CcIocView(id = R.id.imagescan_img)
	private ImageView mImageView;
	@CcIocView(id = R.id.imagescan_tv)
	private TextView mTextView;
	
	private CcTitleBar mTitleBar;
	private String mTitle = "";
	private String mPath = "";
	private String mContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_imagescan_activity);
		// A missing extra makes getStringExtra return null, which replaces the empty default.
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra("title");
			mPath = getIntent().getStringExtra("path");
			mContent = getIntent().getStringExtra("content");
		}
		init();
	}

	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(mTitle);
		mImageDownloader.display(mImageView, mPath);
		mTextView.setText(mContent);
	}
}

/*
 * Shows one system message passed in the intent under "message". It sets the title bar, then fills
 * the title, time and content text and loads the message image into the ImageView through the
 * inherited mImageDownloader. If the extra is missing, the views keep what the layout gives them.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.SysMessageBeanData;
import cc.android.view.CcTitleBar;

/**
 * 消息详情
 */
public class SysMessageDetailsActivity extends BaseUnlockActivity {

	@CcIocView(id = R.id.message_title)
	private TextView mTextViewTitle;

	@CcIocView(id = R.id.message_time)
	private TextView mTextViewTime;

	@CcIocView(id = R.id.message_img)
	private ImageView mImageView;

	@CcIocView(id = R.id.message_content)
	private TextView mTextViewContent;

	private SysMessageBeanData mMessageBean = null;

	private CcTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_sys_message_details_activity);
		init();
	}

	private void init() {
		// 标题栏
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(
				R.string.title_sysmessagedetails));

		if (getIntent() != null)
			mMessageBean = getIntent().getParcelableExtra("message");
		// mMessageBean stays null when there is no intent or no "message" extra, and then no view
		// is filled.
		if (mMessageBean != null) {
			mTextViewTitle.setText(mMessageBean.getMessageTitle());
			mTextViewTime.setText(mMessageBean.getMessageTime());
			mImageDownloader.display(mImageView, mMessageBean.getMessageImg());
			mTextViewContent.setText(mMessageBean.getMessageContent());
		}
	}
}

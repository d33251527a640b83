/*
 * Message-only dialog from the nh_downdialog layout; setDialogMessage fills its single text view,
 * and the back key dismisses it while it is showing.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cc.android.nonghang.R;

public class MyDownDialog extends Dialog{
	private TextView mTextViewContent;
	
	public MyDownDialog(Context context,int theme){
		super(context,theme);
		setContentView(R.layout.nh_downdialog);
		
		
		mTextViewContent=(TextView) findViewById(R.id.down_dialog_content);
	}	
	
	public void setDialogMessage(String msg){
		mTextViewContent.setText(msg);
	}
	
	/**
	 * Dismisses directly, skipping the default cancel path.
	 */
	@Override
	public void onBackPressed() {
		if (isShowing()) {
			dismiss(); 
		}else{
			super.onBackPressed();
		}
	}
	
	
}

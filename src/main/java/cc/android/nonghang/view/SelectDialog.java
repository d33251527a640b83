/*
 * Three-button selection dialog shown through the static showDialog, which builds it from
 * nh_select_dialog, shows it and keeps it in a static field that dismissDialog later closes. All
 * three buttons share the caller's listener, so that listener must tell them apart, for example by
 * view id.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cc.android.nonghang.R;

public class SelectDialog extends Dialog {


	public SelectDialog(Context context) {
		super(context);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	private Context context = null;

	/**处理回调事件*/
	public interface SelectDialogBtnListener {
		abstract void selectDialogBtnComplete(String name);
	}
	private static SelectDialog customDialog = null;
	public static SelectDialog showDialog(Context context, android.view.View.OnClickListener listener) {
		customDialog = new SelectDialog(context, R.style.nh_select_dialog_style);
		customDialog.setContentView(R.layout.nh_select_dialog);
		Window window = customDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// 能否取消对话框，默认是true
		customDialog.setCancelable(true);
		// The back key closes the dialog; touches outside it do not.
		customDialog.setCanceledOnTouchOutside(false);
		
		Button SDButton1 = (Button)customDialog.findViewById(R.id.nh_chongzhi_50);
		Button SDButton2 = (Button)customDialog.findViewById(R.id.nh_chongzhi_100);
		Button SDButton3 = (Button)customDialog.findViewById(R.id.nh_chongzhi_200);
		
		SDButton1.setOnClickListener(listener);
		SDButton2.setOnClickListener(listener);
		SDButton3.setOnClickListener(listener);
		
		customDialog.show();
		return customDialog;
	}

	/**
	 * Acts on the last dialog showDialog created and needs a prior showDialog call, since the
	 * field starts null.
	 */
	public static void dismissDialog() {
		customDialog.dismiss();
	}

}

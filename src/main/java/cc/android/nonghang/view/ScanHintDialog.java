/*
 * Scan-guide dialog shown through the static showDialog, which builds a fresh dialog, keeps it in
 * a shared static field and shows it. One button toggles a stored flag and its own background; the
 * other closes the dialog and posts an EventGuide on the default EventBus for its subscribers.
 * dismissDialog closes whichever dialog showDialog stored last, so it must follow a showDialog
 * call.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.zxing.activity.EventGuide;

import de.greenrobot.event.EventBus;

/**
 * 扫码指引
 */
public class ScanHintDialog extends Dialog {


	public ScanHintDialog(Context context) {
		super(context);
	}

	public ScanHintDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private static ScanHintDialog customDialog = null;
	public static ScanHintDialog showDialog(final BaseActivity context, View.OnClickListener listener) {
		customDialog = new ScanHintDialog(context, R.style.nh_scan_hint_dialog_style);
		// The click handler closes this instance even if a later showDialog call replaces the
		// static field.
		final ScanHintDialog dialog = customDialog;
		customDialog.setContentView(R.layout.nh_dialog_scan_hint);
		Window window = customDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// 能否取消对话框，默认是true
		customDialog.setCancelable(true);
		// The back key can close the dialog, but a touch outside it cannot.
		customDialog.setCanceledOnTouchOutside(false);
		
		final Button button1 = (Button) customDialog.findViewById(R.id.nh_txm_tag_btn);
		Button button2 = (Button) customDialog.findViewById(R.id.nh_scan_hint_know_btn);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the isScanningHint preference: when it is empty it becomes "true" with
				// the selected background; otherwise it is cleared and the default background
				// returns.
				if(context.getSharedPreferences("isScanningHint").equals("")){
					button1.setBackgroundResource(R.drawable.nh_scan_tag_sel);
					context.saveSharedPreferences("isScanningHint", "true");
				}else{
					button1.setBackgroundResource(R.drawable.nh_scan_tag_def);
					context.saveSharedPreferences("isScanningHint", "");
				}
				
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				EventBus.getDefault().post(new EventGuide());
			}
		});
		
		customDialog.show();
		return customDialog;
	}

	public static void dismissDialog() {
		customDialog.dismiss();
	}

	public interface DialogBtnListener{
		void onLoginInputComplete(String account,String passsword);
	}
}

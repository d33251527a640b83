/*
 * Shows an update prompt with a message, a confirm button wired to the caller's listener and a
 * dismiss button. showDialog builds the dialog only when none is held, but re-sets its layout and
 * rewires its buttons on every call. The string "true" makes the prompt non-cancellable and hides
 * the dismiss button and its divider.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.nonghang.R;

/**
 * One dialog is shared through a static field. showDialog reuses it until dismissDialog or a
 * cancel clears it.
 */
public class UpdateDialog extends Dialog
{
    public UpdateDialog(Context context)
    {
        super(context);
    }

    public UpdateDialog(Context context, int theme)
    {
        super(context, theme);
    }


    private static UpdateDialog customDialog = null;

    public static UpdateDialog showDialog(Context context,
                                        String updateMessage,
                                        String isForcedUpdate,
                                        View.OnClickListener onClickListener)
    {
        if (customDialog == null) {
            customDialog = new UpdateDialog(context, R.style.nh_update_dialog_style);
            // 返回键取消后也清掉, 下次按新的界面重建
            customDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    customDialog = null;
                }
            });
        }
        // Resetting the content view on each call gives fresh views, so visibility hidden by an
        // earlier forced call does not carry over.
        customDialog.setContentView(R.layout.nh_update_dialog);
        customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        
      // A null isForcedUpdate throws here; any string other than "true" leaves back-key cancelling
      // on.
      if(isForcedUpdate.equals("true")){
          customDialog.setCancelable(false);
      }else{
          customDialog.setCancelable(true);
      }
        // Touches outside never dismiss, forced or not.
        customDialog.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) customDialog.findViewById(R.id.updateMessage);
        // The concatenation shows a null message as the text "null".
        tv.setText(""+updateMessage);
        Button btnOk = (Button) customDialog.findViewById(R.id.updateBtnOk);
        // Nothing here dismisses on confirm; that rests with the caller's listener.
        btnOk.setOnClickListener(onClickListener);
        Button btnNo = (Button) customDialog.findViewById(R.id.updateBtnNo);
        View line =(View) customDialog.findViewById(R.id.update_line);
        if(isForcedUpdate.equals("true")){
            btnNo.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissDialog so the static field is cleared as well.
                dismissDialog();
            }
        });
        customDialog.show();
        return customDialog;
    }


    public interface DialogBtnListener
    {
        void onLoginInputComplete(String password, String remember);
    }


    public static void dismissDialog()
    {
        // Does nothing when no dialog is held.
        if (customDialog != null)
        {
            customDialog.dismiss();
            customDialog = null;
        }
    }

}

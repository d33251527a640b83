/*
 * Dialog with two title lines, a message, a note view and two buttons, built from the mydialog
 * layout by the constructor and init. Besides the text setters, getters hand out the TextViews so
 * callers can restyle them directly. Both buttons start hidden and each shows only after its
 * setter supplies text and a listener. The back key closes the dialog.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.nonghang.R;

public class MyDialog extends Dialog {

	private TextView cTextViewTitle1,cTextViewTitle2, cTextViewMessage;
	private Button cButtonPositive, cButtonNegative;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.mydialog);
		init();
	}

	public void setcTitle1(CharSequence cTitle1) {
		cTextViewTitle1.setText(cTitle1);
	}
	public void setcTitle2(CharSequence cTitle2) {
		cTextViewTitle2.setText(cTitle2);
	}
	public TextView getCtitle1(){
		return cTextViewTitle1;
	}
	public TextView getCtitle2(){
		// Calling this getter also makes the second title visible, so it undoes an earlier
		// setcTitle2Visible(false).
		cTextViewTitle2.setVisibility(View.VISIBLE);
		return cTextViewTitle2;
	}
	public void setcTitle1Visible(boolean visibility){
		if(visibility){
			cTextViewTitle1.setVisibility(View.VISIBLE);
		}else{
			cTextViewTitle1.setVisibility(View.GONE);
		}
	}
	
	public void setcTitle2Visible(boolean visibility){
		if(visibility){
			cTextViewTitle2.setVisibility(View.VISIBLE);
		}else{
			cTextViewTitle2.setVisibility(View.GONE);
		}
	}
	
	
	public void setcMessage(CharSequence cMessage) {
		cTextViewMessage.setText(cMessage);
	}

	private void init() {
		cTextViewTitle1 = (TextView) findViewById(R.id.tv_title1);
		cTextViewTitle2 = (TextView) findViewById(R.id.tv_title2);
		cTextViewMessage = (TextView) findViewById(R.id.tv_content);
		cButtonPositive = (Button) findViewById(R.id.btn_positive);
		cButtonPositive.setVisibility(View.GONE);
		cButtonNegative = (Button) findViewById(R.id.btn_negative);
		cButtonNegative.setVisibility(View.GONE);
		cTextViewZhu=(TextView) findViewById(R.id.tv_zhu);
	}
	
	/**
	 * Assigned in init even though it is declared below it; field order does not affect that.
	 */
	private TextView cTextViewZhu;
	public TextView getZhuView(){
		return cTextViewZhu;
	}
	
	public TextView getMessageView(){
		return cTextViewMessage;
	}

	public void setcPositive(String text, View.OnClickListener listener) {
		cButtonPositive.setText(text);
		cButtonPositive.setVisibility(View.VISIBLE);
		cButtonPositive.setOnClickListener(listener);
	}

	public void setcNegative(String text, View.OnClickListener listener) {
		cButtonNegative.setText(text);
		cButtonNegative.setVisibility(View.VISIBLE);
		cButtonNegative.setOnClickListener(listener);
	}
	
	/**
	 * Closes with dismiss instead of the default handling, which cancels only when cancelable and
	 * fires any cancel listener; back is passed on only when the dialog is not showing.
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

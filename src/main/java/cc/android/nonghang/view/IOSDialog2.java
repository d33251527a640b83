/*
 * Two-button version of the same dialog: the constructor sets ios_dialog2 and init caches the
 * title, divider, message and both buttons, hiding the buttons. Each button appears only after its
 * setter gives it text and a listener, so a caller can show one, both or neither. Title and
 * divider are switched either together or, for the divider, alone.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.nonghang.R;

/**
 * IOS Dialog的风格，有两个按钮
 */
public class IOSDialog2 extends Dialog {

	private Button cButtonPositive, cButtonNegative;
	private TextView cTextViewTitle, cTextViewMessage;
	private View cView; //Title下面的分割线

	public IOSDialog2(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ios_dialog2);
		init();
	}

	/**
	 * 设置Title是否显示
	 */
	public void setTitleVisibility(boolean visibility) {
		// Shows the title and divider only when both views exist and true is passed; any other
		// case hides both together.
		if (cTextViewTitle != null && cView != null&& visibility) {
			cTextViewTitle.setVisibility(View.VISIBLE);
			cView.setVisibility(View.VISIBLE);
		}else{
			cTextViewTitle.setVisibility(View.GONE);
			cView.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置Title下面的分割线
	 */
	public void setTitleLineVisibility(boolean visibility){
		if(cView!=null&&visibility){
			cView.setVisibility(View.VISIBLE);
		}else if(cView!=null){
			cView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the one-button dialog, this setter leaves the title's visibility unchanged, so a
	 * hidden title stays hidden.
	 */
	public void setcTitle(CharSequence cTitle) {
		cTextViewTitle.setText(cTitle);
	}

	public void setcMessage(CharSequence cMessage) {
		cTextViewMessage.setText(cMessage);
	}

	private void init() {
		cTextViewTitle = (TextView) findViewById(R.id.tv_title);
		cView=findViewById(R.id.line_mydialog_title);
		cTextViewMessage = (TextView) findViewById(R.id.tv_content);
		cButtonPositive = (Button) findViewById(R.id.btn_positive);
		cButtonPositive.setVisibility(View.GONE);
		cButtonNegative = (Button) findViewById(R.id.btn_negative);
		cButtonNegative.setVisibility(View.GONE);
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

}

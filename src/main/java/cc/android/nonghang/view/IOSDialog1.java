/*
 * Shows a dialog with a title, message, divider and one button: the constructor sets the
 * ios_dialog1 layout and init caches those views in fields, hiding the button. Callers then fill
 * the text through the setters and reveal the button by giving it a label and a click listener.
 */
package cc.android.nonghang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.android.nonghang.R;

/**
 * IOS Dialog的风格,只有一个按钮
 */
public class IOSDialog1 extends Dialog {

	private Button cButtonPositive;
	private TextView cTextViewTitle, cTextViewMessage;
	private View cView; //Title下面的分割线

	public IOSDialog1(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ios_dialog1);
		init();
	}
	
	/**
	 * 设置Title下面的分割线是否显示
	 */
	public void setTitleLineVisibility(boolean visibility){
		// The divider lookup may find nothing, so both branches check for null and then leave it
		// alone.
		if(cView!=null&&visibility){
			cView.setVisibility(View.VISIBLE);
		}else if(cView!=null){
			cView.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides setting the text, this forces the title visible.
	 */
	public void setcTitle(CharSequence cMessage) {
		cTextViewTitle.setText(cMessage);
		cTextViewTitle.setVisibility(View.VISIBLE);
	}
	
	public void setcMessage(CharSequence cMessage) {
		cTextViewMessage.setText(cMessage);
	}

	private void init() {
		cTextViewMessage = (TextView) findViewById(R.id.tv_content);
		cTextViewTitle = (TextView) findViewById(R.id.tv_title);
		cView = findViewById(R.id.line_title);
		cButtonPositive = (Button) findViewById(R.id.btn_positive);
		// Stays hidden until setcPositive is called.
		cButtonPositive.setVisibility(View.GONE);
	}

	public void setcPositive(String text, View.OnClickListener listener) {
		cButtonPositive.setText(text);
		cButtonPositive.setVisibility(View.VISIBLE);
		cButtonPositive.setOnClickListener(listener);
	}
	
}

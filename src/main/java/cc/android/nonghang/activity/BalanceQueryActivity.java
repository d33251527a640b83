/*
 * Lets the user choose which card to query, then opens BalanceQueryDetailsActivity with it. One
 * button uses the card number stored in shared preferences, which is also shown in the
 * current-card view. The other uses the number typed into the edit field. Both paths pass the
 * chosen value under the "CardID" extra, which the detail screen reads.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.view.CcTitleBar;

public class BalanceQueryActivity extends BaseUnlockActivity{
	
	@CcIocView(id=R.id.balanse_query_cur_card)
	private TextView balanse_query_cur_card;
	
	@CcIocView(id=R.id.balanse_query_other_card)
	private EditText balanse_query_other_card;
	
	
	@CcIocView(id=R.id.nh_balanse_query_mod1,click="onClickIntent")
	private Button nh_balanse_query_mod1;
	
	
	@CcIocView(id=R.id.nh_query_right_btn,click="onClickIntent")
	private Button nh_query_right_btn;
	
	
	
	private CcTitleBar mTitleBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.nh_balance_query_activity);
		init();
	}
	
	
	/**
	 * 初始化方法
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getResources().getString(R.string.title_balancequery));
		// Concatenating with "" makes the argument a String, whatever the stored value is.
		balanse_query_cur_card.setText("" + getSharedPreferences("bankNumber"));
    }
	
	
	
	/**
	 * 界面点击切换事件
	 * 
	 * @param view
	 * 
	 * */
	public void onClickIntent(View view) {
        String CardID = "";
		switch (view.getId()) {
			case R.id.nh_balanse_query_mod1:
				CardID = getSharedPreferences("bankNumber");// 本地保存的卡号
				break;
			case R.id.nh_query_right_btn:
				// Input is trimmed, so a field holding only spaces counts as empty below.
				CardID = balanse_query_other_card.getText().toString().trim();// 界面输入账号
				break;
		}
		
		// Any other view id leaves CardID empty, which also ends in this toast.
		if (CardID.equals("")) {
			showToast(this, "卡号不能为空");
		} else {
			intentActivity(BalanceQueryActivity.this, BalanceQueryDetailsActivity.class,
			         false, "CardID", CardID); 
		}

	}
}

/*
 * Binds a list of monthly record entries to ListView rows, reusing inflated rows through a holder
 * kept as the row's tag. The type string passed to the constructor decides whether the five
 * caption labels are rewritten: for type "2" each row picks recharge or payment captions from its
 * title, and for any other type the captions come from the layout unchanged. A row without a title
 * hides its title view, and the date, time, code, money and card fields are copied straight from
 * the entry.
 */
package cc.android.nonghang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.bean.RecordBean;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    
    /**
     * Compared with "2" in getView; the constructor always overwrites this default, and it must
     * not receive null or that comparison throws.
     */
    private String mType = "";
    
    private Context mContext;
    
    private List<RecordBean.RecordBeanData.RecordMonthData> mData;
    
    private LayoutInflater mInflater;
    
    /**
     * The parameter has the same name as the field, which is why the assignment below needs this.
     */
    public RecordListAdapter(Context context, List<RecordBean.RecordBeanData.RecordMonthData> list, String mType) {
        mContext = context;
        mData = list;
        this.mType = mType;
        mInflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getCount() { 
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // Only a fresh row is inflated and searched for its eleven views; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.nh_record_item, null);
            viewHoder.mTextViewTitle = (TextView) convertView.findViewById(R.id.record_title);
            viewHoder.mTextViewDate = (TextView) convertView.findViewById(R.id.record_date);
            viewHoder.mTextViewTime = (TextView) convertView.findViewById(R.id.record_time);
            viewHoder.mTextViewCode = (TextView) convertView.findViewById(R.id.record_code);
            viewHoder.mTextViewMoney = (TextView) convertView.findViewById(R.id.record_money);
            viewHoder.mTextViewCard = (TextView) convertView.findViewById(R.id.record_card);
            
            // The five hint views are the caption labels beside the values and are only rewritten
            // when the type is "2".
            viewHoder.mHint1 = (TextView) convertView.findViewById(R.id.record_hint1);
            viewHoder.mHint2 = (TextView) convertView.findViewById(R.id.record_hint2);
            viewHoder.mHint3 = (TextView) convertView.findViewById(R.id.record_hint3);
            viewHoder.mHint4 = (TextView) convertView.findViewById(R.id.record_hint4);
            viewHoder.mHint5 = (TextView) convertView.findViewById(R.id.record_hint5);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        
        // 完善充值与缴费的item中，显示内容展示
        if (mType.equals("2")) {
            // The null check comes first, so a missing title falls into the payment branch: a
            // title containing 充值 gets the recharge captions, while a null title or any other text
            // gets the payment ones.
            if (mData.get(position).getTitle() != null && mData.get(position).getTitle().contains("充值")) {
                viewHoder.mHint1.setText("充值日期:");
                viewHoder.mHint2.setText("充值时间:");
                viewHoder.mHint3.setText("充值号码:");
                viewHoder.mHint4.setText("充值金额:");
                viewHoder.mHint5.setText("充值账号:");
            } else {
                viewHoder.mHint1.setText("缴费日期:");
                viewHoder.mHint2.setText("缴费时间:");
                viewHoder.mHint3.setText("缴费条码:");
                viewHoder.mHint4.setText("缴费金额:");
                viewHoder.mHint5.setText("缴费账号:");
            }
        }
        
        // 标题
        if (mData.get(position).getTitle() == null ||
                mData.get(position).getTitle().isEmpty()) {
            // Null and empty titles both hide the title view; the other branch sets it visible
            // again because a recycled row may have hidden it for an earlier entry.
            viewHoder.mTextViewTitle.setVisibility(View.GONE);
        } else {
            viewHoder.mTextViewTitle.setVisibility(View.VISIBLE);
            viewHoder.mTextViewTitle.setText(mData.get(position).getTitle());
        }
        
        // These five setters run on every bind, so a recycled row never keeps the values of the
        // entry it showed before.
        viewHoder.mTextViewDate.setText(mData.get(position).getDate());
        viewHoder.mTextViewTime.setText(mData.get(position).getTime());
        viewHoder.mTextViewCode.setText(mData.get(position).getProductID());
        viewHoder.mTextViewMoney.setText(mData.get(position).getMoney());
        viewHoder.mTextViewCard.setText(mData.get(position).getCardID());
        
        return convertView;
    }
    
    /**
     * Caches the value views and the caption views of one row so lookups happen only when the row
     * is first inflated.
     */
    private final class ViewHoder {
        TextView mTextViewTitle;
        TextView mTextViewDate;
        TextView mTextViewTime;
        TextView mTextViewCode;
        TextView mTextViewMoney;
        TextView mTextViewCard;
        
        TextView mHint1;
        TextView mHint2;
        TextView mHint3;
        TextView mHint4;
        TextView mHint5;
    }
}

/*
 * List adapter for system messages, each row showing a title, a time and a description from the
 * supplied list. A row is inflated only when no recycled view exists. A holder kept in the view's
 * tag stores the three text views, so scrolling reuses rows without looking them up again.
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
import cc.android.nonghang.bean.SysMessageBeanData;

import java.util.List;

/**
 * 系统消息列表: 标题, 时间, 简介
 */
public class SysMessageListAdapater extends BaseAdapter {

    private List<SysMessageBeanData> mData;

    private LayoutInflater mInflater;

    public SysMessageListAdapater(Context context, List<SysMessageBeanData> data) {
        // The list is kept by reference, not copied.
        mData = data;
        mInflater = LayoutInflater.from(context);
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
        // Positions double as ids, so an id follows the position rather than the message.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            // Inflated with no parent, so layout attributes on the row's root are not applied from
            // a parent.
            convertView = mInflater.inflate(R.layout.nh_sys_message_item, null);
            viewHoder.mTextViewTitle = (TextView) convertView.findViewById(R.id.beans_msg_title);
            viewHoder.mTextViewTime = (TextView) convertView.findViewById(R.id.beans_msg_time);
            viewHoder.mTextViewDesc = (TextView) convertView.findViewById(R.id.beans_msg_desc);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // The item is fetched once and then read for all three fields.
        SysMessageBeanData item = mData.get(position);
        viewHoder.mTextViewTitle.setText(item.getMessageTitle());
        viewHoder.mTextViewTime.setText(item.getMessageTime());
        viewHoder.mTextViewDesc.setText(item.getMessageDescription());
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    private final class ViewHoder {
        TextView mTextViewTitle;
        TextView mTextViewTime;
        TextView mTextViewDesc;
    }
}

/*
 * List adapter showing one help entry per row, a question title and its answer, from a list the
 * caller supplies. getView inflates a row only when no recycled view is given. It keeps the two
 * text views in a holder stored as the view's tag, so recycled rows only get new text.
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
import cc.android.nonghang.bean.HelpBean;

import java.util.List;

/**
 * 帮助列表: 问题与解答
 */
public class HelpListAdapter extends BaseAdapter {

    private List<HelpBean.HelpBeanData> mData;

    private LayoutInflater mInflater;

    public HelpListAdapter(Context context, List<HelpBean.HelpBeanData> data) {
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
        // Positions double as ids, so an id follows the position, not the entry, when the data
        // changes.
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
            convertView = mInflater.inflate(R.layout.nh_help_item, null);
            viewHoder.mTextViewTitle = (TextView) convertView.findViewById(R.id.beans_help_title);
            viewHoder.mTextViewContent = (TextView) convertView.findViewById(R.id.beans_help_content);
            convertView.setTag(viewHoder);
        } else {
            // A recycled row always carries a holder, because every row built above sets one as
            // its tag.
            viewHoder = (ViewHoder) convertView.getTag();
        }
        viewHoder.mTextViewTitle.setText(mData.get(position).getProblemTitle());
        viewHoder.mTextViewContent.setText(mData.get(position).getProblemContent());
        return convertView;
    }

    private final class ViewHoder {
        TextView mTextViewTitle;
        TextView mTextViewContent;
    }
}

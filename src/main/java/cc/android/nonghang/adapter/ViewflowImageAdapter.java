/*
 * Feeds an endlessly scrolling banner. getCount reports Integer.MAX_VALUE, and each position is
 * mapped onto the data list with a modulo, so the same few entries repeat in a cycle. In default
 * mode the images come from bundled resources. Otherwise they are loaded through the downloader
 * with a caption, and tapping a banner opens either a full-image screen or a web page. One Toast
 * instance is kept and reused for the offline message.
 */
package cc.android.nonghang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.android.bitmap.CcImageDownloader;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.ImageScanActivity;
import cc.android.nonghang.activity.WebActivity;
import cc.android.nonghang.bean.MainTopImageBeanData;
import cc.android.utils.CcLog;
import cc.android.utils.CcNetworkUtil;
import cc.android.utils.CcStrUtil;

import java.util.List;

public class ViewflowImageAdapter extends BaseAdapter {

    private Context mContext;
    
    private List<MainTopImageBeanData> mData;

    private CcImageDownloader mCcImageDownloader = null;
    
    private LayoutInflater mInflater;
    
    /**
     * Chooses between local resource images with no captions or taps (true) and remote images with
     * captions and click handling (false).
     */
    private boolean isDefault = false;

    /**
     * Created on first use and then reused, so repeated taps change the text of one toast instead
     * of queueing several.
     */
    private Toast mToast;
    
    public ViewflowImageAdapter(Context context, List<MainTopImageBeanData> datatList,
            CcImageDownloader ccImageDownloader, boolean isDefault) {
        mContext = context;
        this.isDefault = isDefault;
        mData = datatList;
        mCcImageDownloader = ccImageDownloader;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reports a practically unlimited count so the banner can keep scrolling; getView folds
        // every position back into the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data entry, since positions run far past the
        // list size.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.nh_viewflow_item, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.viewflow_img);
            holder.mTextView = (TextView) convertView.findViewById(R.id.viewflow_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isDefault) {
            // The position wraps onto the list; with 3 entries, position 7 gives 7 % 3 = 1 and
            // shows the second image.
            holder.mImageView.setImageResource(mData.get(position % mData.size()).getImageRes());
        } else {
            // The size check keeps the modulo below from dividing by zero; with a null or empty
            // list the row is returned without being filled.
            if (mData != null && mData.size() > 0) {
                final int dataPosition = position % mData.size();
                mCcImageDownloader.display(holder.mImageView, mData.get(dataPosition).getImagePath());
                holder.mTextView.setText(mData.get(dataPosition).getImageContent());

                // A new listener is set on each bind so a tap acts on the entry this row shows
                // now, which the final dataPosition captures.
                convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        CcLog.e("点击图片的URL", mData.get(dataPosition).getWebUrl());
                        // With no web URL the tap opens the image viewer with the image path and
                        // caption; with a URL it opens the web screen only when a network is
                        // available, and otherwise it just shows the toast.
                        if (CcStrUtil.isEmpty(mData.get(dataPosition).getWebUrl())) {
                            Intent intent = new Intent(mContext, ImageScanActivity.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("path", mData.get(dataPosition).getImagePath());
                            intent.putExtra("content", mData.get(dataPosition).getImageContent());
                            mContext.startActivity(intent);
                        } else {
                            if (!CcNetworkUtil.isNetworkAvailable(mContext)) {
                                showToast(mContext, "网络连接失败!");
                            } else {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("webTitle", "详情");
                                intent.putExtra("webUrl", mData.get(dataPosition).getWebUrl());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Creates the toast once with empty text, then sets the new text and bottom gravity on each
     * call before showing it.
     */
    private void showToast(Context context, CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(text);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.show();
    }
    
    private final class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;
    }
}

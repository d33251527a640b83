/*
 * Binds a list of product records to ListView rows, inflating each row once and caching its child
 * views in a holder kept as the row's tag, so recycled rows skip the view lookups. The constructor
 * computes one square size from the screen width, and every product image gets that size. getView
 * then loads the image through the downloader, shows or hides the recommended badge and copies
 * four text fields from the record at that position.
 */
package cc.android.nonghang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.bitmap.CcImageDownloader;
import cc.android.nonghang.R;
import cc.android.nonghang.bean.ProductBeanData;
import cc.android.utils.CcAppUtil;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private DisplayMetrics mDisplayMetrics;
    
    private CcImageDownloader mDownloader;
    /**
     * Held by reference and read live by getCount and getView, so it must not be null and changes
     * to it show up on the next redraw.
     */
    private List<ProductBeanData> mData;
    
    /**
     * Square size shared by every row's product image, one quarter of the screen width in pixels;
     * a 1080-pixel-wide screen gives 270 × 270, and integer division drops any remainder.
     */
    private RelativeLayout.LayoutParams mParamsImage;
    
    private LayoutInflater mInflater;
    
    public ProductListAdapter(Context context, CcImageDownloader downloader,
            List<ProductBeanData> datatList) {
        mContext = context;
        mDownloader = downloader;
        mData = datatList;
        
        //屏幕分辨率
        mDisplayMetrics = CcAppUtil.getDisplayMetrics(mContext);
        
        //图片视图自定义样式
        mParamsImage = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels / 4, mDisplayMetrics.widthPixels / 4);
        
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
        // The position doubles as the id, so an id belongs to a slot in the list rather than to a
        // product.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHoder viewHoder = null;
        // Only a fresh row is inflated and searched for its views; the shared image size is
        // applied here once, since a recycled row already carries it.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.nh_product_list_item, null);
            viewHoder.mImageViewProduct = (ImageView) convertView.findViewById(R.id.product_item_path);
            viewHoder.mImageViewProduct.setLayoutParams(mParamsImage);
            viewHoder.mImageViewRecommend = (ImageView) convertView.findViewById(R.id.product_item_recommended);
            viewHoder.mTextViewTitle = (TextView) convertView.findViewById(R.id.product_item_title);
            viewHoder.mTextViewTimeLimit = (TextView) convertView.findViewById(R.id.product_item_limit);
            viewHoder.mTextViewYield = (TextView) convertView.findViewById(R.id.product_item_yield);
            viewHoder.mTextViewMinimumMoney = (TextView) convertView.findViewById(R.id.product_item_minimummoney);
            convertView.setTag(viewHoder);
        } else {
            // A recycled row brings back the holder stored in its tag, so no lookups are repeated.
            viewHoder = (ViewHoder) convertView.getTag();
        }
        
        mDownloader.display(viewHoder.mImageViewProduct, mData.get(position).getProductImg());
        
        // Visibility is set in both branches because a recycled row may still show the badge state
        // of the product it held before; a flag that contains 推荐 anywhere, even inside a longer
        // label, counts.
        if (mData.get(position).getProductRecommendedFlag().contains("推荐")) {
            viewHoder.mImageViewRecommend.setVisibility(View.VISIBLE);
        } else {
            viewHoder.mImageViewRecommend.setVisibility(View.GONE);
        }
        
        viewHoder.mTextViewTitle.setText(mData.get(position).getProductTitle());
        viewHoder.mTextViewTimeLimit.setText(mData.get(position).getProductTimeLimit());
        viewHoder.mTextViewYield.setText(mData.get(position).getProductYield());
        viewHoder.mTextViewMinimumMoney.setText(mData.get(position).getProductMinimumMoney());
        
        return convertView;
    }
    
    /**
     * Caches one row's child views so findViewById runs only when that row is first inflated.
     */
    private final class ViewHoder {
        ImageView mImageViewProduct;
        ImageView mImageViewRecommend;
        TextView mTextViewTitle;
        TextView mTextViewTimeLimit;
        TextView mTextViewYield;
        TextView mTextViewMinimumMoney;
    }
}

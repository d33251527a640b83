/*
 * Builds a horizontally scrolling strip of tabs, each showing a month above a year over an
 * underline, and highlights and centres one selected tab. The constructor wraps a horizontal row
 * in a HorizontalScrollView. setTextList appends one vertical tab per bean and records its month
 * text, year text and underline in three lists at the same index. setCurrentItem recolours every
 * tab by that shared index, then animateToTab posts a runnable that scrolls the chosen tab toward
 * the middle. The click listener must be set before setTextList, because each tab takes whatever
 * listener is held when it is built.
 */
package cc.android.nonghang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.nonghang.R;
import cc.android.nonghang.bean.YearMonthBean;

import java.util.ArrayList;
import java.util.List;

public class TopTabView extends LinearLayout {
    
    private Context mContext;
    private LinearLayout mTabLayout = null;
    private HorizontalScrollView mTabScrollView = null;
    /**
     * Shared by every tab built after it is set; tabs built while it is null get no listener, and
     * changing it later does not reach existing tabs.
     */
    private OnClickListener mTabClickListener = null;
    /**
     * Pending scroll, kept so a newer selection can cancel an older one that has not run yet; the
     * runnable clears it once it runs.
     */
    private Runnable mTabSelector;
    /**
     * These three lists run parallel to the tabs in mTabLayout, so index i in each belongs to the
     * same tab.
     */
    private List<TextView> mTextViewYear;
    private List<TextView> mTextViewMonth;
    private List<View> mViewLine;
    public void setmTabClickListener(OnClickListener mTabClickListener) {
        this.mTabClickListener = mTabClickListener;
    }

    public TopTabView(Context context) {
            this(context, null);
    }
    public TopTabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            setOrientation(LinearLayout.VERTICAL);
            // Field initializers have already set this to null, so the block runs once per
            // instance.
            if(mTabScrollView == null) {
                mTabScrollView = new HorizontalScrollView(context);
                mTabScrollView.setHorizontalScrollBarEnabled(false);
                mTabScrollView.setSmoothScrollingEnabled(true);
                mTabLayout = new LinearLayout(context);
                mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTabLayout.setGravity(Gravity.CENTER);
                // The row wraps its content width, so it can grow wider than the scroll view and
                // be scrolled.
                mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(mTabScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mTextViewYear = new ArrayList<TextView>();
            mTextViewMonth = new ArrayList<TextView>();
            mViewLine = new ArrayList<View>();
    }
    
    
    /**
     * Appends to any tabs already present rather than replacing them; a null or empty list adds
     * nothing.
     */
    public void setTextList(List<YearMonthBean> list){
        if(null != list){
            for(int i=0;i<list.size();i++){
                LinearLayout mTab = new LinearLayout(mContext);
                mTab.setOrientation(LinearLayout.VERTICAL);
                mTab.setGravity(Gravity.CENTER);
                TextView title = new TextView(mContext);
                title.setGravity(Gravity.CENTER);
                title.setText(list.get(i).getMonth());
                title.setTextSize(17);
                title.setFocusable(true);
                title.setTextColor(mContext.getResources().getColor(R.color.nh_textColor_gray));
                mTextViewMonth.add(title);
                TextView title1 = new TextView(mContext);
                title1.setGravity(Gravity.CENTER);
                title1.setText(list.get(i).getYear());
                title1.setTextSize(17);
                title1.setFocusable(true);
                title1.setTextColor(mContext.getResources().getColor(R.color.nh_textColor_gray));
                // Only the year text of the sixth bean in this call starts selected, still in
                // gray; month, colour and underline wait for setCurrentItem.
                if(i == 5){
                    title1.setSelected(true);
                }
                mTextViewYear.add(title1);
                View view=new View(mContext);
                // The selector drawable follows the selected state that setCurrentItem sets on
                // this view.
                view.setBackgroundResource(R.drawable.nh_tabs_linecolor_selector);
                mViewLine.add(view);
                mTab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mTab.addView(title1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Underline is 4 px tall and spans the tab's full width; the padding below is also
                // in px.
                mTab.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,4));
                mTab.setPadding(30, 5, 30, 0);
                // The tag holds the tab's index as an Integer, so the one shared click listener
                // can tell which tab was tapped. Tabs appended later continue the count.
                mTab.setTag(mTabLayout.getChildCount());
                mTab.setOnClickListener(mTabClickListener);
                mTabLayout.addView(mTab);
            }
        }
        
    }
    
    /**
     * An index at or past the tab count changes no highlight, and a negative index clears every
     * highlight. Neither scrolls, since there is no tab to scroll to.
     */
    public void setCurrentItem(int curItem) {
            if(mTextViewMonth.size() > curItem) {
                for(int i=0; i<mTextViewMonth.size(); i++) {
                    // Every tab is visited, so exactly one ends up highlighted: with three tabs
                    // and curItem 1, tabs 0 and 2 turn gray and tab 1 takes nh_title_bg.
                    if(curItem == i) {
                        mTextViewMonth.get(i).setSelected(true);
                        mTextViewMonth.get(i).setTextColor(mContext.getResources().getColor(R.color.nh_title_bg));
                        mTextViewYear.get(i).setSelected(true);
                        mTextViewYear.get(i).setTextColor(mContext.getResources().getColor(R.color.nh_title_bg));
                        mViewLine.get(i).setSelected(true);
                    } else {
                        mTextViewMonth.get(i).setSelected(false);
                        mTextViewMonth.get(i).setTextColor(mContext.getResources().getColor(R.color.nh_textColor_gray));
                        mTextViewYear.get(i).setSelected(false);
                        mTextViewYear.get(i).setTextColor(mContext.getResources().getColor(R.color.nh_textColor_gray));
                        mViewLine.get(i).setSelected(false);
                    }
                }
            }
            animateToTab(curItem);
    }
    
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            // The old pending scroll is cancelled before the null check, so even an invalid index
            // stops an earlier scroll.
            removeCallbacks(mTabSelector);
        }
        if (tabView == null) return;
        mTabSelector = new Runnable() {
                @Override
                public void run() {
                        // Scroll so that the selected tab ends up centred
                        final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                        // For a tab with left edge 600 px and width 100 px in a 400 px wide view,
                        // scrollPos is 600 - (400 - 100) / 2 = 450.
                        mTabScrollView.smoothScrollTo(scrollPos, 0);
                        mTabSelector = null;
                }
        };
        // Posting defers the scroll to the view's message queue, so it runs after the current work
        // on the UI thread.
        post(mTabSelector);
    }

}

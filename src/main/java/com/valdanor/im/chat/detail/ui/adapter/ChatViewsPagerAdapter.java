package com.valdanor.im.chat.detail.ui.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The Class ChatViewsPagerAdapter.
 */
public class ChatViewsPagerAdapter extends PagerAdapter {
    
    private final List<View> views;
    
    /**
     * 构造函数．
     *
     * @param views 页面集合
     */
    public ChatViewsPagerAdapter(List<View> views) {
    	this.views = views;    
    }
    
    @Override
    public void destroyItem(android.view.View container, int position, Object object) {
        // Removes the page object itself, since the shared list may have changed before the pager
        // destroys old pages.
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(android.view.View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // The view itself is the page key; isViewFromObject compares it by identity.
        return views.get(position);
    }
    
    @Override
    public int getCount() {
        return views == null ? 0 : views.size();

    }
    
    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，notifyDataSetChanged时重新创建页面
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return view == object;
    }
    
}

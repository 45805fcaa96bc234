/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page's view is added to the
 * container when the page is instantiated, and the same view is removed when the page is
 * destroyed.
 */
package com.valdanor.im.chat.widget.emoji;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {

    private final List<View> views;


    public EmoticonPagerAdapter(List<View> views) {
        this.views = views;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view itself serves as the key object, which is why isViewFromObject compares by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

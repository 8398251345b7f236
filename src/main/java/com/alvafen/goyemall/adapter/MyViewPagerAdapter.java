/*
 * Serves a fixed list of ready views as pages; the view itself is the page's key object, and
 * isViewFromObject matches it by identity.
 */
package com.alvafen.goyemall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one per page (the brand grids of the home page).
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private final List<View> mViewList;

    public MyViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page always reuses the same view, so destroyItem has to remove it before the pager
        // adds it again.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

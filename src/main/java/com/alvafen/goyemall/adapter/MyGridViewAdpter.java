/*
 * Adapts a window of one shared brand list to a grid page: grid position p stands for list index p
 * + mIndex * mPagerSize, and the item, its id and its view all use that index. Each row keeps a
 * ViewHolder as its view tag, so findViewById runs once per inflated row. Each bind sets the brand
 * name and starts a Glide load of the icon.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.BrandBean;

import java.util.List;

/**
 * One page of the home-page brand pager: the brands from mIndex * mPagerSize, at most mPagerSize
 * of them. getItem returns the BrandBean itself, which the click handler checks for.
 */
public class MyGridViewAdpter extends BaseAdapter {

    private final Context context;
    private final List<BrandBean> lists;
    private final int mIndex;
    private final int mPagerSize;

    public MyGridViewAdpter(Context context, List<BrandBean> lists, int mIndex, int mPagerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }

    /**
     * A full page except the last; for example 19 brands at 8 a page give 8, 8 and 3.
     */
    @Override
    public int getCount() {
        // When the list size is exactly (mIndex + 1) * mPagerSize, the second branch still gives a
        // full page; for example 16 brands at 8 a page give 16 − 8 = 8 on page 1.
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : lists.size() - mIndex * mPagerSize;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so it is unique across pages.
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching applies the grid's layout params;
            // the grid attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_tabone_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tabone_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandBean bean = (BrandBean) getItem(position);
        holder.tv_name.setText(bean.getName());
        // Glide drops the earlier request on a reused ImageView, so a recycled row does not show
        // the previous brand's icon.
        Glide.with(context).load(bean.getIcon()).into(holder.iv_icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}

/*
 * Binds the shop header row's select icon, store name and clickable LinearLayout into a
 * ShoppingCarAdapter.GroupViewHolder, and nulls them in reset. The ivSelect field is filled from
 * the iv_all_select id, not iv_select.
 */
package com.alvafen.goyemall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvafen.goyemall.R;

public class ShoppingCarAdapter$GroupViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingCarAdapter.GroupViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_all_select, "field 'ivSelect'");
    target.ivSelect = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'");
    target.tvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = (LinearLayout) view;
  }

  public static void reset(ShoppingCarAdapter.GroupViewHolder target) {
    target.ivSelect = null;
    target.tvStoreName = null;
    target.ll = null;
  }
}

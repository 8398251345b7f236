/*
 * Binds the ten views of one shopping-cart item row to the fields of a
 * ShoppingCarAdapter.ChildViewHolder, and clears them again. inject looks each view up by its
 * layout id through the ButterKnife Finder and casts it to the field's type, and reset nulls the
 * same fields so the holder stops holding that row's views.
 */
package com.alvafen.goyemall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvafen.goyemall.R;

public class ShoppingCarAdapter$ChildViewHolder$$ViewInjector {
  /**
   * Each findRequiredView fails with the quoted field name in its message when the id is absent
   * from source, so a layout lacking any of these ids stops injection at that view. viewLast takes
   * no cast because its field is a plain View.
   */
  public static void inject(ButterKnife.Finder finder, final ShoppingCarAdapter.ChildViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_select, "field 'ivSelect'");
    target.ivSelect = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price_key, "field 'tvPriceKey'");
    target.tvPriceKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price_value, "field 'tvPriceValue'");
    target.tvPriceValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_edit_subtract, "field 'ivEditSubtract'");
    target.ivEditSubtract = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_edit_buy_number, "field 'tvEditBuyNumber'");
    target.tvEditBuyNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_edit_add, "field 'ivEditAdd'");
    target.ivEditAdd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_last, "field 'viewLast'");
    target.viewLast = view;
    view = finder.findRequiredView(source, R.id.tv_single_key_name, "field 'tvSingleKeyName'");
    target.tvSingleKeyName = (TextView) view;
  }

  public static void reset(ShoppingCarAdapter.ChildViewHolder target) {
    target.ivSelect = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvPriceKey = null;
    target.tvPriceValue = null;
    target.ivEditSubtract = null;
    target.tvEditBuyNumber = null;
    target.ivEditAdd = null;
    target.viewLast = null;
    target.tvSingleKeyName = null;
  }
}

/*
 * Binds each view of a child row to a field of InvoiceAdapter.ChildViewHolder, and clears those
 * fields again. inject looks up every id through the ButterKnife finder and casts it to the
 * field's type, while reset nulls the same eleven fields so the holder stops referencing the row's
 * views.
 */
package com.alvafen.goyemall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvafen.goyemall.R;

public class InvoiceAdapter$ChildViewHolder$$ViewInjector {
  /**
   * Every lookup is required, so findRequiredView fails when an id is absent from source, and the
   * quoted field name is the text it uses to report which binding failed. Each cast assumes the
   * layout declares that widget type; a different type throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final InvoiceAdapter.ChildViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_select, "field '_ivSelect'");
    target._ivSelect = (ImageView) view;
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
    // viewLast is kept as a plain View, so this is the one binding with no cast.
    view = finder.findRequiredView(source, R.id.view_last, "field 'viewLast'");
    target.viewLast = view;
    view = finder.findRequiredView(source, R.id.tv_single_key_name, "field 'tvSingleKeyName'");
    target.tvSingleKeyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.lin_shoppingcar, "field 'linShoppingcar'");
    target.linShoppingcar = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject fills, in the same order, so after this call the holder keeps no
   * reference to the row's views.
   */
  public static void reset(InvoiceAdapter.ChildViewHolder target) {
    target._ivSelect = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvPriceKey = null;
    target.tvPriceValue = null;
    target.ivEditSubtract = null;
    target.tvEditBuyNumber = null;
    target.ivEditAdd = null;
    target.viewLast = null;
    target.tvSingleKeyName = null;
    target.linShoppingcar = null;
  }
}

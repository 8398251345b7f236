/*
 * Binds the three views of a group row to InvoiceAdapter.GroupViewHolder, and reset nulls them
 * again. Each lookup is required, so a layout missing any of the ids fails inside inject.
 */
package com.alvafen.goyemall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvafen.goyemall.R;

public class InvoiceAdapter$GroupViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InvoiceAdapter.GroupViewHolder target, Object source) {
    View view;
    // The holder field ivSelect is bound to the id iv_all_select, not iv_select.
    view = finder.findRequiredView(source, R.id.iv_all_select, "field 'ivSelect'");
    target.ivSelect = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'");
    target.tvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = (LinearLayout) view;
  }

  public static void reset(InvoiceAdapter.GroupViewHolder target) {
    target.ivSelect = null;
    target.tvStoreName = null;
    target.ll = null;
  }
}

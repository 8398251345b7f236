/*
 * Backs an expandable list of invoice groups, each holding goods items, and keeps a summary bar
 * outside the list in step with the current selection. Selection state lives on the beans: each
 * goods item's selected flag, plus the group's select_invoice flag, which getGroupView recomputes
 * from its goods on every render. Each getGroupView call also recomputes the select-all state and
 * the total price, and rebinds the select-all and order button listeners, so clicks only flip
 * flags and call notifyDataSetChanged to redraw. The order button passes the order ids of fully
 * selected groups to InvoiceInfoActivity.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.InvoiceInfoActivity;
import com.alvafen.goyemall.bean.InvoiceBean;
import com.alvafen.goyemall.view.MessageTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Groups shown by the list, held by reference, so changes to its beans appear on the next
     * redraw; null until setData, and getGroupCount reports 0 for null.
     */
    private List<InvoiceBean.InvoiceDatasBean> data;

    /**
     * Summary-bar widgets belonging to the hosting screen; the adapter only sets their images,
     * text and click listeners.
     */
    private LinearLayout llSelectAll;
    private ImageView ivSelectAll;
    private TextView tvSelectAll;

    private Button btnOrder;
    private RelativeLayout rlTotalPrice;
    private TextView tvOrderNum;
    private TextView tvTotalPrice;

    private String user_id;
    /**
     * Comma-joined id lists, rebuilt from scratch on each order button click.
     */
    private String order_id_list;
    private String order_business_id_list;

    /**
     * Select-all state, recomputed from all goods on every group render and flipped by the
     * select-all click.
     */
    private boolean isSelectAll = false;
    /**
     * Running total of the selected goods, reset to 0 at each group render before being summed
     * again.
     */
    private double total_price = 0;

    public InvoiceAdapter(Context context,
                          LinearLayout llSelectAll, ImageView ivSelectAll, TextView tvSelectAll,
                          Button btnOrder, RelativeLayout rlTotalPrice,
                          TextView tvOrderNum, TextView tvTotalPrice,
                          String user_id) {
        this.context = context;
        this.llSelectAll = llSelectAll;
        this.ivSelectAll = ivSelectAll;
        this.tvSelectAll = tvSelectAll;

        this.btnOrder = btnOrder;
        this.rlTotalPrice = rlTotalPrice;
        this.tvOrderNum = tvOrderNum;
        this.tvTotalPrice = tvTotalPrice;

        this.user_id = user_id;
    }

    /**
     * Replaces the list and redraws; passing null empties the list.
     */
    public void setData(List<InvoiceBean.InvoiceDatasBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Null and empty goods both count as 0 children. The method expects data to be set, since
        // only getGroupCount checks it for null.
        return data.get(groupPosition).getGoods() != null && data.get(groupPosition).getGoods().size() > 0 ?
                data.get(groupPosition).getGoods().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private Handler mNetHandler;

    protected Handler getBaseHander() {
        return mNetHandler;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;

        // A recycled row is reused, and its holder is carried in the view's tag, so inflation and
        // binding happen once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        final InvoiceBean.InvoiceDatasBean datasBean = data.get(groupPosition);
        String store_name = datasBean.getBusiness_name();
        if (store_name != null) {
            groupViewHolder.tvStoreName.setText(store_name);
        } else {
            groupViewHolder.tvStoreName.setText("");
        }
        // Derives the group's select_invoice from its goods. Any unselected item sets it false and
        // stops the loop, and if every item is selected it ends true. For goods [selected,
        // selected, unselected] the flag goes true, true, then false. With no goods the flag keeps
        // its previous value.
        for (int i = 0; i < datasBean.getGoods().size(); i++) {
            InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = datasBean.getGoods().get(i);
            boolean isSelect = goodsBean.isSelected();
            if (!isSelect) {
                datasBean.setSelect_invoice(false);
                break;
            } else {
                datasBean.setSelect_invoice(true);
            }
        }
        final boolean isSelect_shop = datasBean.isSelect_invoice();

        if (isSelect_shop) {
            groupViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle_sel);
        } else {
            groupViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle);
        }

        // The listener captures isSelect_shop as it was rendered, so a click inverts that state
        // and pushes it onto the group and every goods item, then redraws; the next render
        // recomputes the flag from the goods.
        groupViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datasBean.setSelect_invoice(!isSelect_shop);
                List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = datasBean.getGoods();
                for (int i = 0; i < goods.size(); i++) {
                    InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(i);
                    goodsBean.setSelected(!isSelect_shop);
                }
                notifyDataSetChanged();
            }
        });

        // isSelectAll ends true only if every goods item in every group is selected, and the first
        // unselected item breaks out of both loops with false. With no goods anywhere it keeps its
        // previous value.
        outer:
        for (int i = 0; i < data.size(); i++) {
            List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
            for (int j = 0; j < goods.size(); j++) {
                InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                boolean isSelect = goodsBean.isSelected();
                if (!isSelect) {
                    isSelectAll = false;
                    break outer;
                } else {
                    isSelectAll = true;
                }
            }
        }

        // The select-all icon is set as a background, not as the image, and the label switches
        // between two fixed strings.
        if (isSelectAll) {
            ivSelectAll.setBackgroundResource(R.mipmap.shopping_circle_sel);
            tvSelectAll.setText("取消");
        } else {
            ivSelectAll.setBackgroundResource(R.mipmap.shopping_circle);
            tvSelectAll.setText("全选");
        }

        // Rebound on every group render. A click flips isSelectAll and applies it to all goods,
        // leaving the group flags to be recomputed during the redraw.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    for (int i = 0; i < data.size(); i++) {
                        List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
                        for (int j = 0; j < goods.size(); j++) {
                            InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                            goodsBean.setSelected(true);
                        }
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
                        for (int j = 0; j < goods.size(); j++) {
                            InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                            goodsBean.setSelected(false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        // The bar is reset to zero values first, so with nothing selected it shows a zero total
        // and a zero count.
        total_price = 0.00;
        tvTotalPrice.setText("¥0.00");
        btnOrder.setText("发票信息");
        tvOrderNum.setText("0个订单");
        List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> temp = new ArrayList<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean>();
        // Sums quantity times sale price over the selected goods, parsing both strings as doubles.
        // For example, num "2" and price "19.90" add 39.8, shown as ¥39.80, and a string that does
        // not parse throws NumberFormatException. The count label uses temp.size(), which is the
        // number of selected goods items, not the number of groups.
        for (int i = 0; i < data.size(); i++) {
            List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
            for (int j = 0; j < goods.size(); j++) {
                InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                boolean isSelect = goodsBean.isSelected();
                if (isSelect) {
                    temp.add(goodsBean);
                    String num = goodsBean.getGoods_num();
                    String price = goodsBean.getSale_price();
                    double x = Double.parseDouble(num);
                    double y = Double.parseDouble(price);
                    total_price += x * y;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    tvTotalPrice.setText("¥" + df.format(total_price));
                    btnOrder.setText("发票信息");
                    tvOrderNum.setText(temp.size() + "个订单");
                }
            }
        }

        // Rebound on each render; the click rebuilds the selection from the beans and does not
        // reuse the totals computed above.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> temp = new ArrayList<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean>();
                for (int i = 0; i < data.size(); i++) {
                    List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
                    for (int j = 0; j < goods.size(); j++) {
                        InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                        boolean isSelect = goodsBean.isSelected();
                        if (isSelect) {
                            temp.add(goodsBean);
                        }
                    }
                }

                for (int i = 0; i < data.size(); i++) {
                    boolean isSelect = false;
                    List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = data.get(i).getGoods();
                    for (int j = 0; j < goods.size(); j++) {
                        InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(j);
                        isSelect = goodsBean.isSelected();
                        if (isSelect) {
                            break;
                        }
                    }
                }

                // When no goods are selected, a prompt is shown instead of opening the next
                // screen.
                if (temp != null && temp.size() > 0) {
                    order_business_id_list = "";
                    order_id_list = "";

                    // Only groups whose select_invoice is true add ids, each prepended with a
                    // trailing comma, so groups A then B give "B,A,".
                    for (int i = 0; i < data.size(); i++) {
                        boolean selectInvoice = data.get(i).isSelect_invoice();
                        if (selectInvoice) {
                            order_business_id_list = data.get(i).getOrder_business_id() + "," + order_business_id_list;
                            order_id_list = data.get(i).getOrder_id() + "," + order_id_list;
                        }
                    }

                    // substring drops the trailing comma, giving "B,A". When goods are selected
                    // but no group is fully selected, both strings stay empty, substring(0, -1)
                    // throws StringIndexOutOfBoundsException, and the catch shows a prompt instead
                    // of starting the activity.
                    try {
                        Intent intent = new Intent(context, InvoiceInfoActivity.class);
                        intent.putExtra("order_business_id", "" + order_business_id_list.substring(0, order_business_id_list.length() - 1));
                        intent.putExtra("order_id", "" + order_id_list.substring(0, order_id_list.length() - 1));
                        intent.putExtra("isadd", "0");
                        context.startActivity(intent);
                    } catch (StringIndexOutOfBoundsException e) {
                        MessageTool.showShort("请选择店铺所有商品开票");
                    }
                } else {
                    MessageTool.showShort("请选择要开票的订单");
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_child, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A child row shows one goods item of its group, read-only in this adapter.
        final InvoiceBean.InvoiceDatasBean datasBean = data.get(groupPosition);
        String store_name = datasBean.getBusiness_name();
        final boolean isSelect_shop = datasBean.isSelect_invoice();
        final InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = datasBean.getGoods().get(childPosition);
        String goods_image = goodsBean.getGoods_img();
        String goods_id = goodsBean.getGoods_id();
        String goods_name = goodsBean.getGoods_name();
        String goods_price = goodsBean.getSale_price();
        String goods_num = goodsBean.getGoods_num();
        final boolean isSelect = goodsBean.isSelected();

        // Glide loads the image into the photo view asynchronously.
        Glide.with(context).load(goods_image).into(childViewHolder.ivPhoto);
        if (goods_name != null) {
            childViewHolder.tvName.setText(goods_name);
        } else {
            childViewHolder.tvName.setText("");
        }
        if (goods_price != null) {
            childViewHolder.tvPriceValue.setText(goods_price);
        } else {
            childViewHolder.tvPriceValue.setText("");
        }
        if (goods_num != null) {
            // The quantity is shown with an x prefix, for example "x3".
            childViewHolder.tvEditBuyNumber.setText("x" + goods_num);
        } else {
            childViewHolder.tvEditBuyNumber.setText("");
        }

        if (isSelect) {
            childViewHolder._ivSelect.setImageResource(R.mipmap.shopping_circle_sel);
        } else {
            childViewHolder._ivSelect.setImageResource(R.mipmap.shopping_circle);
        }

        // The per-item selection icon is hidden, so selection here goes through the group row and
        // the select-all control.
        childViewHolder._ivSelect.setVisibility(View.GONE);
        childViewHolder._ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this item's flag, and deselecting also clears the group's select_invoice,
                // which the next group render recomputes anyway.
                goodsBean.setSelected(!isSelect);
                boolean isSelect_shop = true;
                if (isSelect) {
                    isSelect_shop = false;
                } else {
                    isSelect_shop = true;
                }
                if (!isSelect_shop) {
                    datasBean.setSelect_invoice(false);
                }
                notifyDataSetChanged();
            }
        });

        // Edit controls and cart styling from the shared layout are hidden or cleared on every
        // bind, because recycled rows keep whatever was set on them before.
        childViewHolder.tvEditBuyNumber.setBackground(null);

        childViewHolder.ivEditSubtract.setVisibility(View.GONE);

        childViewHolder.ivEditAdd.setVisibility(View.GONE);

        childViewHolder.linShoppingcar.setBackground(null);

        childViewHolder.tvSingleKeyName.setText("");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows ignore list item clicks.
        return false;
    }

    /**
     * Holder for a group row; its fields are filled by id when the holder is constructed.
     */
    static class GroupViewHolder {
        @InjectView(R.id.ll)
        LinearLayout ll;
        @InjectView(R.id.iv_all_select)
        ImageView ivSelect;
        @InjectView(R.id.tv_store_name)
        TextView tvStoreName;

        GroupViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holder for a child row. getChildView only hides or clears several of these views.
     */
    static class ChildViewHolder {

        @InjectView(R.id.iv_select)
        ImageView _ivSelect;
        @InjectView(R.id.iv_photo)
        ImageView ivPhoto;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.tv_price_key)
        TextView tvPriceKey;
        @InjectView(R.id.tv_price_value)
        TextView tvPriceValue;
        @InjectView(R.id.iv_edit_subtract)
        ImageView ivEditSubtract;
        @InjectView(R.id.tv_edit_buy_number)
        TextView tvEditBuyNumber;
        @InjectView(R.id.iv_edit_add)
        ImageView ivEditAdd;
        @InjectView(R.id.view_last)
        View viewLast;
        @InjectView(R.id.tv_single_key_name)
        TextView tvSingleKeyName;
        @InjectView(R.id.lin_shoppingcar)
        LinearLayout linShoppingcar;

        ChildViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

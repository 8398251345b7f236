/*
 * The state lives in the beans themselves (each good's select flag and count) and in list_num.
 * getGroupView and getChildView only draw that state and attach click handlers that change it, and
 * every handler ends in changed(). changed() refills both EditTexts and calls
 * notifyDataSetChanged, so all rows are redrawn from the beans. The shop's select flag is worked
 * out again from its goods on each redraw rather than kept on its own. Rows index list_num and
 * list_num_ by child position, so both lists must follow the order of the goods.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.ShopCarDataBean;
import com.alvafen.goyemall.view.MessageTool;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Goods picker of the refund form: one group (the shop) whose children are the order goods. Each
 * good can be selected and its refund count set from 1 to the count ordered. Selection and counts
 * are written into the beans given to setData, which the form reads back through getDate on
 * submit. Every change also fills the refund amount with the selected goods' total, and the
 * freight amount with the freight only while every good is selected at its full count.
 */
public class ApplyAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> list_num;
    /**
     * Both EditTexts are written by changed(), so text the user typed there is replaced on the
     * next selection or count change.
     */
    private final EditText et_apply_tkje;
    private final EditText et_apply_feemoney;
    /**
     * Copied as it is into the freight field, with no formatting.
     */
    private final String freight;
    private final List<String> list_num_;

    /**
     * Null until setData; getGroupCount allows for that, while the other methods assume it is set.
     */
    private List<ShopCarDataBean.ShopDatasBean> data;

    /**
     * list_num holds the current count of each good (kept in step here), list_num_ the count
     * ordered, which caps the refund count.
     */
    public ApplyAdapter(Context context, List<String> list_num, EditText et_apply_tkje, EditText et_apply_feemoney,
                        String freight, List<String> list_num_) {
        this.context = context;
        this.list_num = list_num;
        this.et_apply_tkje = et_apply_tkje;
        this.et_apply_feemoney = et_apply_feemoney;
        this.freight = freight;
        this.list_num_ = list_num_;
    }

    public void setData(List<ShopCarDataBean.ShopDatasBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ShopCarDataBean.ShopDatasBean> getDate() {
        return data;
    }

    @Override
    public int getGroupCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A shop whose goods list is null shows no children.
        return data.get(groupPosition).getGoods() != null ? data.get(groupPosition).getGoods().size() : 0;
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
        // Positions are used as ids, so hasStableIds below has to report false.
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

    /**
     * The shop is drawn as selected when all its goods are; tapping it selects or clears them all.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
        }
        ImageView iv_all_select = (ImageView) convertView.findViewById(R.id.iv_all_select);
        TextView tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);

        final ShopCarDataBean.ShopDatasBean datasBean = data.get(groupPosition);
        tv_store_name.setText(datasBean.getBusiness_name() != null ? datasBean.getBusiness_name() : "");

        // A shop with no goods counts as selected, because the loop never clears the flag.
        boolean isSelect_shop = true;
        for (ShopCarDataBean.ShopDatasBean.ShopBean goodsBean : datasBean.getGoods()) {
            if (!goodsBean.getIsSelect()) {
                isSelect_shop = false;
                break;
            }
        }
        // Writes the computed flag back into the bean, so the list returned by getDate carries it.
        datasBean.setIsSelect_shop(isSelect_shop);
        iv_all_select.setImageResource(isSelect_shop ? R.mipmap.shopping_circle_sel : R.mipmap.shopping_circle);

        // Captured when the row is drawn: when every good is selected the tap clears them all,
        // otherwise it selects them all; because changed() redraws the row, the captured value
        // always matches what is on screen.
        final boolean select = !isSelect_shop;
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShopCarDataBean.ShopDatasBean.ShopBean goodsBean : datasBean.getGoods()) {
                    goodsBean.setIsSelect(select);
                }
                datasBean.setIsSelect_shop(select);
                changed();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_child, null);
        }
        ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_price_value = (TextView) convertView.findViewById(R.id.tv_price_value);
        TextView tv_single_key_name = (TextView) convertView.findViewById(R.id.tv_single_key_name);
        ImageView iv_edit_subtract = (ImageView) convertView.findViewById(R.id.iv_edit_subtract);
        TextView tv_edit_buy_number = (TextView) convertView.findViewById(R.id.tv_edit_buy_number);
        ImageView iv_edit_add = (ImageView) convertView.findViewById(R.id.iv_edit_add);

        // Rows are reused by the list, so the listeners below are set again on each bind and
        // always refer to the good now shown.
        final ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = data.get(groupPosition).getGoods().get(childPosition);
        Glide.with(context).load(goodsBean.getImg_link()).into(iv_photo);
        tv_name.setText(goodsBean.getGoods_name() != null ? goodsBean.getGoods_name() : "");
        tv_price_value.setText(goodsBean.getSale_price() != null ? goodsBean.getSale_price() : "");
        tv_single_key_name.setVisibility(View.GONE);
        tv_edit_buy_number.setText(goodsBean.getGoods_num());
        iv_select.setImageResource(goodsBean.getIsSelect() ? R.mipmap.shopping_circle_sel : R.mipmap.shopping_circle);

        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the good's flag changes here; the shop icon catches up when changed()
                // triggers a redraw of the group view.
                goodsBean.setIsSelect(!goodsBean.getIsSelect());
                changed();
            }
        });
        iv_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(goodsBean.getGoods_num());
                // The refund count cannot pass the count ordered; e.g. ordered 3, refunding 3.
                if (num < Integer.parseInt(list_num_.get(childPosition))) {
                    setNum(goodsBean, childPosition, num + 1);
                } else {
                    MessageTool.showShort("不能大于购买数量");
                }
            }
        });
        iv_edit_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(goodsBean.getGoods_num());
                // The count never goes below 1; to leave a good out of the refund the user
                // deselects it instead.
                if (num > 1) {
                    setNum(goodsBean, childPosition, num - 1);
                } else {
                    MessageTool.showShort("商品不能再减少了");
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves do not react to taps; only their select and count buttons do.
        return false;
    }

    /**
     * Keeps the bean's count and list_num equal, so both the caller's list and getDate report the
     * new count.
     */
    private void setNum(ShopCarDataBean.ShopDatasBean.ShopBean goodsBean, int childPosition, int num) {
        goodsBean.setGoods_num(num + "");
        list_num.set(childPosition, num + "");
        changed();
    }

    /**
     * Refund amount = sum of sale_price × count over the selected goods ("" when none is
     * selected); the freight is offered only for a whole-order refund.
     */
    private void changed() {
        // Example: goods at "12.5" × 2 and "3" × 1, both selected at their ordered counts, give a
        // total of 28.0, so the amount is "28.00" and the freight is filled. Deselecting the
        // second gives "25.00" and an empty freight.
        double total = 0;
        boolean selected = false;
        boolean whole = true;
        for (ShopCarDataBean.ShopDatasBean datasBean : data) {
            List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = datasBean.getGoods();
            for (int i = 0; i < goods.size(); i++) {
                ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(i);
                if (goodsBean.getIsSelect()) {
                    selected = true;
                    // Price and count are strings parsed here; a value that is not a number throws
                    // NumberFormatException.
                    total += Double.parseDouble(goodsBean.getSale_price()) * Double.parseDouble(goodsBean.getGoods_num());
                    // The counts are compared as text, so they match only when written the same
                    // way; setNum writes plain integers.
                    if (!goodsBean.getGoods_num().equals(list_num_.get(i))) {
                        whole = false;
                    }
                } else {
                    whole = false;
                }
            }
        }
        // The "0.00" pattern always gives two decimals, for example 28.0 becomes "28.00".
        et_apply_tkje.setText(selected ? new DecimalFormat("0.00").format(total) : "");
        // With no goods at all, whole stays true while selected stays false, so the freight is
        // filled and the amount is left empty.
        et_apply_feemoney.setText(whole ? freight : "");
        // Redraws the goods rows and the shop header so that the icons and counts follow the
        // updated beans.
        notifyDataSetChanged();
    }
}

/*
 * Drives a two-level shopping cart list in which each group is a shop from the list given to
 * setData and each child is one of its goods; selection flags and quantities are written straight
 * into those beans. Every group-view bind also recomputes the shop and select-all flags, rewrites
 * the footer total and item count, and reattaches the footer's select-all, order and delete click
 * handlers. Row clicks change the beans and call notifyDataSetChanged, and the rebind that follows
 * refreshes those values. Quantity changes go to the server through EditCartAsynctask only when an
 * OnChangeCountListener is set, and the coupon count fetched at construction is passed on when
 * ordering.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import com.alvafen.goyemall.activity.ConfirmOrderActivity;
import com.alvafen.goyemall.bean.ShopCarDataBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private OnDeleteListener mDeleteListener;
    private OnChangeCountListener mChangeCountListener;

    /**
     * Footer controls owned by the hosting screen; the adapter only sets their text, images and
     * click listeners, and it does so from getGroupView.
     */
    private final LinearLayout llSelectAll;
    private final ImageView ivSelectAll;
    private final TextView tvSelectAll;
    private final Button btnOrder;
    private final Button btnDelete;
    private final RelativeLayout rlTotalPrice;
    private final TextView tvTotalPrice;
    private Handler mNetHandler;

    private List<ShopCarDataBean.ShopDatasBean> data;

    /**
     * Shared between the recompute pass in getGroupView and the select-all click, which toggles it
     * before rewriting every item's flag.
     */
    private  boolean isSelectAll = false;
    private  EditCartAsynctask editCartAsynctask;
    /**
     * Staging fields for one quantity edit: a click handler fills them, then the EditCartAsynctask
     * it creates copies them when it is constructed.
     */
    private String _goods_id;
    private  String _goods_num;
    private String _selected;
    private String _single_key_name;
    private String _check_key_name = "";
    private String _session_only_id = "";
    private String _shopping_cart_id;
    /**
     * Rebuilt from zero on every group bind as the sum of goods_num times sale_price over the
     * selected items.
     */
    private double total_price;
    private UserListCountAsynctask userListCountAsynctask;
    /**
     * Filled asynchronously by UserListCountAsynctask and null until a 1000 response arrives, so
     * an order started before then sends the string "null".
     */
    private String coupon_count;
    private String shopping_cart_id_list;
    private String token;
    private String user_id;
    /**
     * Number of shops with at least one selected item, recounted on every order click.
     */
    private int shop_num_add = 0;



    public ShoppingCarAdapter(Context context, LinearLayout llSelectAll, ImageView ivSelectAll, TextView tvSelectAll,
                              Button btnOrder, Button btnDelete,
                              RelativeLayout rlTotalPrice, TextView tvTotalPrice, String user_id, String token) {
        this.context = context;
        this.llSelectAll = llSelectAll;
        this.ivSelectAll = ivSelectAll;
        this.tvSelectAll = tvSelectAll;
        this.btnOrder = btnOrder;
        this.btnDelete = btnDelete;
        this.rlTotalPrice = rlTotalPrice;
        this.tvTotalPrice = tvTotalPrice;
        this.user_id = user_id;
        this.token = token;


        // Starts the coupon count request as soon as the adapter exists; nothing waits for it, and
        // its result only lands in coupon_count.
        userListCountAsynctask = new UserListCountAsynctask();
        userListCountAsynctask.execute();


    }

    /**
     * Keeps the caller's list itself, so selection and quantity changes made below are written
     * into the caller's beans; then every row is rebound.
     */
    public void setData(List<ShopCarDataBean.ShopDatasBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the other data.get calls are not reached before
        // setData.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null goods list gives zero children.
        return data.get(groupPosition).getGoods() != null && data.get(groupPosition).getGoods().size() > 0 ? data.get(groupPosition).getGoods().size() : 0;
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
        // Ids are plain positions, which is why hasStableIds returns false.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Reuses the holder stored in the row's tag when the list hands back a recycled view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final ShopCarDataBean.ShopDatasBean datasBean = data.get(groupPosition);
        datasBean.getShopping_cart_id();
        String store_name = datasBean.getBusiness_name();
        if (store_name != null) {
            groupViewHolder.tvStoreName.setText(store_name);
        } else {
            groupViewHolder.tvStoreName.setText("");
        }

        List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = datasBean.getGoods();

        // The shop flag ends true only if every item is selected: with items [selected,
        // unselected] it is set true, then false, and the loop stops. An empty goods list leaves
        // the earlier flag untouched.
        for (int i = 0; i < datasBean.getGoods().size(); i++) {
            ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(i);
            boolean isSelect = goodsBean.getIsSelect();
            if (!isSelect) {
                datasBean.setIsSelect_shop(false);
                break;
            } else {
                datasBean.setIsSelect_shop(true);
            }
        }

        final boolean isSelect_shop = datasBean.getIsSelect_shop();
        if (isSelect_shop) {
            groupViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle_sel);
        } else {
            groupViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle);
        }

        // The listener captures isSelect_shop from this bind, so a click applies its negation to
        // the shop and to every item; the rebind from notifyDataSetChanged then shows the new
        // state.
        groupViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datasBean.setIsSelect_shop(!isSelect_shop);
                List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = datasBean.getGoods();
                for (int i = 0; i < goods.size(); i++) {
                    ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(i);
                    goodsBean.setIsSelect(!isSelect_shop);
                }
                notifyDataSetChanged();
            }
        });


        // stop at the first unselected item in any shop
        allGroups:
        for (int i = 0; i < data.size(); i++) {

            List<ShopCarDataBean.ShopDatasBean.ShopBean> goods2 = data.get(i).getGoods();
            for (int y = 0; y < goods2.size(); y++) {
                ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods2.get(y);
                boolean isSelect = goodsBean.getIsSelect();
                if (!isSelect) {
                    isSelectAll = false;
                    break allGroups;
                } else {
                    isSelectAll = true;
                }
            }

        }

        if (isSelectAll) {
            ivSelectAll.setBackgroundResource(R.mipmap.shopping_circle_sel);
            tvSelectAll.setText("取消");
        } else {
            ivSelectAll.setBackgroundResource(R.mipmap.shopping_circle);
            tvSelectAll.setText("全选");
        }

        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag rather than re-deriving it, then sets every item in
                // every shop to the new value; the next group bind recomputes the flag from the
                // items.
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    for (int i = 0; i < data.size(); i++) {

                        List<ShopCarDataBean.ShopDatasBean.ShopBean> goods2 = data.get(i).getGoods();
                        for (int y = 0; y < goods2.size(); y++) {
                            ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods2.get(y);
                            goodsBean.setIsSelect(true);

                        }


                    }
                } else {

                    for (int i = 0; i < data.size(); i++) {

                        List<ShopCarDataBean.ShopDatasBean.ShopBean> goods2 = data.get(i).getGoods();
                        for (int y = 0; y < goods2.size(); y++) {
                            ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods2.get(y);
                            goodsBean.setIsSelect(false);

                        }


                    }

                }

                notifyDataSetChanged();
            }
        });


        // The footer is reset first so that it shows zero when nothing is selected; the loop below
        // rewrites it after each selected item, leaving the final sum. Example: items with
        // goods_num 2 at 19.90 and 1 at 5.00 give 44.80, and the button shows 2, a count of item
        // lines, not units.
        total_price = 0.00;
        tvTotalPrice.setText("¥0.00");
        btnOrder.setText("结算(0)");
        List<ShopCarDataBean.ShopDatasBean.ShopBean> temp = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            List<ShopCarDataBean.ShopDatasBean.ShopBean> goods2 = data.get(i).getGoods();
            for (int y = 0; y < goods2.size(); y++) {
                ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods2.get(y);
                if (goodsBean.getIsSelect()) {
                    temp.add(goodsBean);

                    String goods_num1 = goodsBean.getGoods_num();
                    String sale_price = goodsBean.getSale_price();
                    // Double.parseDouble throws NumberFormatException on a null or non-numeric
                    // quantity or price, which ends this bind at that point.
                    double num = Double.parseDouble(goods_num1);
                    double price = Double.parseDouble(sale_price);
                    total_price = total_price + num * price;

                    DecimalFormat df = new DecimalFormat("0.00");
                    tvTotalPrice.setText("¥" + df.format(total_price));
                    btnOrder.setText("结算(" + temp.size() + ")");

                }
            }

        }

        // Rebuilt from the beans at click time instead of reusing the list computed during the
        // bind.
        btnOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ShopCarDataBean.ShopDatasBean.ShopBean> temp = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = data.get(i).getGoods();
                    for (int y = 0; y < goods.size(); y++) {
                        ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(y);
                        boolean isSelect = goodsBean.getIsSelect();
                        if (isSelect) {
                            temp.add(goodsBean);

                        }
                    }
                }

                // count the shops that have at least one selected item
                shop_num_add = 0;
                for (int i = 0; i < data.size(); i++) {

                    for (int y = 0; y < data.get(i).getGoods().size(); y++) {

                        boolean isSelect = data.get(i).getGoods().get(y).getIsSelect();

                        if (isSelect) {
                            shop_num_add = shop_num_add + 1;
                            break;
                        }
                    }
                }

                // Ordering needs selections from exactly one shop; zero shops and several shops
                // both get the choose-one-shop toast.
                if (shop_num_add == 1) {

                    if (temp != null && temp.size() > 0) {

                        shopping_cart_id_list = "";

                        for (int i = 0; i < temp.size(); i++) {

                            // Prepends each id, so ids A, B, C build "C,B,A," and the substring
                            // below drops the trailing comma, giving "C,B,A" in reverse selection
                            // order.
                            shopping_cart_id_list = temp.get(i).getShopping_cart_id() + "," + shopping_cart_id_list;
                        }

                        shopping_cart_id_list = shopping_cart_id_list.substring(0, shopping_cart_id_list.length() - 1);

                        // Any selected item whose is_exist is "2" cancels the whole order with a
                        // goods-removed toast before the activity starts.
                        for (int i = 0; i < temp.size(); i++) {

                            if ("2".equals(temp.get(i).getIs_exist())) {
                                MessageTool.showShort("商品已下架，请重新选择");
                                return;

                            }


                        }


                        // Passes the comma-joined cart ids and the coupon count, both as strings,
                        // to the order confirmation screen.
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("shopping_cart_id", "" + shopping_cart_id_list);
                        intent.putExtra("coupon_count", "" + coupon_count);
                        context.startActivity(intent);


                    } else {
                        MessageTool.showShort("请选择要购买的商品");

                    }

                } else {
                    MessageTool.showShort("选择一个店铺的商品");

                    shop_num_add = 0;
                }

            }
        });
        // Deletion is left entirely to the registered listener; without one the button does
        // nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_child, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final ShopCarDataBean.ShopDatasBean datasBean = data.get(groupPosition);
        datasBean.getShopping_cart_id();
        datasBean.getBusiness_name();
        datasBean.getIsSelect_shop();

        final ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = datasBean.getGoods().get(childPosition);
        final String goods_image = goodsBean.getImg_link();
        final String goods_id = goodsBean.getGoods_id();
        final String goods_name = goodsBean.getGoods_name();
        final String goods_single_key_name = goodsBean.getSingle_key_name();
        final String goods_price = goodsBean.getSale_price();
        final String goods_num = goodsBean.getGoods_num();
        final boolean isSelect = goodsBean.getIsSelect();


        // Glide ties the load to this ImageView, so on a recycled row the earlier request for it
        // is replaced.
        Glide.with(context).load(goods_image).into(childViewHolder.ivPhoto);
        if (goods_name != null) {
            childViewHolder.tvName.setText(goods_name);
        } else {
            childViewHolder.tvName.setText("");

        }

        if (goods_single_key_name != null) {
            childViewHolder.tvSingleKeyName.setBackgroundResource(R.drawable.btn_bg_g);

            childViewHolder.tvSingleKeyName.setText(goods_single_key_name);
        } else {
            childViewHolder.tvSingleKeyName.setBackgroundResource(R.drawable.btn_bg_g);
            childViewHolder.tvSingleKeyName.setText("");

        }


        if (goods_price != null) {
            childViewHolder.tvPriceValue.setText(goods_price);
        } else {
            childViewHolder.tvPriceValue.setText("");

        }

        if (goods_num != null) {

            childViewHolder.tvEditBuyNumber.setText(goods_num);
        } else {
            childViewHolder.tvEditBuyNumber.setText("");

        }


        if (isSelect) {
            childViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle_sel);

        } else {
            childViewHolder.ivSelect.setImageResource(R.mipmap.shopping_circle);

        }


        // Uses isSelect captured at bind time. Deselecting also clears the shop flag at once,
        // while selecting leaves that flag for the next group bind to recompute.
        childViewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goodsBean.setIsSelect(!isSelect);
                boolean b = !isSelect;
                if (b == false) {
                    datasBean.setIsSelect_shop(b);
                }
                notifyDataSetChanged();


            }
        });
        // Integer.valueOf throws NumberFormatException if goods_num is not an integer string. The
        // local count changes even without a listener, but the server edit is sent only when an
        // OnChangeCountListener is registered.
        childViewHolder.ivEditAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num = goodsBean.getGoods_num();

                Integer num1 = Integer.valueOf(num);


                num1 = num1 + 1;

                goodsBean.setGoods_num(num1 + "");

                notifyDataSetChanged();

                if (mChangeCountListener != null) {
                    mChangeCountListener.onChangeCount(goods_id);

                    // The request copies these fields when the task is created, so a quick
                    // second tap cannot change what the first task sends.
                    _goods_id = goodsBean.getGoods_id();
                    _goods_num = goodsBean.getGoods_num();
                    // The edit request encodes selection as "1" for selected and "2" for not
                    // selected.
                    if (goodsBean.getIsSelect()) {
                        _selected = "1";

                    } else {
                        _selected = "2";
                    }

                    _single_key_name = goodsBean.getSingle_key_name();
                    _shopping_cart_id = goodsBean.getShopping_cart_id();

                    // A new task is created per click so that it copies the values staged just
                    // above.
                    editCartAsynctask = new EditCartAsynctask();
                    editCartAsynctask.execute();

                }


            }
        });

        // The quantity never drops below 1: at 1 a click only shows a cannot-reduce toast and
        // sends no request. Above 1 it runs the same staging and request steps as the add button.
        childViewHolder.ivEditSubtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num = goodsBean.getGoods_num();
                Integer num1 = Integer.valueOf(num);
                if (num1 > 1) {
                    num1 = num1 - 1;
                    goodsBean.setGoods_num(num1 + "");
                    if (mChangeCountListener != null) {
                        mChangeCountListener.onChangeCount(goods_id);


                        _goods_id = goodsBean.getGoods_id();
                        _goods_num = goodsBean.getGoods_num();
                        if (goodsBean.getIsSelect()) {
                            _selected = "1";

                        } else {
                            _selected = "2";
                        }


                        _single_key_name = goodsBean.getSingle_key_name();
                        _shopping_cart_id = goodsBean.getShopping_cart_id();

                        editCartAsynctask = new EditCartAsynctask();
                        editCartAsynctask.execute();


                    }
                } else {
                    MessageTool.showShort("商品不能再减少了");
                }
                // Rebinds in both branches so the shown number and the totals match the bean.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as not selectable; all interaction goes through the row's
        // own icon listeners.
        return false;
    }


    //第二部分：接口回调相关代码
    public void setOnDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Without this listener, add and subtract change only the local quantity and no edit request
     * is sent.
     */
    public void setOnChangeCountListener(OnChangeCountListener listener) {
        mChangeCountListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnChangeCountListener {
        void onChangeCount(String goodsId);
    }


    /**
     * Header row holder whose annotated fields ButterKnife.inject fills in the constructor.
     */
    static class GroupViewHolder {
        @InjectView(R.id.iv_all_select)
        ImageView ivSelect;
        @InjectView(R.id.tv_store_name)
        TextView tvStoreName;
        @InjectView(R.id.ll)
        LinearLayout ll;

        GroupViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    static class ChildViewHolder {
        @InjectView(R.id.iv_select)
        ImageView ivSelect;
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

        ChildViewHolder(View view) {
            ButterKnife.inject(this, view);

        }
    }



    /**
     * Sends the quantity edit using the adapter's _ fields as copied at creation. Code 1000 means success and 1080 means
     * the login has expired.
     */
    private class EditCartAsynctask extends BaseAsynctask<Object> {

        private final String goodsId = _goods_id;
        private final String goodsNum = _goods_num;
        private final String selected = _selected;
        private final String singleKeyName = _single_key_name;
        private final String shoppingCartId = _shopping_cart_id;

        @Override
        protected Object doInBackground(Object... params) {


            // _check_key_name and _session_only_id are read from the adapter when the request
            // runs, not copied at construction like the other values.
            return DataProvider.edit_cart(getBaseHander(), user_id,

                    goodsId, goodsNum,
                    selected, singleKeyName, _check_key_name,
                    _session_only_id, shoppingCartId, token, context);

        }


        @Override
        protected void onPostExecute(Object result) {

            try {
                // The result is cast to String and parsed as JSON; a JSONException only prints a
                // stack trace, so a malformed reply shows the user nothing.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");


                if (code == 1000) {
                    Log.e("------", "修改购物车成功");

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    // Any other code shows the server's msg after a failure prefix and also logs
                    // it.
                    MessageTool.showLong("修改购物车失败" + msg);

                    Log.e("------", "修改购物车失败" + msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // super.onPostExecute runs after the response is handled, whether parsing succeeded or
            // not.
            super.onPostExecute(result);
        }


    }

    protected Handler getBaseHander() {
        return mNetHandler;
    }

    private class UserListCountAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Uses the same user_id and token that the cart edits send.
            return DataProvider.user_list_count(getBaseHander(), user_id, token, context);
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only a 1000 response sets coupon_count, from data.total_count; any other code
                // leaves it as it was.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    coupon_count = data.getString("total_count");

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            super.onPostExecute(result);
        }


    }
}

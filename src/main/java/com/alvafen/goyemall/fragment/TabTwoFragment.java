/*
 * Shows a two-level product category browser in one of two layouts, chosen by a setting fetched
 * from the server, and opens the goods list for a tapped category or a typed search word.
 * onCreateView builds the view once: getData starts the settings task and builds list_category
 * from the host activity's lists, initUI binds both layouts to the same data, and setLister wires
 * clicks, scrolling and pull-to-refresh. In each layout the left list holds names and the right
 * list holds one category block per name, kept in step by position through main.showTitle_.
 * SetUpAsynctask runs again on resume and on refresh, stores phone flags and switches which layout
 * is visible.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.bean.CategoryBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.GifView;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout one is built from lin_tabtwo1 with the item_menu* rows, and layout two from lin_tabtwo2
 * with the item2_menu* rows. Both layouts share list_category and main.list_shop_name_, so data
 * built once fills both.
 */
public class TabTwoFragment extends BaseFragment {

    /**
     * The host activity is read here for the lists this class uses: list_shop_name_ for the left
     * menus and banner key words, list_categoryBean for the name matching in getData, and
     * showTitle_ for mapping right-list rows to left-list indexes.
     */
    MainActivity main = (MainActivity) getActivity();

    private View inflate;

    /**
     * 菜单列表上下滑动监听相关初始变量
     */
    private int currentItem;

    //菜单列表两个自定义适配器
    //左侧列表
    private ListLeftAdapter listLeftAdapter;
    //右侧列表
    private ListRightAdapter listRightAdapter;

    //左右联动适配器
    private ListLeft2Adapter listLeft2Adapter;
    private ListRight2Adapter listRight2Adapter;

    //2个判断图文
    private String graphic_display = "1";

    /**
     * Right-hand data for both layouts, filled once by getData. Index i matches name i in
     * main.list_shop_name_ only when every earlier name found a category.
     */
    private List<CategoryBean.DataBaen> list_category = new ArrayList<>();

    //定义搜索相关属性
    private String key_word = "";
    private PullToRefreshLayout pullrefresh_fenlei;
    private PullToRefreshLayout pullrefresh_fenlei2;
    private ListView lv_fenlei_menu, lv_fenlei_home, lv_fenlei_menu2, lv_fenlei_home2;
    private LinearLayout lin_tabtwo1, lin_tabtwo2;
    private EditText et_tabtwo_sousuo;
    private TextView tv_tabtwo_sousuo;
    private GifView gif_tabtwo;
    private SharedPreferences share_use_id;
    private SetUpAsynctask setUpAsynctask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return it without building it again. Data
        // loading, adapter creation and listener setup therefore happen once per fragment
        // instance.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_tab_two, null);
            //这个时候初始化系统
            Fresco.initialize(getContext());
            // getData runs before initUI because the right adapters created there take
            // list_category by reference and show whatever it holds. The task's onPostExecute runs
            // later on the main thread, after initUI has found lin_tabtwo1 and lin_tabtwo2.
            getData();
            initUI();
            setLister();
        }
        return inflate;
    }

    /**
     * Wires both layouts the same way: a left click highlights a row and jumps the right list, a
     * user scroll of the right list moves the left highlight, and pull-down refresh reruns the
     * settings task. It also wires the search button.
     */
    private void setLister() {
        //侧滑列表的监听操作,侧滑的时候对应对应右侧listView的item
        lv_fenlei_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt works on visible child views, not adapter positions. For i at or
                // beyond the visible child count it returns null, and the resulting exception is
                // swallowed by the catch, so only on-screen rows are recoloured.
                for (int i = 0; i < lv_fenlei_menu.getCount(); i++) {
                    try {
                        TextView item_name = (TextView) parent.getChildAt(i).findViewById(R.id.item_name);
                        // Child index plus first visible position gives the adapter position. For
                        // example, with row 5 at the top, child 2 is position 7. Colours are set
                        // straight on the views, while the adapter's selectItem is changed only by
                        // the scroll listener.
                        if (i + parent.getFirstVisiblePosition() == position) {
                            item_name.setBackgroundColor(getResources().getColor(R.color.wathetblue));
                            item_name.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            item_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                            item_name.setTextColor(getResources().getColor(R.color.light_text));
                        }
                    } catch (Exception e) {

                    }
                }
                //右侧列表滚动到对应位置
                lv_fenlei_home.setSelection(position);
            }
        });

        //联动:
        //在右侧列表作分类时,左侧列表应当分别对应第一个对应着item
        lv_fenlei_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            //记录滑动状态
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //获取当前滑动状态
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll state 0 is SCROLL_STATE_IDLE. Updates happen only while the user drags or
                // a fling is running, so jumps made by setSelection from a left click do not move
                // the highlight back.
                if (scrollState != 0) {
                    /**获取在右侧listView可视范围内的索引item
                     */
                    int current = main.showTitle_.indexOf(firstVisibleItem);
                    // currentItem is one field shared by both layouts' scroll listeners. The
                    // comparison only avoids redrawing when the section has not changed.
                    if (currentItem != current && current >= 0) {
                        currentItem = current;

                        listLeftAdapter.setSelectItem(currentItem);
                        // Invalidating makes the list rebuild its rows, so getView applies the
                        // highlight colours again from the new selectItem.
                        listLeftAdapter.notifyDataSetInvalidated();
                    }

                }
            }
        });

        //下拉刷新监听操作
        pullrefresh_fenlei.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 300 ms delay a fresh settings task starts. The refresh indicator is
                // closed at once instead of waiting for the task's result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //綁定讀取設置信息
                        setUpAsynctask = new SetUpAsynctask();
                        setUpAsynctask.execute();

                        pullrefresh_fenlei.finishRefresh();
                    }
                }, 300);
            }

            @Override
            public void loadMore() {
                // Load-more is turned off in initUI, so this only closes the indicator if it is
                // ever shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullrefresh_fenlei.finishLoadMore();
                    }
                }, 300);
            }
        });


        //左右侧滑列表的监听二级页面
        //侧滑列表的监听操作,侧滑的时候对应对应右侧listView的item
        lv_fenlei_menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < lv_fenlei_menu2.getCount(); i++) {
                    try {
                        // Layout two highlights with three views per row: a white row background,
                        // blue text and a visible marker line. Unselected rows get grey, light
                        // text and a hidden line.
                        LinearLayout lin_item = (LinearLayout) parent.getChildAt(i).findViewById(R.id.lin_item2_menu);
                        TextView tv_line = (TextView) parent.getChildAt(i).findViewById(R.id.tv_item2_line);
                        TextView item_name = (TextView) parent.getChildAt(i).findViewById(R.id.item2_name);
                        // Same visible-child to adapter-position conversion as the first layout,
                        // with out-of-range children again dropped by the empty catch.
                        if (i + parent.getFirstVisiblePosition() == position) {
                            lin_item.setBackgroundColor(getResources().getColor(R.color.white));
                            item_name.setTextColor(getResources().getColor(R.color.wathetblue));
                            tv_line.setVisibility(View.VISIBLE);
                        } else {
                            lin_item.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                            item_name.setTextColor(getResources().getColor(R.color.light_text));
                            tv_line.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
                //右侧列表滚动到对应位置
                lv_fenlei_home2.setSelection(position);
            }
        });

        //联动:
        //在右侧列表作分类时,左侧列表应当分别对应第一个对应着item
        lv_fenlei_home2.setOnScrollListener(new AbsListView.OnScrollListener() {
            //记录滑动状态
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //获取当前滑动状态
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Mirrors the first layout's scroll sync. It uses the same showTitle_ mapping and
                // currentItem field but drives listLeft2Adapter.
                if (scrollState != 0) {
                    /**获取在右侧listView可视范围内的索引item
                     */
                    int current = main.showTitle_.indexOf(firstVisibleItem);
                    if (currentItem != current && current >= 0) {
                        currentItem = current;

                        listLeft2Adapter.setSelectItem(currentItem);
                        listLeft2Adapter.notifyDataSetInvalidated();
                    }

                }
            }
        });

        //下拉刷新监听操作
        pullrefresh_fenlei2.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //綁定讀取設置信息
                        setUpAsynctask = new SetUpAsynctask();
                        setUpAsynctask.execute();

                        pullrefresh_fenlei2.finishRefresh();
                    }
                }, 300);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullrefresh_fenlei2.finishLoadMore();
                    }
                }, 300);
            }
        });

        //搜索按钮点击
        tv_tabtwo_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key_word = et_tabtwo_sousuo.getText().toString();
                // Empty input does nothing. Any other text, even whitespace, is sent as key_word
                // with an empty goods_category_id, so the goods list searches by word alone.
                if (!"".equals(key_word)) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("key_word", key_word + "");
                    intent.putExtra("goods_category_id", "");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Finds and binds both layouts' views. The loading GIF is visible for 500 ms and then hidden,
     * whether or not data has arrived.
     */
    private void initUI() {
        gif_tabtwo = (GifView) inflate.findViewById(R.id.gif_tabtwo);
        gif_tabtwo.setMovieResource(R.raw.loading);
        gif_tabtwo.setVisibility(View.VISIBLE);
        //设置当前页面显示的时长
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gif_tabtwo.setVisibility(View.GONE);
            }
        }, 500);
        //侧滑界面
        //关闭上啦刷新
        pullrefresh_fenlei = (PullToRefreshLayout) inflate.findViewById(R.id.pullrefresh_fenlei);
        // Only pull-down refresh stays active. The loadMore callbacks just close their indicator.
        pullrefresh_fenlei.setCanLoadMore(false);
        lv_fenlei_menu = (ListView) inflate.findViewById(R.id.lv_fenlei_menu);
        lv_fenlei_home = (ListView) inflate.findViewById(R.id.lv_fenlei_home);

        //设置适配器
        listLeftAdapter = new ListLeftAdapter(getContext(), main.list_shop_name_);
        lv_fenlei_menu.setAdapter(listLeftAdapter);

        // The right adapters hold list_category itself, not a copy, so the entries added in
        // getData are what they show.
        listRightAdapter = new ListRightAdapter(getContext(), list_category);
        lv_fenlei_home.setAdapter(listRightAdapter);

        //左右侧滑
        //关闭上啦刷新
        pullrefresh_fenlei2 = (PullToRefreshLayout) inflate.findViewById(R.id.pullrefresh_fenlei2);
        pullrefresh_fenlei2.setCanLoadMore(false);
        lv_fenlei_menu2 = (ListView) inflate.findViewById(R.id.lv_fenlei_menu2);
        lv_fenlei_home2 = (ListView) inflate.findViewById(R.id.lv_fenlei_home2);

        //设置适配器
        listLeft2Adapter = new ListLeft2Adapter(getContext(), main.list_shop_name_);
        lv_fenlei_menu2.setAdapter(listLeft2Adapter);

        listRight2Adapter = new ListRight2Adapter(getContext(), list_category);
        lv_fenlei_home2.setAdapter(listRight2Adapter);

        //搜素部分组件操作
        et_tabtwo_sousuo = (EditText) inflate.findViewById(R.id.et_tabtwo_sousuo);
        tv_tabtwo_sousuo = (TextView) inflate.findViewById(R.id.tv_tabtwo_sousuo);
        lin_tabtwo1 = (LinearLayout) inflate.findViewById(R.id.lin_tabtwo1);
        lin_tabtwo2 = (LinearLayout) inflate.findViewById(R.id.lin_tabtwo2);
    }

    /**
     * 数据获取和封装
     */
    private void getData() {

        //綁定讀取設置信息
        setUpAsynctask = new SetUpAsynctask();
        // Starts the settings request. Its JSON handling in onPostExecute runs on the main thread
        // after onCreateView has returned.
        setUpAsynctask.execute();

        //左侧列表条条
        //把获取到的数据进行封装
        //遍历shop_name列表,从分类中找到名称对应的项,然后放入list_category中,用于填充右侧列表

        for (int i = 0; i < main.list_shop_name_.size(); i++) {
           // For each name, the category list is scanned in order and the first category whose
           // name matches is added. Names with no match add nothing. For example, names [A, B, C]
           // and categories [B, A] give list_category [A, B]. C is dropped, so list_category is
           // shorter than the name list.
           for (int j = 0; j < main.list_categoryBean.size(); j++) {
                if (main.list_shop_name_.get(i).equals(main.list_categoryBean.get(j).getCategory_name())) {
                    list_category.add(main.list_categoryBean.get(j));
                    // The break keeps duplicate category names from adding a second entry for the
                    // same name.
                    break;
                }
            }
        }
    }


    /**
     * 设置左侧列表的自定义适配器
     */
    private class ListLeftAdapter extends BaseAdapter {

        /**
         * Index of the highlighted left row. It starts at 0 and changes only through
         * setSelectItem, which the scroll listener calls.
         */
        private int selectItem = 0;

        private List<String> list;
        private Context context;

        public ListLeftAdapter(Context context, List<String> list) {
            super();
            this.list = list;
            this.context = context;

        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are reused through convertView, so both branches must set the colours. If only the
         * selected branch set them, a recycled row would keep the highlight it had before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_menu, null);
            }

            TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
            item_name.setText(list.get(position));

            // Selected rows get a blue background with white text, and all others grey with light
            // text, the same pair the click handler applies directly.
            if (position == selectItem) {
                item_name.setBackgroundColor(getResources().getColor(R.color.wathetblue));
                item_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                item_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                item_name.setTextColor(getResources().getColor(R.color.light_text));
            }

            return convertView;
        }
    }

    /**
     * 設置右側列表的自定义适配器
     */
    private class ListRightAdapter extends BaseAdapter {
        private List<CategoryBean.DataBaen> list;
        private Context context;

        public ListRightAdapter(Context context, List<CategoryBean.DataBaen> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup nparent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_menu1, null);
            }
            ImageView cus_img_banner = (ImageView) convertView.findViewById(R.id.cus_img_banner);
            // Glide loads the category banner from its image link into the reused view, and shows
            // the classify_ad_no placeholder if the load fails.
            Glide.with(context).load(list.get(position).getImg_link()).error(R.mipmap.classify_ad_no).into(cus_img_banner);

            MyListView list_fenlei_right1 = (MyListView) convertView.findViewById(R.id.list_fenlei_right1);
            // A new inner adapter is made on every bind, so a reused row always shows the
            // level-one list of the category at this position.
            ListRightInOneAdapter listRightInOneAdapter = new ListRightInOneAdapter(context, list.get(position).getList());
            list_fenlei_right1.setAdapter(listRightInOneAdapter);

            //設置圖片监听
            cus_img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the goods list with this category's id. The key
                    // word is the name at the same index in list_shop_name_, which relies on the
                    // positional match built in getData.
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    // position is captured from this getView call. The listener is replaced on
                    // each bind, so a reused view always refers to its current row.
                    intent.putExtra("key_word", main.list_shop_name_.get(position) + "");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 設置右側列表的内部列表自定义适配器
     */
    private class ListRightInOneAdapter extends BaseAdapter {
        private List<CategoryBean.DataBaen.LevelOne> list;
        private Context context;

        public ListRightInOneAdapter(Context context, List<CategoryBean.DataBaen.LevelOne> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_menu2, null);
            }
            final TextView item_name = (TextView) convertView.findViewById(R.id.item_fenlei_name);
            MyGridView grid_fenlei_right1 = (MyGridView) convertView.findViewById(R.id.grid_fenlei_right1);
            // Each level-one row nests a grid of its level-two categories, again with a new
            // adapter on each bind.
            ListRightInTwoAdapter listRightInTwoAdapter = new ListRightInTwoAdapter(context, list.get(position).getLow());
            grid_fenlei_right1.setAdapter(listRightInTwoAdapter);

            // Appending an empty string turns a null category name into the text "null" instead of
            // passing null to setText.
            item_name.setText(list.get(position).getCategory_name() + "");

            item_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    // The shown name, trimmed, is sent as the key word together with this
                    // level-one category's id.
                    intent.putExtra("key_word", item_name.getText().toString().trim() + "");
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * 設置右側列表的内部列表自定义适配器
     */
    private class ListRightInTwoAdapter extends BaseAdapter {
        private List<CategoryBean.DataBaen.LevelOne.LevelTwo> list;
        private Context context;

        public ListRightInTwoAdapter(Context context, List<CategoryBean.DataBaen.LevelOne.LevelTwo> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_menu3, null);
            }
            ImageView img_leveltwo = (ImageView) convertView.findViewById(R.id.img_leveltwo);
            final TextView tv_leveltwo = (TextView) convertView.findViewById(R.id.tv_leveltwo);

            tv_leveltwo.setText(list.get(position).getCategory_name() + "");
            // Level-two tiles fall back to the classify_chanpin_no image when their picture fails
            // to load.
            Glide.with(context).load(list.get(position).getImg_link()).error(R.mipmap.classify_chanpin_no).into(img_leveltwo);

            //設置圖片监听
            img_leveltwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image and the text of a tile start the same goods list, sending the
                    // trimmed name and the level-two category id.
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("key_word", tv_leveltwo.getText().toString().trim() + "");
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    context.startActivity(intent);
                }
            });

            //設置文字监听
            tv_leveltwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("key_word", tv_leveltwo.getText().toString().trim() + "");
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 設置左側列表一级分类的自定义适配器
     */
    private class ListLeft2Adapter extends BaseAdapter {

        /**
         * Same selection rule as ListLeftAdapter, for the second layout's menu rows.
         */
        private int selectItem = 0;

        private List<String> list;
        private Context context;

        public ListLeft2Adapter(Context context, List<String> list) {
            super();
            this.list = list;
            this.context = context;

        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Three views are looked up per row because this layout signals selection with background,
         * text colour and a marker line together.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item2_menu, null);
            }

            LinearLayout lin_item2_menu = (LinearLayout) convertView.findViewById(R.id.lin_item2_menu);
            TextView tv_item2_line = (TextView) convertView.findViewById(R.id.tv_item2_line);
            TextView item_name = (TextView) convertView.findViewById(R.id.item2_name);
            item_name.setText(list.get(position));

            // Recycled rows are always reset in both branches, so the marker line is shown only on
            // the selected position.
            if (position == selectItem) {
                lin_item2_menu.setBackgroundColor(getResources().getColor(R.color.white));
                item_name.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_item2_line.setVisibility(View.VISIBLE);
            } else {
                lin_item2_menu.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                item_name.setTextColor(getResources().getColor(R.color.light_text));
                tv_item2_line.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * 設置右側列表的自定义适配器
     */
    private class ListRight2Adapter extends BaseAdapter {
        private List<CategoryBean.DataBaen> list;
        private Context context;

        public ListRight2Adapter(Context context, List<CategoryBean.DataBaen> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup nparent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item2_menu1, null);
            }
            // Same banner handling as ListRightAdapter, but it uses the second layout's item2
            // resource ids.
            ImageView cus_img_banner = (ImageView) convertView.findViewById(R.id.cus_img_item2__banner);
            Glide.with(context).load(list.get(position).getImg_link()).error(R.mipmap.classify_ad_no).into(cus_img_banner);

            MyListView list_fenlei_right1 = (MyListView) convertView.findViewById(R.id.list2_fenlei_right1);
            // Each category row nests a level-one list that uses the second layout's inner
            // adapters.
            ListRight2InOneAdapter listRight2InOneAdapter = new ListRight2InOneAdapter(context, list.get(position).getList());
            list_fenlei_right1.setAdapter(listRight2InOneAdapter);

            //設置圖片监听
            cus_img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    // As in the first layout, the key word comes from list_shop_name_ at the
                    // banner's position.
                    intent.putExtra("key_word", main.list_shop_name_.get(position) + "");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 設置右側列表的内部列表自定义适配器
     */
    private class ListRight2InOneAdapter extends BaseAdapter {
        private List<CategoryBean.DataBaen.LevelOne> list;
        private Context context;

        public ListRight2InOneAdapter(Context context, List<CategoryBean.DataBaen.LevelOne> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item2_menu2, null);
            }
            // The whole row layout is clickable, not just the name text as in the first layout's
            // inner adapter.
            LinearLayout lin_item2_fenlei = (LinearLayout) convertView.findViewById(R.id.lin_item2_fenlei);
            final TextView item_name = (TextView) convertView.findViewById(R.id.item2_fenlei_name);
            MyGridView grid2_fenlei_right1 = (MyGridView) convertView.findViewById(R.id.grid2_fenlei_right1);
            ListRight2InTwoAdapter listRight2InTwoAdapter = new ListRight2InTwoAdapter(context, list.get(position).getLow());
            grid2_fenlei_right1.setAdapter(listRight2InTwoAdapter);

            item_name.setText(list.get(position).getCategory_name() + "");

            // The click sends the trimmed shown name and this level-one category's id to the goods
            // list.
            lin_item2_fenlei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("key_word", item_name.getText().toString().trim() + "");
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * 設置右側列表的内部列表自定义适配器
     */
    private class ListRight2InTwoAdapter extends BaseAdapter {
        private List<CategoryBean.DataBaen.LevelOne.LevelTwo> list;
        private Context context;

        public ListRight2InTwoAdapter(Context context, List<CategoryBean.DataBaen.LevelOne.LevelTwo> list) {
            super();
            this.list = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item2_menu3, null);
            }
            // Level-two entries in this layout are text only. No image is loaded.
            final TextView tv_leveltwo = (TextView) convertView.findViewById(R.id.tv_item2_leveltwo);

            tv_leveltwo.setText(list.get(position).getCategory_name() + "");

            //設置文字监听
            tv_leveltwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the trimmed entry name and the level-two category id.
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("key_word", tv_leveltwo.getText().toString().trim() + "");
                    intent.putExtra("goods_category_id", list.get(position).getGoods_category_id() + "");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Each resume starts a new settings task, so the visible layout and stored phone flags follow
     * the server value. On first display this runs along with the task started from getData.
     */
    @Override
    public void onResume() {
        super.onResume();
        //綁定讀取設置信息
        setUpAsynctask = new SetUpAsynctask();
        // setUpAsynctask only refers to the newest task. Earlier ones still finish and run their
        // onPostExecute.
        setUpAsynctask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 異步任務
     * 讀取設置信息,決定分類頁面的顯示樣式
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // The blocking request runs off the main thread, and its result is handed to
            // onPostExecute unchanged.
            Object ob_result = DataProvider.set_up(getBaseHander(), getContext());
            return ob_result;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is expected to be a JSON string. Only JSONException is caught below.
                String result2 = (String) result;
                JSONObject jsonObject = new JSONObject(result2);
                // Only code 1000 is handled. Any other code, or an empty data array, leaves the
                // layouts and stored values as they were.
                if (jsonObject.getInt("code") == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        // Only the first element of data is read.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");
                        // graphic_display keeps the last value read here. It starts as "1" until a
                        // response arrives.
                        graphic_display = jsonObject1.getString("graphic_display");

                        // The preferences are reached through the inflated view's context, which
                        // stays available even if the fragment has been detached by then.
                        share_use_id = inflate.getContext().getSharedPreferences("use_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        // commit writes the two flags synchronously before the layout is chosen.
                        editor.commit();

                        //                判断是否开启二级目录
                        if ("1".equals(graphic_display)) {
                            // "1" shows the first layout and hides the second.
                            lin_tabtwo1.setVisibility(View.VISIBLE);
                            lin_tabtwo2.setVisibility(View.GONE);
                        } else if ("2".equals(graphic_display)) {
                            // "2" shows the second layout. Any other value leaves both
                            // visibilities as they were.
                            lin_tabtwo1.setVisibility(View.GONE);
                            lin_tabtwo2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged, so the current layout stays as it is.
                e.printStackTrace();
            }

            // The base class's post-execute step always runs, whether or not parsing succeeded.
            super.onPostExecute(result);
        }
    }
}

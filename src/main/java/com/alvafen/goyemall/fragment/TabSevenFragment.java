/*
 * Builds a brand screen with two alternative sections and picks which one to show from a server
 * setting. onCreateView inflates the layout once, then getData reads the stored user id and token
 * and starts five background requests, whose onPostExecute callbacks fill shared fields and
 * adapters on the main thread. One section groups brands by initial: the first list request's
 * groups are sorted "#", A to Z into listOneList_new, drawn by a left nested list and a right
 * letter menu, and kept in step by the menu click and scroll listeners. The other section pages
 * through brands with a goods preview each, appending to list_goods_list as page_brandstreet
 * grows. Each section has its own banner whose taps open a goods list or a goods detail screen.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.bean.ADInfo;
import com.alvafen.goyemall.bean.BrandStreetBean;
import com.alvafen.goyemall.bean.StreetBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.ObservableScrollView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌街
 */

public class TabSevenFragment extends BaseFragment {
    /**
     * Root view kept across onCreateView calls, so the view is inflated, wired and loaded only
     * once per fragment instance; later calls return the same tree.
     */
    private View inflate;
    private PullToRefreshLayout pullToRefreshLayout_brand;
    private MZBannerView mMZBanner_brand;
    private MZBannerView mMZBanner_brand2;
    private ListView lv_street_home;
    private ListView lv_street_menu;
    private ListRightAdapter listRightAdapter;
    private ListLeftAdapter listLeftAdapter;
    /**
     * Page number held as a string and sent by both list requests; only the brand zone load-more
     * advances it (for example "1" to "2"), and only the brand zone refresh resets it to "1".
     */
    private String page_brandstreet="1";
    /**
     * Empty value passed as the same argument to both list requests; nothing here changes it.
     */
    private String number ="";
    /**
     * Index of the letter group last highlighted by scrolling; it starts at 0, matching the menu
     * adapter's default selection.
     */
    private int currentItem;
    private SharedPreferences share;
    private String user_id;
    private String token;
    /**
     * Banner entries for mMZBanner_brand, read by page position when a banner page is tapped.
     */
    private ArrayList<ADInfo> list_adInfo5 = new ArrayList<>();
    /**
     * Letter groups as parsed, in key order; the sort step moves matching groups out, so any group
     * left here is never displayed.
     */
    private List<StreetBean.StreetBeanData> listOneList = new ArrayList<>();
    /**
     * Letter groups in "#", A to Z order; an index into it is the shared position for the left
     * group list, the right letter menu and showTitle_.
     */
    private List<StreetBean.StreetBeanData> listOneList_new = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and outlives the fragment; each successful street
     * load appends 0..n-1, and because indexOf returns the first match, a value k still maps to k
     * after repeated loads.
     */
    public static List<Integer> showTitle_ = new ArrayList<>();
    /**
     * Sets the display order of the letter groups; a group whose letter is not in this array is
     * left out of the screen.
     */
    String letter[] = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};//#和26个英文字母
    private TextView tv_all_street;
    private PullToRefreshLayout pullToRefreshLayout_brand2;
    private MyListView mylistview_brand2;
    /**
     * Brand zone rows, one per brand, appended page by page; only the brand zone pull-down refresh
     * clears it.
     */
    private List<BrandStreetBean.ListBrandBean> list_goods_list = new ArrayList<>();
    private AdvertisementAsynctask5 adAsynctask5;
    private BrandStreetAsynctask brandStreetAsynctask;
    private AdvertisementAsynctask adAsynctask;
    private BrandStreetAsynctask2 brandStreetAsynctask2;
    /**
     * Set when a brand zone page comes back empty, after which load-more only shows the
     * end-of-list toast; any non-empty page clears it again.
     */
    private boolean isLast_Brand = false;
    /**
     * Banner entries for mMZBanner_brand2; replaced only when an ad response holds at least one
     * entry, so its positions stay in step with the pages shown.
     */
    private ArrayList<ADInfo> list_adInfo = new ArrayList<>();
    private ListBrandOutAdapter listBrandOutAdapter;
    private SetUpAsynctask setUpAsynctask;
    /**
     * Containers switched by SetUpAsynctask: a flag of "2" shows lin_tabseven1 and hides
     * lin_tabseven2, a flag of "1" does the reverse.
     */
    private LinearLayout lin_tabseven1;
    private LinearLayout lin_tabseven2;

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        if(inflate == null) {
            inflate = mInflater.inflate(R.layout.fragment_tab_seven, container, false);
            // initUI must run first: the listeners and the task callbacks all use the views and
            // adapters it assigns.
            initUI();
            getData();
            setLister();
        }
        return inflate;
    }

    private void getData() {
        // Preferences file "use_id" opened in private mode; missing keys give empty strings, which
        // are then sent to the server as they are.
        share = getActivity().getSharedPreferences("use_id", 0);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");

        // Both banner requests, both list requests and the section switch are started together;
        // each callback touches only its own lists and views, apart from page_brandstreet, which
        // both list tasks read.
        adAsynctask5 = new AdvertisementAsynctask5();
        adAsynctask5.execute();
        brandStreetAsynctask = new BrandStreetAsynctask();
        brandStreetAsynctask.execute();

        adAsynctask = new AdvertisementAsynctask();
        adAsynctask.execute();
        brandStreetAsynctask2 = new BrandStreetAsynctask2();
        brandStreetAsynctask2.execute();
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }


    private void initUI() {
        pullToRefreshLayout_brand = (PullToRefreshLayout) inflate.findViewById(R.id.pullToRefresh_list_tab_brand);
        // The brand street section is a single page, so load-more is turned off; its listener's
        // loadMore only finishes the animation.
        pullToRefreshLayout_brand.setCanLoadMore(false);
        mMZBanner_brand = (MZBannerView) inflate.findViewById(R.id.ad_tab_banner_brand);

        lv_street_home = (ListView) inflate.findViewById(R.id.lv_street_home);
        // A transparent selector removes the default press highlight; the adapters style the
        // selected row themselves.
        lv_street_home.setSelector(new ColorDrawable(0));
        listLeftAdapter = new ListLeftAdapter(getContext());
        lv_street_menu = (ListView) inflate.findViewById(R.id.lv_street_menu);
        lv_street_menu.setSelector(new ColorDrawable(0));
        // Adapters are created here but attached only when the first list response succeeds, so
        // both lists stay empty until then.
        listRightAdapter = new ListRightAdapter();

        pullToRefreshLayout_brand2 = (PullToRefreshLayout) inflate.findViewById(R.id.pullToRefresh_list_tab_brand2);
        mMZBanner_brand2 = (MZBannerView) inflate.findViewById(R.id.ad_tab_banner_brand2);
        mylistview_brand2 = (MyListView) inflate.findViewById(R.id.mylistview_brand2);
        listBrandOutAdapter = new ListBrandOutAdapter();
        lin_tabseven1 = (LinearLayout) inflate.findViewById(R.id.lin_tabseven1);
        lin_tabseven2 = (LinearLayout) inflate.findViewById(R.id.lin_tabseven2);

        tv_all_street = (TextView) inflate.findViewById(R.id.tv_all_street);
    }

    /**
     * Wires both sections: banner taps, the two-way sync between the letter menu and the group
     * list, and pull-to-refresh; it runs once, after initUI has found the views.
     */
    private void setLister() {

        /**
         品牌街广告
         */
        mMZBanner_brand.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                try {
                    // Tap position i indexes list_adInfo5 directly; jump_link_json must hold both
                    // "type" and "serkey", otherwise getString throws and the catch below drops
                    // the tap. Example: {"type":"goodsdetails","serkey":"12"} opens goods detail
                    // for goods id "12"; any other type does nothing.
                    JSONObject jsonObject = new JSONObject(list_adInfo5.get(i).getJump_link_json());
                    String type = jsonObject.getString("type");
                    String serkey = jsonObject.getString("serkey");
                    if ("goodslist".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                        intent.putExtra("key_word", "");
                        // serkey is sent as the category id for a goods list and as the goods id
                        // for a goods detail; key_word is sent empty.
                        intent.putExtra("goods_category_id", "" + serkey);
                        startActivity(intent);
                    } else if ("goodsdetails".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", "" + serkey);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mMZBanner_brand.setIndicatorVisible(true);

        /**
         品牌街子项
         */
        lv_street_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Restyles the menu rows: child i of the parent is adapter position i plus the
                // first visible position, so the row equal to position is highlighted and the rest
                // reset. getChildAt returns null past the on-screen children and the exception
                // that follows is swallowed by the empty catch, so only visible rows change.
                for (int i = 0; i < lv_street_menu.getCount(); i++) {
                    try {
                        TextView tv_name = (TextView) parent.getChildAt(i).findViewById(R.id.item_street_name);

                        if (i + parent.getFirstVisiblePosition() == position) {
                            tv_name.setBackgroundResource(R.drawable.text_watheblue_circle);
                            tv_name.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            tv_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                            tv_name.setTextColor(getResources().getColor(R.color.text_choce));
                        }
                    } catch (Exception e) {
                    }
                }
                // A menu position equals a group position in the left list because both adapters
                // read listOneList_new, so the left list jumps to the tapped letter's group.
                lv_street_home.setSelection(position);
                // The header takes the letter of the group's first entry, giving for example
                // "——B——".
                String chart = listOneList_new.get(position).getData_list().get(0).getChart();
                tv_all_street.setText("——" + chart + "——");
            }
        });
        lv_street_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last state reported by onScrollStateChanged; 0 is the idle state, which onScroll
            // uses to tell user scrolling from a jump.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                switch (scrollState) {
                    case 0:
                        // When scrolling settles with the first group at the top, the header falls
                        // back to the all-brands label.
                        if (lv_street_home.getFirstVisiblePosition() == 0) {
                            tv_all_street.setText("——全部品牌——");
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Ignored while idle, so a jump made by a menu tap does not re-sync the menu from
                // here.
                if (scrollState != 0) {
                    // firstVisibleItem is a group index; showTitle_ maps it to itself, and gives
                    // -1 for any index outside the loaded groups.
                    int current = showTitle_.indexOf(firstVisibleItem);
                    // Acts only on a change of group: scrolling from group 2 into group 3 moves
                    // the menu highlight to 3 and sets the header to that group's letter.
                    if (currentItem != current && current >= 0) {
                        currentItem = current;
                        listRightAdapter.setSelectItem(currentItem);
                        // Invalidating forces every menu row to redraw, so the old highlight is
                        // cleared and the new one drawn.
                        listRightAdapter.notifyDataSetInvalidated();
                        String chart2 = listOneList_new.get(currentItem).getData_list().get(0).getChart();
                        tv_all_street.setText("——" + chart2 + "——");
                    }
                    // Runs after the group update so it wins: while the estimated offset is
                    // between 1 and 29 pixels the header shows "#", the first letter in letter[].
                    // Example: a first child with top -10 at position 0 gives 10.
                    if (getScrollY() > 0 && getScrollY()<30) {
                        tv_all_street.setText("——#——");
                    }

                }
            }
        });
        /**
         品牌街刷新加载
         */
        pullToRefreshLayout_brand.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        setUpAsynctask = new SetUpAsynctask();
                        setUpAsynctask.execute();
                        pullToRefreshLayout_brand.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        pullToRefreshLayout_brand.finishLoadMore();
                    }
                }, 1000);
            }
        });
        /**
         品牌专区广告
         */
        mMZBanner_brand2.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                try {
                    // Same routing as the brand street banner, but tap position i indexes
                    // list_adInfo.
                    JSONObject jsonObject = new JSONObject(list_adInfo.get(i).getJump_link_json());
                    String type = jsonObject.getString("type");
                    String serkey = jsonObject.getString("serkey");
                    if ("goodslist".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                        intent.putExtra("key_word", "");
                        intent.putExtra("goods_category_id", "" + serkey);
                        startActivity(intent);
                    } else if ("goodsdetails".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", "" + serkey);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mMZBanner_brand2.setIndicatorVisible(true);
        pullToRefreshLayout_brand2.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    // Resets to page 1 and clears the brand zone list before refetching, so the
                    // results append onto an empty list. The brand zone list is a shared field, so
                    // clearing it first keeps old rows from staying in place; the banner list is
                    // replaced only when new ads arrive.
                    @Override public void run() {
                        page_brandstreet = "1";
                        list_goods_list.clear();
                        adAsynctask = new AdvertisementAsynctask();
                        adAsynctask.execute();
                        brandStreetAsynctask2 = new BrandStreetAsynctask2();
                        brandStreetAsynctask2.execute();
                        // The spinner closes as soon as the tasks start, before their responses
                        // arrive; SetUpAsynctask also reruns, so a refresh can switch the visible
                        // section.
                        pullToRefreshLayout_brand2.finishRefresh();
                        setUpAsynctask = new SetUpAsynctask();
                        setUpAsynctask.execute();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // Fetches the next page only while the previous page was non-empty; the
                        // page string is parsed, incremented and stored, for example "3" to "4",
                        // before the new task reads it, so the counter advances whatever the
                        // response.
                        if (!isLast_Brand) {
                            int iPage = Integer.valueOf(page_brandstreet);
                            iPage++;
                            page_brandstreet = iPage + "";
                            brandStreetAsynctask2 = new BrandStreetAsynctask2();
                            brandStreetAsynctask2.execute();
                        } else {
                            // Shown instead of a request once an empty page has marked the end of
                            // the list.
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefreshLayout_brand2.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }


    //估算列表在y轴上的滑动距离
    public int getScrollY() {
        // Estimates the vertical offset of lv_street_home as minus the first child's top plus its
        // height times the first visible position, which assumes every row is as tall as the first
        // visible one. Example: position 2, height 300, top -50 gives 50 + 600 = 650. Returns 0
        // while no child is laid out.
        int i = 0;
        View c = lv_street_home.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = lv_street_home.getFirstVisiblePosition();
            int top = c.getTop();
            i = -top + c.getHeight()*firstVisiblePosition;
        }
        return i;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay for both banners is stopped while the fragment is paused and restarted in
        // onResume, whichever section is visible.
        mMZBanner_brand.pause();
        mMZBanner_brand2.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad callbacks also call start() after setting pages, so a banner begins turning once
        // its pages arrive.
        mMZBanner_brand.start();
        mMZBanner_brand2.start();
    }
    /**
     品牌街列表接口
     */
    private class BrandStreetAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            // This request passes "2" where the brand zone passes "1", and its response is read as
            // an object whose values are arrays of brands.
            return DataProvider.brandstreet(getBaseHander(), user_id, page_brandstreet, number, "2", token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // Code 1000 is success and 1080 asks the user to log in again; other codes and
                // JSON failures leave the lists as they were.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Each key becomes one group, in the iteration order of data.keys(); the
                    // display order is set later by the letter sort.
                    Iterator sIterator = data.keys();
                    while (sIterator.hasNext()) {
                        String key = (String) sIterator.next();
                        JSONArray item_out = (JSONArray) data.get(key);
                        List<StreetBean.StreetBeanData.StreetDataListOne> streetBeanDataList = new ArrayList<>();
                        for (int i = 0; i < item_out.length(); i++) {
                            StreetBean.StreetBeanData.StreetDataListOne streetDataListOne = new StreetBean.StreetBeanData.StreetDataListOne();
                            JSONObject jo_item_out = (JSONObject) item_out.get(i);
                            String goods_brand_id_out = jo_item_out.getString("goods_brand_id");
                            String pid_out = jo_item_out.getString("pid");
                            String brand_name_out = jo_item_out.getString("brand_name");
                            String level_out = jo_item_out.getString("level");
                            String path_out = jo_item_out.getString("path");
                            String sort_out = jo_item_out.getString("sort");
                            String is_show_out = jo_item_out.getString("is_show");
                            String img_link_out = jo_item_out.getString("img_link");
                            String img_url_out = jo_item_out.getString("img_url");
                            String chart_out = jo_item_out.getString("char");
                            // A single digit in "char" is folded into "#", so brands starting with
                            // a number join the "#" group; other values not in letter[] keep their
                            // own value and are not shown.
                            if ("0".equals(chart_out) || "1".equals(chart_out) || "2".equals(chart_out) || "3".equals(chart_out) || "4".equals(chart_out) || "5".equals(chart_out) || "6".equals(chart_out) || "7".equals(chart_out) || "8".equals(chart_out) || "9".equals(chart_out)) {
                                chart_out = "#";
                            }
                            boolean is_Single;
                            // Only the first entry of each group is flagged, which makes
                            // ListLeftInOneAdapter show the letter on that row alone.
                            if (i == 0) {
                                is_Single = true;
                            } else {
                                is_Single = false;
                            }
                            streetDataListOne.setGoods_brand_id(goods_brand_id_out);
                            streetDataListOne.setPid(pid_out);
                            streetDataListOne.setBrand_name(brand_name_out);
                            streetDataListOne.setLevel(level_out);
                            streetDataListOne.setPath(path_out);
                            streetDataListOne.setIs_show(is_show_out);
                            streetDataListOne.setImg_link(img_link_out);
                            streetDataListOne.setImg_url(img_url_out);
                            streetDataListOne.setChart(chart_out);
                            streetDataListOne.setSort(sort_out);
                            streetDataListOne.setIs_Single(is_Single);
                            streetBeanDataList.add(streetDataListOne);
                        }
                        StreetBean.StreetBeanData streetBeanData = new StreetBean.StreetBeanData();
                        streetBeanData.setData_list(streetBeanDataList);
                        // listOneList is not cleared here, so groups would accumulate over
                        // repeated runs; in this class the task is started only from getData.
                        listOneList.add(streetBeanData);
                    }
                    // Reorders the groups into the letter[] order: "#" first, then A to Z. Groups
                    // whose letter is not in letter[] stay in listOneList and are never shown.
                    // After remove(j) the index steps back, so the entry that moves into slot j
                    // is checked in that pass too.
                    for (int i = 0; i < letter.length; i++) {
                        String str = letter[i];
                        for (int j = 0; j < listOneList.size(); j++) {
                            // A group's letter is read from its entry 0, so each group needs at
                            // least one entry.
                            if (str.equals(listOneList.get(j).getData_list().get(0).getChart())) {
                                listOneList_new.add(listOneList.get(j));
                                listOneList.remove(j);
                                j--;
                            }
                        }
                    }
                    // Appends the identity mapping 0..n-1 used by the scroll listener to turn a
                    // visible position into a group index.
                    for (int i = 0; i < listOneList_new.size(); i++) {
                        showTitle_.add(i);
                    }
                    // Both adapters are attached on success, which also makes them redraw from
                    // listOneList_new.
                    lv_street_menu.setAdapter(listRightAdapter);
                    listRightAdapter.notifyDataSetChanged();
                    lv_street_home.setAdapter(listLeftAdapter);
                    listLeftAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    /**
     品牌专区列表接口
     */
    private class BrandStreetAsynctask2 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            // Brand zone page request; it reads page_brandstreet at run time, so the value set
            // just before execute is the page fetched.
            return DataProvider.brandstreet(getBaseHander(), user_id, page_brandstreet, number, "1", token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    // An empty page marks the end of the list; any non-empty page clears that mark
                    // so load-more works again.
                    if (data.length() != 0) {
                        isLast_Brand = false;
                        for (int i = 0; i < data.length(); i++) {
                            BrandStreetBean.ListBrandBean brandbean = new BrandStreetBean.ListBrandBean();
                            JSONObject jsonObject1 = (JSONObject) data.get(i);
                            String _goods_brand_id = jsonObject1.getString("goods_brand_id");
                            String brand_name = jsonObject1.getString("brand_name");
                            String _img_link = jsonObject1.getString("img_link");
                            String _img_url = jsonObject1.getString("img_url");
                            List<BrandStreetBean.ListBrandBean.BrandBean> list_brandbean = new ArrayList<>();
                            // Goods are parsed in their own try so one brand's bad goods data does
                            // not stop the other brands from loading.
                            try {
                                JSONArray goods_list = jsonObject1.getJSONArray("goods_list");
                                if (goods_list.length() != 0) {
                                    for (int j = 0; j < goods_list.length(); j++) {
                                        BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                        JSONObject jsonObject2 = (JSONObject) goods_list.get(j);
                                        String goods_id = jsonObject2.getString("goods_id");
                                        String goods_brand_id = jsonObject2.getString("goods_brand_id");
                                        String goods_name_ = jsonObject2.getString("goods_name");
                                        String price = jsonObject2.getString("price");
                                        String img_link = jsonObject2.getString("img_link");
                                        String img_url = jsonObject2.getString("img_url");
                                        brandBean.setGoods_id(goods_id);
                                        brandBean.setGoods_brand_id(goods_brand_id);
                                        brandBean.setGoods_name(goods_name_);
                                        brandBean.setSale_price(price);
                                        brandBean.setImg_link(img_link);
                                        brandBean.setImg_url(img_url);
                                        list_brandbean.add(brandBean);
                                    }
                                } else {
                                    // A brand with no goods gets one placeholder whose fields are
                                    // all empty; ListBrandOutAdapter tests the empty name at index
                                    // 0 to hide the goods strip.
                                    BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                    brandBean.setGoods_id("");
                                    brandBean.setGoods_brand_id("");
                                    brandBean.setGoods_name("");
                                    brandBean.setSale_price("");
                                    brandBean.setImg_link("");
                                    brandBean.setImg_url("");
                                    list_brandbean.add(brandBean);
                                }
                            } catch (Exception e) {
                                // Reached when goods_list is missing or any goods field fails;
                                // goods parsed before the failure stay, and the blank placeholder
                                // is added after them, so the strip still shows if index 0 has a
                                // name.
                                BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                brandBean.setGoods_id("");
                                brandBean.setGoods_brand_id("");
                                brandBean.setGoods_name("");
                                brandBean.setSale_price("");
                                brandBean.setImg_link("");
                                brandBean.setImg_url("");
                                list_brandbean.add(brandBean);
                            }
                            brandbean.setImg_link(_img_link);
                            brandbean.setGoods_brand_id(_goods_brand_id);
                            brandbean.setBrand_name(brand_name);
                            brandbean.setImg_url(_img_url);
                            brandbean.setGoods_list(list_brandbean);
                            // Rows are appended after earlier pages; only the brand zone refresh
                            // clears the list first.
                            list_goods_list.add(brandbean);
                        }
                    } else {
                        isLast_Brand = true;
                    }
                    // The adapter is attached on every successful response, even an empty last
                    // page, redrawing the list from list_goods_list.
                    mylistview_brand2.setAdapter(listBrandOutAdapter);
                    listBrandOutAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    /**
     品牌街广告接口
     */
    private class AdvertisementAsynctask5 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            // Requests the ads for position "5"; the brand zone banner task asks for the same
            // position.
            return DataProvider.advertisement(getBaseHander(), "5", token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // Cleared before parsing, so only entries from this response remain.
                list_adInfo5.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject1.getString("ad_info_id");
                            String info_name = jsonObject1.getString("info_name");
                            String img_link = jsonObject1.getString("img_link");
                            String target = jsonObject1.getString("target");
                            String jump_link = jsonObject1.getString("jump_link");
                            String jump_link_json = jsonObject1.getString("jump_link_json");
                            ADInfo adInfo = new ADInfo();
                            adInfo.setAd_info_id(ad_info_id);
                            adInfo.setInfo_name(info_name);
                            adInfo.setImg_link(img_link);
                            adInfo.setTarget(target);
                            adInfo.setJump_link(jump_link);
                            adInfo.setJump_link_json(jump_link_json);
                            list_adInfo5.add(adInfo);
                        }
                        //轮播图内容
                        mMZBanner_brand.setPages(list_adInfo5, new MZHolderCreator<PersonFragment.BannerViewHolder>() {
                            @Override
                            public PersonFragment.BannerViewHolder createViewHolder() {
                                return new PersonFragment.BannerViewHolder();
                            }
                        });
                        //开始自动翻页
                        mMZBanner_brand.start();
                    }
                } else if (code == 1011) {
                    // Code 1011 hides this banner; the hidden state is never undone in this class.
                    mMZBanner_brand.setVisibility(View.GONE);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     品牌街左侧adapter
     */
    private class ListLeftAdapter extends BaseAdapter {
        private Context context;

        public ListLeftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return listOneList_new.size();
        }

        @Override
        public Object getItem(int i) {
            return listOneList_new.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup nparent) {
            // The row view is recycled, but a new inner adapter is built for each bind, so the
            // nested rows always come from the group at position.
            if (view == null) {
                view = View.inflate(context, R.layout.item_street_in, null);
            }
            MyListView list_street_left1 = (MyListView) view.findViewById(R.id.list_street_left1);
            ListLeftInOneAdapter listLeftInOneAdapter = new ListLeftInOneAdapter(context, listOneList_new.get(position).getData_list());
            list_street_left1.setAdapter(listLeftInOneAdapter);
            return view;
        }
    }

    private class ListLeftInOneAdapter extends BaseAdapter {
        private Context context;
        private List<StreetBean.StreetBeanData.StreetDataListOne> data;

        public ListLeftInOneAdapter(Context context, List<StreetBean.StreetBeanData.StreetDataListOne> streetDataListOnes) {
            this.data = streetDataListOnes;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(context, R.layout.item_street, null);
            }
            LinearLayout lin_street_jump = (LinearLayout) view.findViewById(R.id.lin_street_jump);
            TextView tv_street_out_letter = (TextView) view.findViewById(R.id.tv_street_out_letter);
            TextView tv_street_out_name = (TextView) view.findViewById(R.id.tv_street_out_name);
            ImageView img_street_out = (ImageView) view.findViewById(R.id.img_street_out);
            // The letter is set on every row and only its visibility differs.
            tv_street_out_letter.setText(data.get(position).getChart());
            if (data.get(position).is_Single()) {
                tv_street_out_letter.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the letter's space, so brand names line up
                // within a group.
                tv_street_out_letter.setVisibility(View.INVISIBLE);
            }
            tv_street_out_name.setText(data.get(position).getBrand_name());
            Glide.with(context).load(data.get(position).getImg_url()).error(R.mipmap.default_pic).into(img_street_out);
            lin_street_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the goods list searching by this brand's name with an empty category
                    // id.
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("key_word", "" + data.get(position).getBrand_name());
                    intent.putExtra("goods_category_id", "");
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     品牌街右侧adapter
     */
    private class ListRightAdapter extends BaseAdapter {
        /**
         * Menu position drawn as selected; set by the scroll listener and 0 until then.
         */
        private int selectItem = 0;

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            // Equals listOneList_new.size(), which is 0 before the first street response.
            return listOneList_new.size() != 0 ? listOneList_new.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_menu_street, null);
            }
            TextView item_name = (TextView) view.findViewById(R.id.item_street_name);
            // Each menu row shows the letter of its group's first entry, in the same order as the
            // left list.
            item_name.setText(listOneList_new.get(i).getData_list().get(0).getChart());
            if (i == selectItem) {
                item_name.setBackgroundResource(R.drawable.text_watheblue_circle);
                item_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                item_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                item_name.setTextColor(getResources().getColor(R.color.text_choce));
            }
            return view;
        }
    }
    /**
     品牌专区广告接口
     */
    private class AdvertisementAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            // Same ad position "5" as the brand street banner; the list here is replaced only when
            // the response has entries, so an empty response keeps the previous pages and their
            // click targets.
            return DataProvider.advertisement(getBaseHander(), "5", token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        list_adInfo.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject1.getString("ad_info_id");
                            String info_name = jsonObject1.getString("info_name");
                            String img_link = jsonObject1.getString("img_link");
                            String target = jsonObject1.getString("target");
                            String jump_link = jsonObject1.getString("jump_link");
                            String jump_link_json = jsonObject1.getString("jump_link_json");
                            ADInfo adInfo = new ADInfo();
                            adInfo.setAd_info_id(ad_info_id);
                            adInfo.setInfo_name(info_name);
                            adInfo.setImg_link(img_link);
                            adInfo.setTarget(target);
                            adInfo.setJump_link(jump_link);
                            adInfo.setJump_link_json(jump_link_json);
                            list_adInfo.add(adInfo);
                        }
                        //轮播图内容
                        mMZBanner_brand2.setPages(list_adInfo, new MZHolderCreator<PersonFragment.BannerViewHolder>() {
                            @Override
                            public PersonFragment.BannerViewHolder createViewHolder() {
                                return new PersonFragment.BannerViewHolder();
                            }
                        });
                        //开始自动翻页
                        mMZBanner_brand2.start();
                    }
                } else if (code == 1011) {
                    mMZBanner_brand2.setVisibility(View.GONE);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * One row per brand zone entry: brand logo, name, a link to all its goods and a strip of up to
     * six goods.
     */
    private class ListBrandOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_goods_list.size() != 0 ? list_goods_list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing the recycled view, so addData_Brand
         * builds the goods strip fresh for each bind.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            //填充item布局获取其中控件
            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.item_brand_out, null);
            final TextView textview_brand_street = (TextView) layout_view.findViewById(R.id.textview_brand_street);
            final ObservableScrollView horizontalScrollView_brand = (ObservableScrollView) layout_view.findViewById(R.id.horizontalScrollView_brand);
            ImageView img_brand_out = (ImageView) layout_view.findViewById(R.id.img_brand_out);
            TextView tv_brand_out_name = (TextView) layout_view.findViewById(R.id.tv_brand_out_name);
            RelativeLayout rel_brand_out_more = (RelativeLayout) layout_view.findViewById(R.id.rel_brand_out_more);
            LinearLayout linear_brand = (LinearLayout) layout_view.findViewById(R.id.linear_brand);
            // An empty name at index 0 marks the placeholder from BrandStreetAsynctask2, so the
            // goods strip and its label are hidden.
            if ("".equals(list_goods_list.get(position).getGoods_list().get(0).getGoods_name())) {
                horizontalScrollView_brand.setVisibility(View.GONE);
                    textview_brand_street.setVisibility(View.GONE);
            } else {
                addData_Brand(linear_brand, list_goods_list.get(position).getGoods_list());
                textview_brand_street.setVisibility(View.VISIBLE);
            }
            Glide.with(getContext()).load(list_goods_list.get(position).getImg_url()).error(R.mipmap.default_pic).into(img_brand_out);
            tv_brand_out_name.setText("" + list_goods_list.get(position).getBrand_name());
            //全部商品跳转
            rel_brand_out_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logo, the name and the all-goods link all open the goods list searching
                    // by brand name with an empty category id.
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });
            //品牌图标跳转
            img_brand_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });
            //品牌名称跳转
            tv_brand_out_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });
            return layout_view;
        }

        /**
         * Copies at most six goods: nine goods give the first six, four goods give all four; the
         * container is emptied first so no old cards stay.
         */
        private void addData_Brand(LinearLayout linear, final List<BrandStreetBean.ListBrandBean.BrandBean> list) {
            final List<BrandStreetBean.ListBrandBean.BrandBean> brandBeanlist = new ArrayList<>();
            BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
            if (list.size() >= 6) {
                for (int i = 0; i < 6; i++) {
                    brandBeanlist.add(list.get(i));
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    brandBeanlist.add(list.get(i));
                }
            }
            linear.removeAllViews();
            for(int x = 0; x < brandBeanlist.size(); x++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.itm_brand, linear, false);
                ImageView img = (ImageView) view.findViewById(R.id.ig_home_brand);
                TextView tv1 = (TextView) view.findViewById(R.id.tv_home_brand1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv_home_brand2);
                tv1.setText(""+brandBeanlist.get(x).getGoods_name());
                // Prices are shown with a leading yuan sign before the value from the server.
                tv2.setText("￥"+brandBeanlist.get(x).getSale_price());
                Glide.with(getContext()).load(brandBeanlist.get(x).getImg_url()).into(img);
                // The card's id is its index x, which the click handler matches back to
                // brandBeanlist; for example the third card has id 2 and opens the goods id of
                // entry 2.
                view.setId(x);
                view.setTag("第" + x + "位");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        for (int i = 0; i < brandBeanlist.size(); i++) {
                            if (i == id) {
                                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                                intent.putExtra("goods_id", brandBeanlist.get(i).getGoods_id());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
                linear.addView(view);
            }
        }
    }

    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            // Fetches the setting that decides which of the two sections is visible.
            return DataProvider.set_up(getBaseHander(), getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        // Only the first element's brand_street flag is read: "2" shows
                        // lin_tabseven1, "1" shows lin_tabseven2, and any other value, error code
                        // or empty array leaves both containers as they are.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String brand_street_flag = jsonObject1.getString("brand_street");
                        if ("2".equals(brand_street_flag)) {
                            lin_tabseven1.setVisibility(View.VISIBLE);
                            lin_tabseven2.setVisibility(View.GONE);
                        } else if ("1".equals(brand_street_flag)) {
                            lin_tabseven1.setVisibility(View.GONE);
                            lin_tabseven2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

}

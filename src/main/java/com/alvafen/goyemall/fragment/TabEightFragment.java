/*
 * Shows a promotional banner and a brand list grouped by initial letter, with a side index of
 * letters that moves the list. onCreateView builds everything once: initUI finds the views and
 * creates the adapters, getData starts two background requests, and setLister wires the banner
 * clicks, index taps and list scrolling. The ad request fills list_adInfo5 and starts the banner.
 * The brand request parses groups into listOneList, reorders them by the letter array into
 * listOneList_new, fills showTitle_ with their positions and only then attaches both adapters.
 * Both lists index listOneList_new by the same position, so a row in the index and a row in the
 * brand list always refer to the same group.
 */
package com.alvafen.goyemall.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.bean.ADInfo;
import com.alvafen.goyemall.bean.StreetBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabEightFragment extends BaseFragment {
    private View inflate;
    private BrandStreetAsynctask brandStreetAsynctask;
    private String user_id;
    private String token;
    /**
     * Passed unchanged to the brand request; the shown code never changes either value.
     */
    private String page_brandstreet = "1";
    private String number = "";
    private AdvertisementAsynctask5 adAsynctask5;
    /**
     * Filled by the ad task; a banner click looks up its page index here, so the order must match
     * the pages given to setPages.
     */
    private ArrayList<ADInfo> list_adInfo5 = new ArrayList<>();//宣传图
    private SharedPreferences share;
    private MyListView lv_street_home;//街道主页
    private MyListView lv_street_menu;//菜单
    /**
     * Groups in the server's key order, drained during reordering; a group whose letter isn't in
     * the letter array stays here and is never shown.
     */
    private List<StreetBean.StreetBeanData> listOneList = new ArrayList<>();
    /**
     * Groups sorted by letter; this list backs both adapters, which keeps the index and the brand
     * list aligned position for position.
     */
    private List<StreetBean.StreetBeanData> listOneList_new = new ArrayList<>();
    private ListLeftAdapter listLeftAdapter;
    private ListRightAdapter listRightAdapter;

    /**
     * Sort order for groups; "1" comes first and is displayed as "#" by both adapters.
     */
    String[] letter = {"1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    /**
     * Holds the group positions 0..n-1, so indexOf(firstVisibleItem) gives back the same number
     * while it is in range and -1 past the end; being static, it belongs to the class, not to one
     * fragment instance.
     */
    public static List<Integer> showTitle_ = new ArrayList<>();
    private MZBannerView mMZBanner_brand;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so a recreated view reuses it and the requests and
        // listeners are set up only once per fragment instance.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_tab_eight, container, false);
            // initUI must run first: getData's tasks and setLister both use the views and adapters
            // it creates.
            initUI();
            getData();
            setLister();
        }

        return inflate;
    }

    @TargetApi(23)
    private void setLister() {
        mMZBanner_brand.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                try {
                    // jump_link_json must hold both "type" and "serkey"; a missing key throws
                    // JSONException, which is caught, so the click does nothing. For example
                    // {"type":"goodslist","serkey":"12"} opens the goods list with category "12"
                    // and an empty keyword; any type other than the two handled is ignored.
                    JSONObject jsonObject = new JSONObject(list_adInfo5.get(i).getJump_link_json());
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
        mMZBanner_brand.setIndicatorVisible(true);
        lv_street_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, final int position, long id) {
                // Restyles the child views directly so the tapped letter is highlighted at once;
                // getChildAt counts only the views the list currently holds, and a failure for one
                // index is swallowed so the loop goes on to the next.
                for (int i = 0; i < lv_street_menu.getCount(); i++) {

                try{
                    TextView tv_name = (TextView) parent.getChildAt(i).findViewById(R.id.item_street_name);
                    if (i == position) {
                        tv_name.setBackgroundResource(R.drawable.text_watheblue_circle);
                        tv_name.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                        tv_name.setTextColor(getResources().getColor(R.color.light_text));
                    }
                }catch(Exception e){}
                }


                // Scrolls the brand list to the group with the same position, which works because
                // both lists share listOneList_new.
                lv_street_home.setSelection(position);
            }
        });
        lv_street_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last reported scroll state; onScroll syncs the index only while it is not idle, so
            // jumps made by setSelection while idle don't move the highlight.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                Log.e("scrollState--", "" + state);

            }

            @Override
            public void onScroll(AbsListView layoutmanager, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int temp;

                    // With five groups and the top row at 3, indexOf returns 3 and the index moves
                    // to the fourth letter; a row past the end gives -1 and is skipped.
                    temp = showTitle_.indexOf(firstVisibleItem);
                    if (currentItem != temp && temp >= 0) {
                        currentItem = temp;
                        listRightAdapter.setSelectItem(currentItem);
                        // Invalidating makes the index redraw so getView applies the new
                        // selectItem highlight.
                        listRightAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        });
    }


    private void getData() {
        // Reads the stored login from the "use_id" preferences file; when none is stored, both
        // values are empty strings and are sent as they are.
        share = getActivity().getSharedPreferences("use_id", Activity.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        //广告
        adAsynctask5 = new AdvertisementAsynctask5();
        // The two requests run independently and update separate views, so the order in which they
        // finish doesn't matter.
        adAsynctask5.execute();
        //品牌街道
        brandStreetAsynctask = new BrandStreetAsynctask();
        brandStreetAsynctask.execute();

    }

    //轮播图广告
    private class AdvertisementAsynctask5 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... voids) {
            // Runs off the main thread; the result is treated as a JSON string in onPostExecute.
            return DataProvider.advertisement(getBaseHander(), "5", token, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // Cleared first so that a repeated run replaces the ads instead of appending to
                // them.
                list_adInfo5.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                // 1000 fills the banner, 1011 hides it, and 1080 shows a message asking the user
                // to log in again; any other code leaves the banner as it is.
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    // An empty list leaves the banner visible but without pages.
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_item = (JSONObject) jsonArray.get(i);
                            String ad_info_id = jsonObject_item.getString("ad_info_id");
                            String info_name = jsonObject_item.getString("info_name");
                            String img_link = jsonObject_item.getString("img_link");
                            String target = jsonObject_item.getString("target");
                            String jump_link = jsonObject_item.getString("jump_link");
                            String jump_link_json = jsonObject_item.getString("jump_link_json");
                            ADInfo adInfo = new ADInfo();
                            adInfo.setAd_info_id(ad_info_id);
                            adInfo.setInfo_name(info_name);
                            adInfo.setImg_link(img_link);
                            adInfo.setTarget(target);
                            adInfo.setJump_link(jump_link);
                            adInfo.setJump_link_json(jump_link_json);
                            list_adInfo5.add(adInfo);
                        }
                        // Reuses the banner holder defined in PersonFragment to render each
                        // ADInfo.
                        mMZBanner_brand.setPages(list_adInfo5, new MZHolderCreator<PersonFragment.BannerViewHolder>() {
                            @Override
                            public PersonFragment.BannerViewHolder createViewHolder() {
                                return new PersonFragment.BannerViewHolder();
                            }
                        });
                        mMZBanner_brand.start();

                    }
                } else if (code == 1011) {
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

    //品牌街道
    private class BrandStreetAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... voids) {
            // Uses the user_id and token read in getData, so that must have run before execute.
            return DataProvider.brandstreet(getBaseHander(), user_id, page_brandstreet, number, "2", token, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Each key in "data" is one group; the key itself is never used, and the
                    // group's letter is taken later from its first brand's "char".
                    Iterator<String> sIterator = data.keys();
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        // Each value must be a JSON array of brand objects; a missing field in any
                        // of them throws JSONException and stops the whole parse.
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
                            // Stored as chart; only the first brand's value in each group decides
                            // its sort position and its index letter.
                            String chart_out = jo_item_out.getString("char");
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
                            streetBeanDataList.add(streetDataListOne);
                        }
                        StreetBean.StreetBeanData streetBeanData = new StreetBean.StreetBeanData();
                        streetBeanData.setData_list(streetBeanDataList);
                        // Appended to listOneList, which is not cleared in this method.
                        listOneList.add(streetBeanData);

                    }
                    //数据重新排序
                    for (int i = 0; i < letter.length; i++) {
                        String letterValue = letter[i];
                        for (int j = 0; j < listOneList.size(); j++) {
                            if (letterValue.equals(listOneList.get(j).getData_list().get(0).getChart())) {
                                listOneList_new.add(listOneList.get(j));
                                listOneList.remove(j);
                                j--;
                            }


                        }
                    }
                    //右侧指引数据
                    for (int i = 0; i < listOneList_new.size(); i++) {
                        showTitle_.add(i);
                    }


                    // The adapters are attached only here, after the data is ready, so neither
                    // list is drawn from an empty source.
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

    // 页面初始化
    private void initUI() {
        //轮播图
        mMZBanner_brand = (MZBannerView) inflate.findViewById(R.id.ad_tab_banner_brand);
        //品牌街道的listview
        lv_street_home = (MyListView) inflate.findViewById(R.id.lv_street_home);
        // Created here but attached only when the brand request succeeds.
        listLeftAdapter = new ListLeftAdapter(getContext());

        lv_street_menu = (MyListView) inflate.findViewById(R.id.lv_street_menu);
        listRightAdapter = new ListRightAdapter();


    }

    /**
     * One row per letter group; each row holds a nested list that shows that group's brands.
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
        public Object getItem(int position) {
            return listOneList_new.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.item_street_in, null);


            }
            MyListView list_street_left1 = (MyListView) view.findViewById(R.id.list_street_left1);
            // A new nested adapter is built on every bind, so a recycled row always shows the
            // group at its current position.
            ListLeftInOneAdapter listLeftInOneAdapter = new ListLeftInOneAdapter(context, listOneList_new.get(position).getData_list());
            list_street_left1.setAdapter(listLeftInOneAdapter);

            return view;
        }

    }

    private class ListLeftInOneAdapter extends BaseAdapter {
        private Context context;
        private List<StreetBean.StreetBeanData.StreetDataListOne> data;

        public ListLeftInOneAdapter(Context context, List<StreetBean.StreetBeanData.StreetDataListOne> data) {
            this.data = data;
            this.context = context;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.item_street, null);
            }
            LinearLayout lin_street_jump = (LinearLayout) view.findViewById(R.id.lin_street_jump);
            TextView tv_street_out_letter = (TextView) view.findViewById(R.id.tv_street_out_letter);
            TextView tv_street_out_name = (TextView) view.findViewById(R.id.tv_street_out_name);
            ImageView img_street_out = (ImageView) view.findViewById(R.id.img_street_out);
            // Same rule as the index: "1" is shown as "#", any other letter as it is.
            if ("1".equals(data.get(position).getChart())) {
                tv_street_out_letter.setText("#");
            } else {
                tv_street_out_letter.setText(data.get(position).getChart());
            }
            tv_street_out_name.setText(data.get(position).getBrand_name() + "");
            // Glide loads the brand image from img_url into the row and shows default_pic if
            // loading fails.
            Glide.with(context).load(data.get(position).getImg_url()).error(R.mipmap.default_pic).into(img_street_out);
            // Re-set on every bind with the final position captured, so a tap searches the goods
            // list by the name of the brand the row currently shows, with an empty category.
            lin_street_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Index position last set by scrolling; it starts at 0, so the first scroll sync to position 0
     * is skipped as unchanged.
     */
    private int currentItem;

    /**
     * One letter per group in the side index; the row at selectItem gets the highlighted style.
     */
    private class ListRightAdapter extends BaseAdapter {

        private int selectItem = 0;

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            // Same as listOneList_new.size(); zero until the brand request adds groups.
            return listOneList_new.size() != 0 ? listOneList_new.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.item_menu_street, null);

            }
            TextView item_name = (TextView) view.findViewById(R.id.item_street_name);

            // The letter shown is the first brand's char in the group, matching the value used to
            // sort it.
            if ("1".equals(listOneList_new.get(position).getData_list().get(0).getChart())) {
                item_name.setText("#");
            } else {
                item_name.setText(listOneList_new.get(position).getData_list().get(0).getChart());
            }

            // These styles repeat those in the index tap handler; both places must change together
            // so the two highlights look the same.
            if (position == selectItem) {
                item_name.setBackgroundResource(R.drawable.text_watheblue_circle);
                item_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                item_name.setBackgroundColor(getResources().getColor(R.color.bg_huise));
                item_name.setTextColor(getResources().getColor(R.color.light_text));
            }

            return view;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay stops while the fragment is not in the foreground.
        mMZBanner_brand.pause();//暂停轮播
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after creation, usually before the ad request has supplied any
        // pages; the ad task calls start again once the pages are set.
        mMZBanner_brand.start();//开始轮播
    }
}

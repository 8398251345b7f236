/*
 * Shows four swipeable pages under a row of four tab labels, plus a search entry. The pager
 * creates one PersonFragment per page and hands it the page index. Swiping recolors the labels
 * through the page-change listener, and tapping a label moves the pager, which fires that same
 * listener. Tapping the search label opens SearchActivity.
 */
package com.alvafen.goyemall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.SearchActivity;

/**
 * <p>Title:首页</p>
 * <p>Description:首页、品牌街、维修、认证中心四个页面，由PersonFragment按位置显示</p>
 */
public class TabOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The inflated root lives as long as the fragment instance, so the lookups and listeners in
     * initUI_View run only once.
     */
    private View layout;
    private TextView tv_tabone_search;
    private ViewPager pager_tabone;
    private TextView[] tv_pages = new TextView[4];
    /**
     * Label ids in page order: index i is both the tv_pages slot and the pager position. Its
     * length sets the page count, so it must match the length of tv_pages.
     */
    private int[] mViewIds = {R.id.tv_tabone_page1, R.id.tv_tabone_page2, R.id.tv_tabone_page3, R.id.tv_tabone_page4};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_tab_one, container, false);
            initUI_View();
        }
        return layout;
    }

    private void initUI_View() {
        tv_tabone_search = (TextView) layout.findViewById(R.id.tv_tabone_search);
        tv_tabone_search.setOnClickListener(this);
        for (int i = 0; i < mViewIds.length; i++) {
            tv_pages[i] = (TextView) layout.findViewById(mViewIds[i]);
            tv_pages[i].setOnClickListener(this);
        }
        pager_tabone = (ViewPager) layout.findViewById(R.id.pager_tabone);
        // 每个页面是一个PersonFragment，settext在onCreateView之前给出位置
        pager_tabone.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mViewIds.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The adapter asks for a page only when the child fragment manager has none for
                // that position, so settext runs once per newly created page.
                PersonFragment personFragment = new PersonFragment();
                personFragment.settext(position);
                return personFragment;
            }

        });
        pager_tabone.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }
        });
        // The listener fires only when the page changes, so the first label is highlighted here by
        // hand.
        setSelected(0);
    }

    private void setSelected(int position) {
        for (int i = 0; i < tv_pages.length; i++) {
            // For example, at position 2 the third label turns wathetblue and the other three
            // text_dark.
            tv_pages[i].setTextColor(getResources().getColor(i == position ? R.color.wathetblue : R.color.text_dark));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tabone_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
            return;
        }
        for (int i = 0; i < mViewIds.length; i++) {
            if (v.getId() == mViewIds[i]) {
                // This fires onPageSelected, which recolors the labels; tapping the label of the
                // page already shown changes nothing.
                pager_tabone.setCurrentItem(i);
            }
        }
    }
}

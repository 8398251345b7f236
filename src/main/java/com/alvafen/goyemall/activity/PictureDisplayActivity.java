/*
 * Shows the image list passed as the serializable "images" extra as full-screen pages the user
 * swipes through, opening on the page given by the "pos" extra (0 when absent). Each page is a new
 * ImageView that Glide fills when the pager builds it, and the pager removes it when it drops it.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvafen.goyemall.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 图片全屏查看：评价详情里点开的图片列表，从点中的那张开始左右翻看
 */
public class PictureDisplayActivity extends BaseActivity {
    private ViewPager vp_picture_display;
    private List<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        // The adapter reads this list for its page count and for each page's source, so it must be
        // set before setAdapter below.
        images = (List<String>) getIntent().getSerializableExtra("images");
        int pos = getIntent().getIntExtra("pos", 0);
        vp_picture_display = (ViewPager) findViewById(R.id.vp_picture_display);
        vp_picture_display.setAdapter(new PictureAdapter());
        // Runs after setAdapter so the pager has pages to move to; ViewPager clamps the index to
        // the adapter's range.
        vp_picture_display.setCurrentItem(pos);
    }

    /**
     * Each page object is the ImageView itself, so isViewFromObject compares by identity and
     * destroyItem detaches that same view.
     */
    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureDisplayActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide.with(activity) ties the load to this activity's lifecycle, so pending loads
            // stop when the screen closes.
            Glide.with(PictureDisplayActivity.this).load(images.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

package com.alvafen.goyemall.adapter;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * ImagePickerAdapter for the licence photo of the business and distributor verification screens;
 * its add tile reports position -1, as in ImagePickerAdapter.
 */
public class ImagePickerBusinessAdapter extends ImagePickerAdapter {

    public ImagePickerBusinessAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        // It reports the same -1 as the base public constructor, so its add tile cannot be told
        // apart from a plain ImagePickerAdapter's by position.
        super(mContext, data, maxImgCount, -1);
    }
}

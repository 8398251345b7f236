/*
 * Only sets the add-tile code: the listener checks for -6 to tell a tap on this grid's add tile
 * from a tap on an image index.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * ImagePickerAdapter whose add tile reports position -6.
 */
public class ImagePicker1Adapter extends ImagePickerAdapter {

    public ImagePicker1Adapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount, -6);
    }
}

/*
 * Only sets the add-tile code: a listener that receives -2 knows this grid's add tile was tapped,
 * not one of its images.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * ImagePickerAdapter whose add tile reports position -2.
 */
public class ImagePicker2Adapter extends ImagePickerAdapter {

    public ImagePicker2Adapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount, -2);
    }
}

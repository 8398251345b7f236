/*
 * Only sets the add-tile code: a listener that receives -4 knows this grid's add tile was tapped,
 * not one of its images.
 */
package com.alvafen.goyemall.adapter;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * ImagePickerAdapter whose add tile reports position -4.
 */
public class ImagePicker4Adapter extends ImagePickerAdapter {

    public ImagePicker4Adapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount, -4);
    }
}

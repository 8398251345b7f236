package com.alvafen.goyemall.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide 目标：图片铺满宽度，高度按图片比例调整
 */
public class TransformationUtils extends ImageViewTarget<Bitmap> {

    public TransformationUtils(ImageView target) {
        super(target);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        int viewWidth = view.getWidth();
        // Before the first layout the view has no width yet; the bitmap's own height is used.
        int viewHeight = viewWidth > 0
                ? viewWidth * resource.getHeight() / resource.getWidth()
                : resource.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = viewHeight;
        view.setLayoutParams(params);
    }
}

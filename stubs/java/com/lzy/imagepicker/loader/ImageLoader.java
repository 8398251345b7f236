// Stands in for the image picker library com.lzy.imagepicker (not served here): the image loading
// the picker screens (and the app's picker adapters) hand off to; the app's util/GlideImageLoader
// implements it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the local image file {@code path} in {@code imageView}, at about width x height px. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}

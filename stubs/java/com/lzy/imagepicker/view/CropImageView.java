// Stands in for the image picker library com.lzy.imagepicker (not served here): only the crop-frame
// shape that the callers pass to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}

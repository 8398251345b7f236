// Stands in for the image picker library com.lzy.imagepicker (not served here): one chosen image,
// passed between the picker screens and the calling screens as a Serializable extra.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Display name of the image. */
    public String name;
    /** A readable local file holding the image. */
    public String path;
}

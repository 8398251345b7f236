/*
 * Wraps an HTML fragment, inserted as is, in a page whose viewport and image style fit the device
 * width.
 */
package com.alvafen.goyemall.util;

/**
 * 富文本适配 WebView：图片按屏幕宽度缩放
 */
public class WebUtil {

    public static String getNewContent(String htmltext) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + htmltext + "</body></html>";
    }
}

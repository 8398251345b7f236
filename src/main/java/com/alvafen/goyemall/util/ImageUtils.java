/*
 * Turns an image file into a single-line Base64 PNG string, shrinking large pictures while
 * decoding.
 */
package com.alvafen.goyemall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64（上传用）
 */
public class ImageUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 读取图片文件，缩小到 480x800 以内，转成 PNG 的 Base64 字符串（不换行）
     */
    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the dimensions are read on this pass, so the full bitmap is not loaded just to
        // measure it.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // The factor doubles while one more halving would still leave the width at least 480 or
        // the height at least 800. A 1920x1080 photo stops at 4 and decodes as 480x270.
        while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
                || options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // An unreadable file gives a null bitmap here, and the method returns an empty string.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}

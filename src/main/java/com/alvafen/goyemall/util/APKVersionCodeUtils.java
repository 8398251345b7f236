/*
 * Reads the versionName of the app's own installed package, and returns an empty string when the
 * package manager cannot find it.
 */
package com.alvafen.goyemall.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装的版本名
 */
public class APKVersionCodeUtils {

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}

package com.alvafen.goyemall.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化：服务器的时间字段是秒级时间戳
 */
public class DateUtilsl {

    /**
     * 日期，如 2019-05-20
     */
    public static String times(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 日期和时间，如 2019-05-20 14:30
     */
    public static String timet(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    // A value that is not a number of seconds ("", "null", an already formatted date) is shown
    // as it came.
    private static String format(String time, String pattern) {
        long seconds;
        try {
            // A null time throws inside the try and is returned unchanged as null.
            seconds = Long.parseLong(time.trim());
        } catch (Exception e) {
            return time;
        }
        // A new SimpleDateFormat is made per call because the class is not thread-safe. The time
        // uses the device's default zone, for example 1558333800 s becomes 1558333800000 ms.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }
}

/*
 * Percent-encodes only the non-ASCII characters of a URL and leaves every ASCII character as it
 * is, spaces included.
 */
package com.alvafen.goyemall.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 只编码地址里的中文等非 ASCII 字符，保留 :/?&= 等
 */
public class URLEncoderURI {

    public static String encode(String url, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < url.length()) {
            int codePoint = url.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (codePoint < 128) {
                sb.append((char) codePoint);
            } else {
                // A whole code point is encoded at once, so surrogate pairs stay together; with
                // UTF-8, 中 becomes %E4%B8%AD.
                sb.append(URLEncoder.encode(url.substring(i, i + count), charset));
            }
            i += count;
        }
        return sb.toString();
    }
}

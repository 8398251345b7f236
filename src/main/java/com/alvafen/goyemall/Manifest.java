/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.alvafen.goyemall;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.alvafen.goyemall.permission.MIPUSH_RECEIVE";
    }
}

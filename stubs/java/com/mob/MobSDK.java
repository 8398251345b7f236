// Stands in for the MobSDK start-up of the ShareSDK sharing service (com.mob, not served here;
// plain stand-in): there is nothing to start.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}

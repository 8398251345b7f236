// Stands in for the ActiveAndroid database library com.activeandroid (not served here; plain
// stand-in): the app declares no models, so there is nothing to set up.
package com.activeandroid;

import android.content.Context;

public class ActiveAndroid {

    /**
     * Does nothing here, unlike ActiveAndroid, which sets up the app's database when initialized.
     */
    public static void initialize(Context context) {
    }
}

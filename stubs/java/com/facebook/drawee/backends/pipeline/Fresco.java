// Stands in for Fresco's start-up com.facebook.drawee.backends.pipeline.Fresco (plain stand-in: the
// served Fresco can't start under Robolectric, its SoLoader needs a native-library folder), and the
// app shows no Fresco view, so there is nothing to start.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}

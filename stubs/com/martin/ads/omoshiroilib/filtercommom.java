// Stand-in for omoshiroilib's filtercommom: one shared holder that hands an image path to the
// effect screen and its result bitmap back.
package com.martin.ads.omoshiroilib;

import android.graphics.Bitmap;

public class filtercommom {
    private static final filtercommom instance = new filtercommom();

    public String path;
    public Bitmap bitmap;

    private filtercommom() {
    }

    public static filtercommom getInstance() {
        return instance;
    }
}

// Stand-in for the maker's base library (com.dzm.liblibrary): display-size helpers.
package com.dzm.liblibrary.utils;

import android.util.DisplayMetrics;

public class ResourceUtils {

    /** Converts dp to whole pixels, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** The display width in pixels. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        return LibUtils.getContext().getResources().getDisplayMetrics();
    }
}

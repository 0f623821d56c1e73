package com.brivovia.payment.lib.res.util;

public class ScreenMetrics {
    /** the top margin of the first menu row, in 480-based units */
    public static int firstItemMarginTop(int screenWidth) {
        // The same 20 units for every screen width.
        return 20;
    }
}

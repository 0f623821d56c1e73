package com.brivovia.payment.lib.res.style;

public class DimensionUtil {
    /** the gap under a section header, in 480-based units */
    public static int getSectionHeight(int screenWidth) {
        // Always 10, whatever the screen width.
        return 10;
    }
}

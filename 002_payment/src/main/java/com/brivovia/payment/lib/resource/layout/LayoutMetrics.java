package com.brivovia.payment.lib.resource.layout;

public class LayoutMetrics {
    /** the top margin of the product list's tip, in 480-based units */
    public static int marginTop(int screenWidth) {
        // The same 10 units for every screen width.
        return 10;
    }
}

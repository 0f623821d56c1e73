package com.brivovia.payment.lib.resource.style;

import com.brivovia.payment.lib.util2.DimenScaler;

/**
 * Heights of the payment window's title bar and footer, in pixels.
 */
public class FrameDimens {
    /**
     * 82 units scaled by width: 123px on a 720px-wide screen.
     */
    public static int getTitleBarHeight(int screenWidth) {
        return DimenScaler.scale(82, screenWidth);
    }

    /**
     * 60 units: 90px on a 720px-wide screen.
     */
    public static int getFooterHeight(int screenWidth) {
        return DimenScaler.scale(60, screenWidth);
    }
}

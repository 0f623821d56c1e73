/*
 * Groups Android resource ids into nested holders so other code reads layout, drawable and
 * animation ids through static fields. These fields are not final, so any code can reassign them
 * at runtime.
 */
package com.brivovia.payment.constants;

public final class ResourceIds {

    public final static class LayoutIds {

        public  static int layoutId       = R.layout.web_p;
        public  static int layoutIdSecond = R.layout.web_pedo;
    }

    public final static class DrawableIds {

        public static int drawableId      = R.drawable.canceledorders;
    }

    public final static class PlaceholderIds {
    }

    public static final class AnimIds {

        public static int animId          = R.anim.p;

    }
}

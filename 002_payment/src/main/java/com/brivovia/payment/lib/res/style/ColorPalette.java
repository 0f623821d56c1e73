/*
 * Holds the fixed colours that the window's drawables and views use. Several names share a value:
 * TITLE_COLOR, TEXT_MAIN, dark and primaryTextColor are all 0xff333333.
 */
package com.brivovia.payment.lib.res.style;

/**
 * Colours of the payment window, as ARGB ints.
 */
public class ColorPalette {
    /**
     * The leading 0xff alpha byte makes every colour here fully opaque.
     */
    public static final int TITLE_COLOR = 0xff333333;
    public static final int TEXT_MAIN = 0xff333333;
    public static final int TEXT_SUB = 0xff777777;
    public static final int BUTTON_TEXT = 0xffffffff;
    public static final int BUTTON_TOP_COLOR = 0xffffa412;
    public static final int SECONDARY_BUTTON_COLOR = 0xfffbb03b;

    public static final int dark = 0xff333333;
    public static final int muted = 0xff888888;
    public static final int light = 0xffffffff;
    public static final int primaryTextColor = 0xff333333;
    public static final int highlightTextColor = 0xffff720c;
    public static final int accentColor = 0xfffff9eb;

    /**
     * titleBackground has the same value as BUTTON_TOP_COLOR, and itemBackground has the same
     * value as accentColor.
     */
    public static final int titleText = 0xffffffff;
    public static final int titleBackground = 0xffffa412;
    public static final int contentBackground = 0xffffffff;
    public static final int footerBackground = 0xfff2f2f2;
    public static final int footerText = 0xff999999;
    /**
     * DrawableFactory.createItemBackground uses itemBackground as the normal state and itemPressed
     * as the pressed state.
     */
    public static final int itemBackground = 0xfffff9eb;
    public static final int itemPressed = 0xffffe2b0;
    public static final int divider = 0xffcfcfcf;
}

package com.brivovia.payment.lib.config;

/**
 * A mutable static, so a change applies to every window opened after it.
 */
public class PageConfig {
    /** id of the page the payment window opens on */
    public static int MAIN_PAGE = 10000;
}

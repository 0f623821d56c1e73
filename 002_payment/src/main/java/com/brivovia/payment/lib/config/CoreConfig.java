package com.brivovia.payment.lib.config;

/**
 * A mutable static that stays empty until the game sets its name.
 */
public class CoreConfig {
    /** the name the game registered with */
    public static String cpName = "";
}

/*
 * Holds a single compile-time boolean switch, fixed to true.
 */
package com.brivovia.payment.constants;

public final class FeatureFlags {

    public final static boolean enabled = true;
}

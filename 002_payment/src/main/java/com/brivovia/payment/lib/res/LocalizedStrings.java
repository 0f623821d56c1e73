package com.brivovia.payment.lib.res;

import android.util.SparseArray;

/**
 * Mobile country codes of the SIM, mapped to the country codes of the markets served.
 */
public class LocalizedStrings {
    public static SparseArray<String> strings = new SparseArray<String>();

    static {
        strings.put(424, "AE");
        strings.put(420, "SA");
        strings.put(602, "EG");
        // India has two codes, 404 and 405, and both map to IN. A code not listed gives null from
        // get.
        strings.put(404, "IN");
        strings.put(405, "IN");
        strings.put(510, "ID");
        strings.put(310, "US");
    }
}

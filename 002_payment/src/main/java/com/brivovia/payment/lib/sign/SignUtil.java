package com.brivovia.payment.lib.sign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The text that a request or a reply is signed over: every parameter but "sign", as key=value
 * with the values as sent, sorted by key and joined by "&".
 */
public class SignUtil {
    public static final String secureMode = "RSA";

    public static String buildSignContent(Map<String, String> params) {
        return buildSignContent(params, null, true);
    }

    /**
     * ignoredKeys are left out as well as "sign"; unsorted, the map's own order is kept.
     */
    public static String buildSignContent(Map<String, String> params, String[] ignoredKeys, boolean sort) {
        // Keys are matched exactly, case included.
        List<String> ignored = ignoredKeys == null ? Collections.<String>emptyList() : Arrays.asList(ignoredKeys);
        List<String> keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (!"sign".equals(key) && !ignored.contains(key)) {
                keys.add(key);
            }
        }
        if (sort) {
            // String order puts uppercase first, so "B" sorts before "a".
            Collections.sort(keys);
        }
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            // Values go in raw, without URL encoding, so an "&" or "=" inside a value is written
            // as it is. A null value is written as the text null.
            content.append(key).append('=').append(params.get(key));
        }
        return content.toString();
    }
}

package com.brivovia.payment.lib.net;

import java.util.Map;

/**
 * Posts form parameters where only the outcome counts, such as log uploads.
 */
public class HttpPoster {
    /**
     * True when the server took the post with a 200 reply.
     */
    public boolean post(String url, Map<String, ?> params) {
        try {
            // A non-200 status gives null and so reports false.
            return new HttpRequester().post(url, params) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

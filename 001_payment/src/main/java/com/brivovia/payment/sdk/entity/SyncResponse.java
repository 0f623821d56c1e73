package com.brivovia.payment.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's reply to a sync: only its status counts, "ok" when the server took it.
 */
public class SyncResponse {
    private String status;

    public static SyncResponse parse(String json) throws JSONException {
        SyncResponse response = new SyncResponse();
        // Throws JSONException when the text is not JSON or has no "status".
        response.status = new JSONObject(json).getString("status");
        return response;
    }

    public String getStatus() {
        return status;
    }
}

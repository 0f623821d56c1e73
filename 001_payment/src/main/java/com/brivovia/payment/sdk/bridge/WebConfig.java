package com.brivovia.payment.sdk.bridge;

import android.content.Context;

/**
 * The web page's chrome client on the platform versions WebViewPage picks it for.
 */
public class WebConfig extends LegacyWebConfig {
    /**
     * All behaviour comes from LegacyWebConfig.
     */
    public WebConfig(Context context) {
        super(context);
    }
}

/*
 * Reads an image view's settings from JSON using only the base view rules.
 */
package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

public class ImageViewConfig extends ViewConfig {
    public static ImageViewConfig parse(JSONObject conf) {
        ImageViewConfig config = new ImageViewConfig();
        config.read(conf);
        return config;
    }
}

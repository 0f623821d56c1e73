/*
 * Reads a button's settings from JSON with the text-view rules and adds none of its own.
 */
package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

public class ButtonConfig extends TextViewConfig {
    public static ButtonConfig parse(JSONObject conf) {
        ButtonConfig config = new ButtonConfig();
        config.read(conf);
        return config;
    }
}

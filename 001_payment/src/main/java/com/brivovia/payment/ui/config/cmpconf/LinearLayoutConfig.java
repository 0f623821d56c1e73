/*
 * Reads a linear layout's settings from JSON: the base view rules plus the orientation.
 */
package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

public class LinearLayoutConfig extends ViewConfig {
    /** 0 horizontal, 1 vertical */
    public int orientation;

    @Override
    void read(JSONObject conf) {
        super.read(conf);
        // The field's current value is the default, so a missing or non-numeric key leaves 0,
        // horizontal.
        orientation = conf.optInt("orientation", orientation);
    }

    public static LinearLayoutConfig parse(JSONObject conf) {
        LinearLayoutConfig config = new LinearLayoutConfig();
        config.read(conf);
        return config;
    }
}

/*
 * Builds a list component's config from JSON; it reads only the common view keys.
 */
package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

public class ListViewConfig extends ViewConfig {
    public static ListViewConfig parse(JSONObject conf) {
        ListViewConfig config = new ListViewConfig();
        config.read(conf);
        return config;
    }
}

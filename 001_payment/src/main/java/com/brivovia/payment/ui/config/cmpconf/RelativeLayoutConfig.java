package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A component placed in a RelativeLayout by its rules (RelativeLayout verbs such as 9,
 * ALIGN_PARENT_LEFT), with the orientation of its own content.
 */
public class RelativeLayoutConfig extends LinearLayoutConfig {
    public int[] rule;

    @Override
    void read(JSONObject conf) {
        super.read(conf);
        // Without a "rule" array the field stays null, not an empty array, so readers must allow
        // for null. optInt turns an entry that is not a number into 0.
        JSONArray rules = conf.optJSONArray("rule");
        if (rules != null) {
            rule = new int[rules.length()];
            for (int i = 0; i < rule.length; i++) {
                rule[i] = rules.optInt(i);
            }
        }
    }

    public static RelativeLayoutConfig parse(JSONObject conf) {
        RelativeLayoutConfig config = new RelativeLayoutConfig();
        config.read(conf);
        return config;
    }
}

package com.brivovia.payment.ui.config.cmpconf;

import com.brivovia.payment.lib.res.style.ColorPalette;

import org.json.JSONObject;

/**
 * A text component; gravity2 is the gravity of its second form, where a page has one.
 */
public class TextViewConfig extends ViewConfig {
    public int textColor = ColorPalette.TEXT_MAIN;
    public float textSize = 17;
    public int gravity2;

    @Override
    void read(JSONObject conf) {
        // super.read fills params, gravity, background and paddings first. Absent text keys then
        // keep TEXT_MAIN, size 17 and gravity2 0.
        super.read(conf);
        textColor = conf.optInt("textColor", textColor);
        textSize = (float) conf.optDouble("textSize", textSize);
        gravity2 = conf.optInt("gravity2", gravity2);
    }

    public static TextViewConfig parse(JSONObject conf) {
        TextViewConfig config = new TextViewConfig();
        config.read(conf);
        return config;
    }
}

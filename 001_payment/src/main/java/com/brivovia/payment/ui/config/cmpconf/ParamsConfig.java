package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

/**
 * Layout params of a component: width and height (-1 match parent, -2 wrap content, else
 * 480-based units where the page scales them), margins in 480-based units, and weight.
 */
public class ParamsConfig {
    public int width = -2;
    public int height = -2;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public float weight;

    /**
     * Each key absent from conf keeps the field's current value, so a partial JSON leaves width
     * and height at -2 and the margins and weight at 0. The weight comes in as a double and is
     * narrowed to float.
     */
    void read(JSONObject conf) {
        width = conf.optInt("width", width);
        height = conf.optInt("height", height);
        marginLeft = conf.optInt("marginLeft", marginLeft);
        marginTop = conf.optInt("marginTop", marginTop);
        marginRight = conf.optInt("marginRight", marginRight);
        marginBottom = conf.optInt("marginBottom", marginBottom);
        weight = (float) conf.optDouble("weight", weight);
    }
}

package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONObject;

/**
 * What every component config has: its params, gravity, background colour and paddings. A key
 * missing from the JSON keeps its default.
 */
public class ViewConfig {
    /**
     * final: read fills this object in place and never replaces it, so a reference taken before
     * read still sees the parsed values.
     */
    public final ParamsConfig params = new ParamsConfig();
    public int gravity;
    public int background;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    void read(JSONObject conf) {
        // A missing or non-object "params" leaves every layout param at its default: -2 width and
        // height, and zero margins and weight.
        JSONObject paramsConf = conf.optJSONObject("params");
        if (paramsConf != null) {
            params.read(paramsConf);
        }
        gravity = conf.optInt("gravity", gravity);
        background = conf.optInt("background", background);
        paddingLeft = conf.optInt("paddingLeft", paddingLeft);
        paddingTop = conf.optInt("paddingTop", paddingTop);
        paddingRight = conf.optInt("paddingRight", paddingRight);
        paddingBottom = conf.optInt("paddingBottom", paddingBottom);
    }
}

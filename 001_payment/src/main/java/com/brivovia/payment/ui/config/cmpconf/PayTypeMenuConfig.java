package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the pay-type menu: its layout, the "hot" badge, the content row, the label and the
 * arrow.
 */
public class PayTypeMenuConfig {
    public LinearLayoutConfig menuLayout;
    /**
     * hotImg and itemLayout are RelativeLayoutConfig, so they also carry placement rules;
     * menuLayout does not.
     */
    public RelativeLayoutConfig hotImg;
    public RelativeLayoutConfig itemLayout;
    public TextViewConfig itemText;
    public ImageViewConfig rightArrow;

    /**
     * Every part is required; a missing one throws, as the page configs expect.
     */
    public static PayTypeMenuConfig parse(JSONObject conf) throws JSONException {
        PayTypeMenuConfig config = new PayTypeMenuConfig();
        // getJSONObject throws when a key is missing or is not an object. The first missing part
        // therefore aborts the parse, and no half-filled config is ever returned.
        config.menuLayout = LinearLayoutConfig.parse(conf.getJSONObject("menuLayout"));
        config.hotImg = RelativeLayoutConfig.parse(conf.getJSONObject("hotImg"));
        config.itemLayout = RelativeLayoutConfig.parse(conf.getJSONObject("itemLayout"));
        config.itemText = TextViewConfig.parse(conf.getJSONObject("itemText"));
        config.rightArrow = ImageViewConfig.parse(conf.getJSONObject("rightArrow"));
        return config;
    }
}

package com.brivovia.payment.ui.config.cmpconf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the product list; its width and height are in 480-based units.
 */
public class ProductListViewItemConfig {
    public int listViewItemWidth = -1;
    public int listViewItemHeight = 80;
    public LinearLayoutConfig productItemRoot;
    public LinearLayoutConfig productItemLayout;
    public TextViewConfig productName;
    public TextViewConfig productPrice;
    public ImageViewConfig rightArrow;

    /**
     * Every part is required; a missing one throws, as the page configs expect.
     */
    public static ProductListViewItemConfig parse(JSONObject conf) throws JSONException {
        ProductListViewItemConfig config = new ProductListViewItemConfig();
        // The two sizes are optional and, when absent, stay at -1 and 80. The parts below use
        // getJSONObject, so any missing one throws and nothing is returned.
        config.listViewItemWidth = conf.optInt("listViewItemWidth", config.listViewItemWidth);
        config.listViewItemHeight = conf.optInt("listViewItemHeight", config.listViewItemHeight);
        config.productItemRoot = LinearLayoutConfig.parse(conf.getJSONObject("productItemRoot"));
        config.productItemLayout = LinearLayoutConfig.parse(conf.getJSONObject("productItemLayout"));
        config.productName = TextViewConfig.parse(conf.getJSONObject("productName"));
        config.productPrice = TextViewConfig.parse(conf.getJSONObject("productPrice"));
        config.rightArrow = ImageViewConfig.parse(conf.getJSONObject("rightArrow"));
        return config;
    }
}

/*
 * Builds the layout settings for a product list page: a page root, a tips bar at the top, a list
 * view, the look of each list row, and a header without a price. parse reads each of these from
 * the same-named key of the root JSON object and gives the row settings to
 * ProductListViewItemConfig.parse as one nested object. If any key is missing or any component
 * parser throws, the partial result is dropped and initDefaultConfig rebuilds every field. Several
 * defaults are mirrored by layout direction, so margins, paddings and alignments swap sides
 * between left-to-right and right-to-left layouts.
 */
package com.brivovia.payment.ui.config;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig.HeaderWithOutPriceConfig;
import com.brivovia.payment.ui.config.cmpconf.ImageViewConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.ListViewConfig;
import com.brivovia.payment.ui.config.cmpconf.ProductListViewItemConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

public class ProductListPageConfig {
    
    /**
     * Log tag for the failure message parse writes before using defaults.
     */
    private static String Tag = "ProductListPageConfig";

    public LinearLayoutConfig pageRoot;
    
    public TextViewConfig tipsTxt;
    
    /**
     * List container; its rows are styled by listViewItem rather than by this config.
     */
    public ListViewConfig       productListView;
    /**
     * Groups the row width and height with the configs for each part of a row: root, inner layout,
     * name, price and arrow.
     */
    public ProductListViewItemConfig listViewItem;
    /** 不带价格的header */
    public HeaderWithOutPriceConfig withoutPriceHeader;
    
    /**
     * Sets the fallback layout used when parse fails; the direction-dependent values are fixed
     * when this runs.
     */
    private static void initDefaultConfig(ProductListPageConfig productListPageConfig){
        
        {// 最外层容器
            productListPageConfig.pageRoot = new LinearLayoutConfig();
            productListPageConfig.pageRoot.params.width = MATCH_PARENT;
            // Unlike the payment pages, which wrap their height, this root fills its parent in
            // both directions so the list can use the full screen height.
            productListPageConfig.pageRoot.params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            productListPageConfig.pageRoot.orientation = LinearLayout.VERTICAL;// 垂直
        }
        {// 顶上提示文字
            productListPageConfig.tipsTxt = new TextViewConfig();
            productListPageConfig.tipsTxt.params.width = MATCH_PARENT;
            // With a fixed height of 60, CENTER_VERTICAL in the gravity below centres the tip text
            // vertically in the bar.
            productListPageConfig.tipsTxt.params.height = 60;
            productListPageConfig.tipsTxt.textColor = ColorPalette.primaryTextColor;
            productListPageConfig.tipsTxt.textSize = 17;
            productListPageConfig.tipsTxt.background = ColorPalette.accentColor ;
            // The 40 padding goes on the leading side only. In a left-to-right layout that gives
            // paddingLeft 40 with LEFT alignment; in a right-to-left layout it gives paddingRight
            // 40 with RIGHT alignment.
            if(!LayoutDirection.isRtl()){
                productListPageConfig.tipsTxt.gravity =Gravity.LEFT | Gravity.CENTER_VERTICAL;
                productListPageConfig.tipsTxt.paddingLeft = 40;
                productListPageConfig.tipsTxt.paddingTop = 0;
                productListPageConfig.tipsTxt.paddingRight = 0;
                productListPageConfig.tipsTxt.paddingBottom = 0;
            }else{
                productListPageConfig.tipsTxt.gravity =Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                productListPageConfig.tipsTxt.paddingLeft = 0;
                productListPageConfig.tipsTxt.paddingTop = 0;
                productListPageConfig.tipsTxt.paddingRight = 40;
                productListPageConfig.tipsTxt.paddingBottom = 0;
            }
        }
        {
            productListPageConfig.productListView = new ListViewConfig();
            productListPageConfig.productListView.params.width = MATCH_PARENT;
            // The list fills its parent in both directions; its row height is set separately
            // through listViewItemHeight.
            productListPageConfig.productListView.params.height = MATCH_PARENT;
        }
        
        {// listView单个Item项的样式
            productListPageConfig.listViewItem = new ProductListViewItemConfig();
            // The row size is kept in its own fields rather than in a params object: full width
            // and a fixed height of 80.
            productListPageConfig.listViewItem.listViewItemWidth = MATCH_PARENT;
            productListPageConfig.listViewItem.listViewItemHeight = 80;
            
            productListPageConfig.listViewItem.productItemRoot = new LinearLayoutConfig();
            productListPageConfig.listViewItem.productItemRoot.params.width = MATCH_PARENT;
            productListPageConfig.listViewItem.productItemRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The outer row container stacks its children vertically and wraps its height.
            productListPageConfig.listViewItem.productItemRoot.orientation = LinearLayout.VERTICAL;// 垂直
            
            productListPageConfig.listViewItem.productItemLayout = new LinearLayoutConfig();
            productListPageConfig.listViewItem.productItemLayout.params.width = MATCH_PARENT;
            // This inner layout fills its parent, minus top and bottom margins of 3 each, 6 in
            // all.
            productListPageConfig.listViewItem.productItemLayout.params.height = MATCH_PARENT;
            productListPageConfig.listViewItem.productItemLayout.params.marginLeft = 0;
            productListPageConfig.listViewItem.productItemLayout.params.marginTop = 3;
            productListPageConfig.listViewItem.productItemLayout.params.marginRight = 0;
            productListPageConfig.listViewItem.productItemLayout.params.marginBottom = 3;
            // Horizontal orientation with CENTER_VERTICAL gravity lines its children up in one
            // row, centred vertically.
            productListPageConfig.listViewItem.productItemLayout.orientation = LinearLayout.HORIZONTAL;// 水平
            productListPageConfig.listViewItem.productItemLayout.gravity = Gravity.CENTER_VERTICAL;
            
            productListPageConfig.listViewItem.productName = new TextViewConfig();
            productListPageConfig.listViewItem.productName.params.width = WRAP_CONTENT;
            productListPageConfig.listViewItem.productName.params.height = MATCH_PARENT;
            // The name gets a margin of 40 on the leading side, the same size as the tips bar
            // padding; the other margins are zero.
            if(!LayoutDirection.isRtl()){
                productListPageConfig.listViewItem.productName.params.marginLeft = 40;
                productListPageConfig.listViewItem.productName.params.marginTop = 0;
                productListPageConfig.listViewItem.productName.params.marginRight = 0;
                productListPageConfig.listViewItem.productName.params.marginBottom = 0;
            }else{
                productListPageConfig.listViewItem.productName.params.marginLeft = 0;
                productListPageConfig.listViewItem.productName.params.marginTop = 0;
                productListPageConfig.listViewItem.productName.params.marginRight = 40;
                productListPageConfig.listViewItem.productName.params.marginBottom = 0;
            }
            productListPageConfig.listViewItem.productName.gravity = Gravity.CENTER_VERTICAL;
            productListPageConfig.listViewItem.productName.textSize = 17;
            productListPageConfig.listViewItem.productName.textColor = ColorPalette.primaryTextColor;
            
            productListPageConfig.listViewItem.productPrice = new TextViewConfig();
            productListPageConfig.listViewItem.productPrice.params.width = WRAP_CONTENT;
            productListPageConfig.listViewItem.productPrice.params.height = MATCH_PARENT;
            // Weight 1 makes the price take the width left over in a horizontal LinearLayout,
            // which pushes any later sibling to the far end.
            productListPageConfig.listViewItem.productPrice.params.weight = 1;
            if(!LayoutDirection.isRtl()){
                productListPageConfig.listViewItem.productPrice.params.marginLeft = 40;
                productListPageConfig.listViewItem.productPrice.params.marginTop = 0;
                productListPageConfig.listViewItem.productPrice.params.marginRight = 0;
                productListPageConfig.listViewItem.productPrice.params.marginBottom = 0;
                // gravity points to the trailing edge and gravity2 to the leading edge: RIGHT and
                // LEFT in a left-to-right layout, swapped in a right-to-left layout, each combined
                // with CENTER_VERTICAL.
                productListPageConfig.listViewItem.productPrice.gravity =  Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                productListPageConfig.listViewItem.productPrice.gravity2 =  Gravity.LEFT|Gravity.CENTER_VERTICAL;
            }else{
                productListPageConfig.listViewItem.productPrice.params.marginLeft = 0;
                productListPageConfig.listViewItem.productPrice.params.marginTop = 0;
                productListPageConfig.listViewItem.productPrice.params.marginRight = 40;
                productListPageConfig.listViewItem.productPrice.params.marginBottom = 0;
                productListPageConfig.listViewItem.productPrice.gravity =  Gravity.LEFT | Gravity.CENTER_VERTICAL;
                productListPageConfig.listViewItem.productPrice.gravity2 =  Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            }
            
            productListPageConfig.listViewItem.productPrice.textSize = 17;
            productListPageConfig.listViewItem.productPrice.textColor = ColorPalette.highlightTextColor;
            
            productListPageConfig.listViewItem.rightArrow = new ImageViewConfig();
            // The arrow has a fixed size of 15 by 25.
            productListPageConfig.listViewItem.rightArrow.params.width = 15;
            productListPageConfig.listViewItem.rightArrow.params.height = 25;
            // In a left-to-right layout the arrow gets 25 on the left and 40 on the right; in a
            // right-to-left layout the two values swap.
            if(!LayoutDirection.isRtl()){
                productListPageConfig.listViewItem.rightArrow.params.marginLeft = 25;
                productListPageConfig.listViewItem.rightArrow.params.marginTop = 0;
                productListPageConfig.listViewItem.rightArrow.params.marginRight = 40;
                productListPageConfig.listViewItem.rightArrow.params.marginBottom = 0;
            }else{
                productListPageConfig.listViewItem.rightArrow.params.marginLeft = 40;
                productListPageConfig.listViewItem.rightArrow.params.marginTop = 0;
                productListPageConfig.listViewItem.rightArrow.params.marginRight = 25;
                productListPageConfig.listViewItem.rightArrow.params.marginBottom = 0;
            }
        }
        {// 不带价格头
            // This page has only the header without a price, and it is filled by the defaults
            // routine in ContentHeaderConfig.
            productListPageConfig.withoutPriceHeader = new HeaderWithOutPriceConfig();
            HeaderWithOutPriceConfig.initDefaultConfig(productListPageConfig.withoutPriceHeader);
        }
        
    }
    
    /**
     * Returns a filled config on both paths; a null root throws inside the try and gets the same
     * fallback as a missing key.
     */
    public static ProductListPageConfig parse(JSONObject root){
        ProductListPageConfig config = new ProductListPageConfig();
        try {
            
            config.pageRoot = LinearLayoutConfig.parse(root.getJSONObject("pageRoot"));
            
            config.tipsTxt = TextViewConfig.parse(root.getJSONObject("tipsTxt"));
            config.productListView = ListViewConfig.parse(root.getJSONObject("productListView"));
            // When this succeeds, the whole row setup comes from JSON, so none of the row defaults
            // above apply, including the mirrored margins.
            config.listViewItem = ProductListViewItemConfig.parse(root.getJSONObject("listViewItem"));
            config.withoutPriceHeader = HeaderWithOutPriceConfig.parse(root.getJSONObject("withoutPriceHeader"));
            
        } catch (Exception e) {
            LogFacade.logError(Tag, "Gen Config Fail Msg:"+e.getMessage()+",Use Default Config");
            // Starting again from a new instance keeps fields parsed before the failure from
            // surviving next to the defaults.
            config = new ProductListPageConfig();
            ProductListPageConfig.initDefaultConfig(config);
        }
        
        return config;
    }
}

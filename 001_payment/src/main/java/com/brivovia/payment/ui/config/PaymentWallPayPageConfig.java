/*
 * Builds the layout settings for a page with a section container, a content area holding a title
 * text and a rate text, a button section, a bottom area with an exit button, and two header
 * variants, one with a price and one without. parse fills each field from the same-named key of
 * the root JSON object through the component's own parse. Any failure, such as a missing key, a
 * non-object value or an exception from a component parser, drops the partial result and rebuilds
 * all fields from the defaults in initDefaultConfig. Both header variants are filled on both
 * paths, so the page code can use either one without a null check.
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
import com.brivovia.payment.ui.config.cmpconf.ButtonConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig.HeaderWithOutPriceConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig.HeaderWithPriceConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

public class PaymentWallPayPageConfig {

    /**
     * Log tag used when parse reports a failure and falls back to defaults.
     */
    private static String Tag = "PaymentWallPayPageConfig";

    /** 整个页面根容器 */
    public LinearLayoutConfig   pageRoot;
    /** 内容区域容器 */
    public LinearLayoutConfig   sectionContainer;
    /**
     * Laid out with margins inside the page and holds start-aligned content by default.
     */
    public LinearLayoutConfig   contentRoot;
    public TextViewConfig       textTitle;
    /**
     * By default the rate text differs from the title only in colour: highlightTextColor instead
     * of primaryTextColor.
     */
    public TextViewConfig       textRate;
    public LinearLayoutConfig   btnSectionContainer;

    public LinearLayoutConfig   bottom;

    /**
     * The only button this config describes; it sits in the bottom container.
     */
    public ButtonConfig     exitBtn;

    /** 带价格的header */
    public HeaderWithPriceConfig    withPriceHeader;
    /** 不带价格的header */
    public HeaderWithOutPriceConfig withoutPriceHeader;


    /**
     * Sets the fallback layout used when parse fails; both header variants are always built,
     * whichever one the page later shows.
     */
    private static void initDefaultConfig(PaymentWallPayPageConfig payTypeListPageConfig) {

        {// 宽度铺满父容器，垂直居中布局
            payTypeListPageConfig.pageRoot = new LinearLayoutConfig();
            payTypeListPageConfig.pageRoot.params.width = MATCH_PARENT;
            payTypeListPageConfig.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            payTypeListPageConfig.pageRoot.orientation = LinearLayout.VERTICAL;// 垂直
            // The page root wraps its height and centres its children on both axes.
            payTypeListPageConfig.pageRoot.gravity = Gravity.CENTER;

        }
        {// 区块容器
            payTypeListPageConfig.sectionContainer = new LinearLayoutConfig();
            payTypeListPageConfig.sectionContainer.params.width = MATCH_PARENT;
            payTypeListPageConfig.sectionContainer.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            payTypeListPageConfig.sectionContainer.params.marginLeft = 0;
            // There are no side margins; the top margin is 6 and the bottom margin is 10.
            payTypeListPageConfig.sectionContainer.params.marginTop = 6;
            payTypeListPageConfig.sectionContainer.params.marginRight = 0;
            payTypeListPageConfig.sectionContainer.params.marginBottom = 10;
            payTypeListPageConfig.sectionContainer.orientation = LinearLayout.VERTICAL;// 垂直
            payTypeListPageConfig.sectionContainer.gravity = Gravity.CENTER_VERTICAL;
        }
        {// 垂直容器,主容器的子view，内容区域容器，高度铺满内容部分
            payTypeListPageConfig.contentRoot = new LinearLayoutConfig();
            payTypeListPageConfig.contentRoot.params.width = MATCH_PARENT;
            payTypeListPageConfig.contentRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Margins of 30 on each side and 15 above and below inset the content from the section
            // edges.
            payTypeListPageConfig.contentRoot.params.marginLeft = 30;
            payTypeListPageConfig.contentRoot.params.marginTop = 15;
            payTypeListPageConfig.contentRoot.params.marginRight = 30;
            payTypeListPageConfig.contentRoot.params.marginBottom = 15;
            
            payTypeListPageConfig.contentRoot.orientation = LinearLayout.VERTICAL;// 垂直
            // Content aligns to the leading edge: LEFT for left-to-right and RIGHT for
            // right-to-left, taken from the direction at the moment the defaults are built.
            if(!LayoutDirection.isRtl()){
                payTypeListPageConfig.contentRoot.gravity = Gravity.LEFT;
            }else{
                payTypeListPageConfig.contentRoot.gravity = Gravity.RIGHT;
            }
        }
        {
            payTypeListPageConfig.textTitle = new TextViewConfig();
            // Both texts wrap their content, so where they appear across the row depends on
            // contentRoot's gravity rather than on their own width.
            payTypeListPageConfig.textTitle.params.width = WRAP_CONTENT;
            payTypeListPageConfig.textTitle.params.height = WRAP_CONTENT;
            payTypeListPageConfig.textTitle.textSize = 17;
            payTypeListPageConfig.textTitle.textColor = ColorPalette.primaryTextColor;
        }
        {
            payTypeListPageConfig.textRate = new TextViewConfig();
            payTypeListPageConfig.textRate.params.width = WRAP_CONTENT;
            payTypeListPageConfig.textRate.params.height = WRAP_CONTENT;
            payTypeListPageConfig.textRate.textSize = 17;
            payTypeListPageConfig.textRate.textColor = ColorPalette.highlightTextColor;
        }
        {// 垂直容器,主容器的子View，按钮区域容器
            payTypeListPageConfig.btnSectionContainer = new LinearLayoutConfig();
            payTypeListPageConfig.btnSectionContainer.params.width = MATCH_PARENT;
            payTypeListPageConfig.btnSectionContainer.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            payTypeListPageConfig.btnSectionContainer.params.marginLeft = 0;
            payTypeListPageConfig.btnSectionContainer.params.marginTop = 15;
            payTypeListPageConfig.btnSectionContainer.params.marginRight = 0;
            payTypeListPageConfig.btnSectionContainer.params.marginBottom = 15;
            // Only orientation and margins are set; gravity is left at the LinearLayoutConfig
            // starting value.
            payTypeListPageConfig.btnSectionContainer.orientation = LinearLayout.VERTICAL;// 垂直
        }
        {// 容纳按钮的容器
            payTypeListPageConfig.bottom = new LinearLayoutConfig();
            payTypeListPageConfig.bottom.params.width = MATCH_PARENT;
            payTypeListPageConfig.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            payTypeListPageConfig.bottom.orientation = LinearLayout.VERTICAL;
            payTypeListPageConfig.bottom.gravity = Gravity.CENTER;
            // The bottom margin here is 15; the mobile-input page uses 30 at the same spot.
            payTypeListPageConfig.bottom.params.marginLeft = 30;
            payTypeListPageConfig.bottom.params.marginTop = 10;
            payTypeListPageConfig.bottom.params.marginRight = 30;
            payTypeListPageConfig.bottom.params.marginBottom = 15;
        }
        {
            payTypeListPageConfig.exitBtn = new ButtonConfig();
            // Width and height both wrap the text, so the button is only as large as its label and
            // margins of 10 above and 0 elsewhere.
            payTypeListPageConfig.exitBtn.params.width = WRAP_CONTENT;
            payTypeListPageConfig.exitBtn.params.height = WRAP_CONTENT;
            payTypeListPageConfig.exitBtn.textColor = ColorPalette.accentColor;
            payTypeListPageConfig.exitBtn.textSize = 18.5f;
            payTypeListPageConfig.exitBtn.params.marginLeft = 0;
            payTypeListPageConfig.exitBtn.params.marginTop = 10;
            payTypeListPageConfig.exitBtn.params.marginRight = 0;
            payTypeListPageConfig.exitBtn.params.marginBottom = 0;
            // The button's own gravity centres its label, while bottom's CENTER gravity centres
            // the button inside the container.
            payTypeListPageConfig.exitBtn.gravity = Gravity.CENTER;
        }
        {// 带价格头
            // Each header variant is created and then passed to its own defaults routine, so those
            // values are set in ContentHeaderConfig.
            payTypeListPageConfig.withPriceHeader = new HeaderWithPriceConfig();
            HeaderWithPriceConfig.initDefaultConfig(payTypeListPageConfig.withPriceHeader);
        }
        {// 不带价格头
            payTypeListPageConfig.withoutPriceHeader = new HeaderWithOutPriceConfig();
            HeaderWithOutPriceConfig.initDefaultConfig(payTypeListPageConfig.withoutPriceHeader);
        }
    }
    
    /**
     * Returns a filled config on both paths; a null root throws inside the try and is handled like
     * a missing key.
     */
    public static PaymentWallPayPageConfig parse(JSONObject root){
        PaymentWallPayPageConfig config = new PaymentWallPayPageConfig();
        try {
            
            // Each getJSONObject throws on an absent or non-object key, which ends parsing at that
            // point and discards everything read so far.
            config.pageRoot = LinearLayoutConfig.parse(root.getJSONObject("pageRoot"));
            config.sectionContainer = LinearLayoutConfig.parse(root.getJSONObject("sectionContainer"));
            config.contentRoot = LinearLayoutConfig.parse(root.getJSONObject("contentRoot"));
            
            config.textTitle =  TextViewConfig.parse(root.getJSONObject("textTitle"));
            config.textRate =  TextViewConfig.parse(root.getJSONObject("textRate"));
            config.btnSectionContainer =  LinearLayoutConfig.parse(root.getJSONObject("btnSectionContainer"));
            config.bottom =  LinearLayoutConfig.parse(root.getJSONObject("bottom"));
            
            config.exitBtn = ButtonConfig.parse(root.getJSONObject("exitBtn"));
            
            // Both header keys must be present for parse to succeed, even though a page may show
            // only one header.
            config.withPriceHeader = HeaderWithPriceConfig.parse(root.getJSONObject("withPriceHeader"));
            config.withoutPriceHeader = HeaderWithOutPriceConfig.parse(root.getJSONObject("withoutPriceHeader"));
            
        } catch (Exception e) {
            LogFacade.logError(Tag, "Gen Config Fail Msg:"+e.getMessage()+",Use Default Config");
            // A new instance replaces the half-filled one, so fields that did parse are not kept
            // alongside the defaults.
            config = new PaymentWallPayPageConfig();
            PaymentWallPayPageConfig.initDefaultConfig(config);
        }
        
        return config;
    }
    
}

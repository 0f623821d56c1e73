/*
 * Builds the layout settings for a page with a section container, a content area holding a title
 * text and a rate text, a button section, a bottom area with an exit button, and two header
 * variants, one with a price and one without. parse fills each field from the same-named key of
 * the root JSON object by calling that component's own parse. A missing key, a non-object value or
 * any exception from a component parser drops the partial result, and initDefaultConfig rebuilds
 * every field. Both header variants are filled on both paths.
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

public class SMSPayMobileInputPageConfig {

    /**
     * Log tag used when parse falls back to the defaults.
     */
    private static String Tag = "SMSPayMobileInputPageConfig";

    /** 整个页面根容器 */
    public LinearLayoutConfig   pageRoot;
    /** 内容区域容器 */
    public LinearLayoutConfig   sectionContainer;
    /**
     * Holds the title and rate texts under the layout defaults set below.
     */
    public LinearLayoutConfig   contentRoot;
    public TextViewConfig       textTitle;
    public TextViewConfig       textRate;
    /**
     * Vertical container with margins of 15 above and below and no side margins.
     */
    public LinearLayoutConfig   btnSectionContainer;
    
    /**
     * Bottom container for exitBtn.
     */
    public LinearLayoutConfig   bottom;
    
    /**
     * The single button on this page.
     */
    public ButtonConfig         exitBtn;

    /** 带价格的header */
    public HeaderWithPriceConfig    withPriceHeader;
    /** 不带价格的header */
    public HeaderWithOutPriceConfig withoutPriceHeader;


    /**
     * Sets the fallback layout used when parse fails. It differs from the wall payment defaults
     * only in contentRoot height, a bottom margin of 30 on bottom, and a fixed exit button height.
     */
    private static void initDefaultConfig(SMSPayMobileInputPageConfig pageConfig) {

        { 
            pageConfig.pageRoot = new LinearLayoutConfig();
            pageConfig.pageRoot.params.width = MATCH_PARENT;
            pageConfig.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageConfig.pageRoot.orientation = LinearLayout.VERTICAL;// 垂直
            // The page root wraps its height and centres its children on both axes.
            pageConfig.pageRoot.gravity = Gravity.CENTER;

        }
        {// 区块容器
            pageConfig.sectionContainer = new LinearLayoutConfig();
            pageConfig.sectionContainer.params.width = MATCH_PARENT;
            pageConfig.sectionContainer.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageConfig.sectionContainer.params.marginLeft = 0;
            // The section has only vertical margins, 6 on top and 10 below, and centres its
            // children vertically.
            pageConfig.sectionContainer.params.marginTop = 6;
            pageConfig.sectionContainer.params.marginRight = 0;
            pageConfig.sectionContainer.params.marginBottom = 10;
            pageConfig.sectionContainer.orientation = LinearLayout.VERTICAL;// 垂直
            pageConfig.sectionContainer.gravity = Gravity.CENTER_VERTICAL;
        }
        {// 垂直容器,主容器的子view，内容区域容器，高度铺满内容部分
            pageConfig.contentRoot = new LinearLayoutConfig();
            pageConfig.contentRoot.params.width = MATCH_PARENT;
            // Unlike the section and the page root, the content area fills its parent's height as
            // well as its width.
            pageConfig.contentRoot.params.height = MATCH_PARENT;
            pageConfig.contentRoot.params.marginLeft = 30;
            pageConfig.contentRoot.params.marginTop = 15;
            pageConfig.contentRoot.params.marginRight = 30;
            pageConfig.contentRoot.params.marginBottom = 15;
            pageConfig.contentRoot.orientation = LinearLayout.VERTICAL;// 垂直
            // Alignment follows the layout direction when the defaults are built: LEFT for
            // left-to-right and RIGHT for right-to-left.
            if(!LayoutDirection.isRtl()){
                pageConfig.contentRoot.gravity = Gravity.LEFT;
            }else{
                pageConfig.contentRoot.gravity = Gravity.RIGHT;
            }
        }
        {
            pageConfig.textTitle = new TextViewConfig();
            // Both texts wrap their content, so where they appear across the row comes from
            // contentRoot's gravity.
            pageConfig.textTitle.params.width = WRAP_CONTENT;
            pageConfig.textTitle.params.height = WRAP_CONTENT;
            pageConfig.textTitle.textSize = 17;
            pageConfig.textTitle.textColor = ColorPalette.primaryTextColor;
        }
        {
            pageConfig.textRate = new TextViewConfig();
            pageConfig.textRate.params.width = WRAP_CONTENT;
            pageConfig.textRate.params.height = WRAP_CONTENT;
            pageConfig.textRate.textSize = 17;
            // Only the colour differs from the title: the rate text uses highlightTextColor.
            pageConfig.textRate.textColor = ColorPalette.highlightTextColor;
        }
        {// 垂直容器,主容器的子View，按钮区域容器
            pageConfig.btnSectionContainer = new LinearLayoutConfig();
            pageConfig.btnSectionContainer.params.width = MATCH_PARENT;
            pageConfig.btnSectionContainer.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageConfig.btnSectionContainer.params.marginLeft = 0;
            pageConfig.btnSectionContainer.params.marginTop = 15;
            pageConfig.btnSectionContainer.params.marginRight = 0;
            pageConfig.btnSectionContainer.params.marginBottom = 15;
            // No gravity is set, so this container keeps the LinearLayoutConfig starting value.
            pageConfig.btnSectionContainer.orientation = LinearLayout.VERTICAL;// 垂直
        }
        {// 容纳按钮的容器
            pageConfig.bottom = new LinearLayoutConfig();
            pageConfig.bottom.params.width = MATCH_PARENT;
            pageConfig.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageConfig.bottom.orientation = LinearLayout.VERTICAL;
            pageConfig.bottom.gravity = Gravity.CENTER;
            pageConfig.bottom.params.marginLeft = 30;
            pageConfig.bottom.params.marginTop = 10;
            pageConfig.bottom.params.marginRight = 30;
            // A bottom margin of 30 leaves more space below the bottom container than its top
            // margin of 10 leaves above it.
            pageConfig.bottom.params.marginBottom = 30;
        }
        {
            pageConfig.exitBtn = new ButtonConfig();
            pageConfig.exitBtn.params.width = WRAP_CONTENT;
            // The height is fixed at 60 while the width still wraps the label, so a long label
            // widens the button but does not make it taller.
            pageConfig.exitBtn.params.height = 60;
            pageConfig.exitBtn.textColor = ColorPalette.accentColor;
            pageConfig.exitBtn.textSize = 18.5f;
            pageConfig.exitBtn.params.marginLeft = 0;
            pageConfig.exitBtn.params.marginTop = 10;
            pageConfig.exitBtn.params.marginRight = 0;
            pageConfig.exitBtn.params.marginBottom = 0;
            // The button centres its own label, and bottom's CENTER gravity centres the button
            // within the container.
            pageConfig.exitBtn.gravity = Gravity.CENTER;
        }
        {// 带价格头
            // Each header variant is created here and filled by its own defaults routine in
            // ContentHeaderConfig.
            pageConfig.withPriceHeader = new HeaderWithPriceConfig();
            HeaderWithPriceConfig.initDefaultConfig(pageConfig.withPriceHeader);
        }
        {// 不带价格头
            pageConfig.withoutPriceHeader = new HeaderWithOutPriceConfig();
            HeaderWithOutPriceConfig.initDefaultConfig(pageConfig.withoutPriceHeader);
        }
    }
    
    /**
     * Returns a filled config on both paths; a null root throws inside the try and gets the same
     * fallback as a missing key.
     */
    public static SMSPayMobileInputPageConfig parse(JSONObject root){
        SMSPayMobileInputPageConfig config = new SMSPayMobileInputPageConfig();
        try {
            
            // Each getJSONObject throws on an absent or non-object key, which stops parsing and
            // sends control to the catch.
            config.pageRoot = LinearLayoutConfig.parse(root.getJSONObject("pageRoot"));
            config.sectionContainer = LinearLayoutConfig.parse(root.getJSONObject("sectionContainer"));
            config.contentRoot = LinearLayoutConfig.parse(root.getJSONObject("contentRoot"));
            
            config.textTitle =  TextViewConfig.parse(root.getJSONObject("textTitle"));
            config.textRate =  TextViewConfig.parse(root.getJSONObject("textRate"));
            config.btnSectionContainer =  LinearLayoutConfig.parse(root.getJSONObject("btnSectionContainer"));
            config.bottom =  LinearLayoutConfig.parse(root.getJSONObject("bottom"));
            
            config.exitBtn = ButtonConfig.parse(root.getJSONObject("exitBtn"));
            
            // Both header keys are required; if either one is missing, the whole page falls back
            // to defaults.
            config.withPriceHeader = HeaderWithPriceConfig.parse(root.getJSONObject("withPriceHeader"));
            config.withoutPriceHeader = HeaderWithOutPriceConfig.parse(root.getJSONObject("withoutPriceHeader"));
            
        } catch (Exception e) {
            LogFacade.logError(Tag, "Gen Config Fail Msg:"+e.getMessage()+",Use Default Config");
            // A fresh instance replaces the partly filled one, so values that did parse are thrown
            // away along with the rest.
            config = new SMSPayMobileInputPageConfig();
            SMSPayMobileInputPageConfig.initDefaultConfig(config);
        }
        return config;
    }
    
}

/*
 * Builds the layout settings for a page made of a tips text inside its own container, a bottom
 * area holding an enquiry button and a back button, and a processing header. Callers get an
 * instance only through parse. parse reads one JSON object per field from the given root and hands
 * it to the matching component config's own parse. Parsing is all-or-nothing: if any key is
 * missing or any component parse throws, the half-filled instance is dropped and every field is
 * rebuilt from the fixed defaults in initDefaultConfig. All fields are public and mutable, so
 * later code can change the returned values directly.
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
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig.ProcessingHeaderConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

/**
 * Holds the view settings for the payment processing page, filled either from a JSON object by
 * parse or, if that fails, from the built-in defaults below.
 */
public class PaymentProcessPageConfig {

    /**
     * Log tag passed to LogFacade when parse falls back to the defaults.
     */
    private static String Tag = "PaymentProcessPageConfig";

    /** 整个页面根容器 */
    public LinearLayoutConfig   pageRoot;
    /** 内容区域容器 */
    public LinearLayoutConfig   contentRoot;
    
    /**
     * Container for textTips; each of the two comes from its own JSON key, and parse does not
     * check that they fit together.
     */
    public LinearLayoutConfig   tipsLayout;
    public TextViewConfig       textTips;
    
    public LinearLayoutConfig   bottom;
    
    /**
     * The two buttons get identical defaults, so only their JSON entries can make them look
     * different.
     */
    public ButtonConfig     enquiryBtn;
    public ButtonConfig     backToGameBtn;
    
    
    /** 正在处理头部 */
    public ProcessingHeaderConfig   processingHeader;
    

    /**
     * Fills every field with fixed defaults; parse calls it only after parsing fails, so these
     * values apply only when the JSON could not be used in full.
     */
    private static void initDefaultConfig(PaymentProcessPageConfig pageRootConfig) {

        {// 宽度铺满父容器，垂直居中布局
            pageRootConfig.pageRoot = new LinearLayoutConfig();
            pageRootConfig.pageRoot.params.width = MATCH_PARENT;
            pageRootConfig.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageRootConfig.pageRoot.orientation = LinearLayout.VERTICAL;// 垂直
            pageRootConfig.pageRoot.gravity = Gravity.CENTER;
        }
        {// 垂直容器,主容器的子view，内容区域容器，高度铺满内容部分
            pageRootConfig.contentRoot = new LinearLayoutConfig();
            pageRootConfig.contentRoot.params.width = MATCH_PARENT;
            pageRootConfig.contentRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageRootConfig.contentRoot.orientation = LinearLayout.VERTICAL;// 垂直
            pageRootConfig.contentRoot.gravity = Gravity.CENTER;
        }
        {
            pageRootConfig.tipsLayout = new LinearLayoutConfig();
            pageRootConfig.tipsLayout.params.width = MATCH_PARENT;
            pageRootConfig.tipsLayout.params.height = WRAP_CONTENT;
            pageRootConfig.tipsLayout.orientation = LinearLayout.VERTICAL;
            pageRootConfig.tipsLayout.gravity = Gravity.CENTER;
        }
        {
            pageRootConfig.textTips = new TextViewConfig();
            pageRootConfig.textTips.params.width = MATCH_PARENT;
            pageRootConfig.textTips.params.height = WRAP_CONTENT;
            // Margins of 25 on the left and right keep the tips text away from the sides; the top
            // and bottom margins are zero.
            pageRootConfig.textTips.params.marginLeft = 25;
            pageRootConfig.textTips.params.marginTop = 0;
            pageRootConfig.textTips.params.marginRight = 25;
            pageRootConfig.textTips.params.marginBottom = 0;
            // The alignment is stored when the defaults are built, so a later change of layout
            // direction does not flip it. A left-to-right layout gets LEFT and a right-to-left
            // layout gets RIGHT.
            if(!LayoutDirection.isRtl()){
                pageRootConfig.textTips.gravity = Gravity.LEFT;
            }else{
                pageRootConfig.textTips.gravity = Gravity.RIGHT;
            }
            
            pageRootConfig.textTips.textColor = ColorPalette.primaryTextColor;
            pageRootConfig.textTips.textSize = 17;
        }
        {// 容纳按钮的容器
            // No orientation is set here, unlike the other containers in this method, so bottom
            // keeps whatever orientation a new LinearLayoutConfig starts with.
            pageRootConfig.bottom = new LinearLayoutConfig();
            pageRootConfig.bottom.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pageRootConfig.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageRootConfig.bottom.gravity = Gravity.CENTER;
            pageRootConfig.bottom.params.marginLeft = 30;
            pageRootConfig.bottom.params.marginTop = 20;
            pageRootConfig.bottom.params.marginRight = 30;
            pageRootConfig.bottom.params.marginBottom = 0;
        }
        
        {// 查询按钮
            pageRootConfig.enquiryBtn = new ButtonConfig();
            pageRootConfig.enquiryBtn.params.width = MATCH_PARENT;
            // Both buttons get a fixed height of 60 and weight 1; in a horizontal LinearLayout,
            // two children with weight 1 each split the spare width equally.
            pageRootConfig.enquiryBtn.params.height = 60;
            pageRootConfig.enquiryBtn.params.weight = 1;
            pageRootConfig.enquiryBtn.params.marginLeft = 4;
            pageRootConfig.enquiryBtn.params.marginTop = 4;
            pageRootConfig.enquiryBtn.params.marginRight = 4;
            pageRootConfig.enquiryBtn.params.marginBottom = 4;
            
            pageRootConfig.enquiryBtn.textColor = ColorPalette.accentColor;
            pageRootConfig.enquiryBtn.textSize = 18.5f;
        }

        // 返回游戏的按钮
        {
            pageRootConfig.backToGameBtn = new ButtonConfig();
            pageRootConfig.backToGameBtn.params.width = MATCH_PARENT;
            pageRootConfig.backToGameBtn.params.height = 60;
            pageRootConfig.backToGameBtn.params.weight = 1;
            pageRootConfig.backToGameBtn.params.marginLeft = 4;
            pageRootConfig.backToGameBtn.params.marginTop = 4;
            pageRootConfig.backToGameBtn.params.marginRight = 4;
            pageRootConfig.backToGameBtn.params.marginBottom = 4;

            pageRootConfig.backToGameBtn.textColor = ColorPalette.accentColor;
            pageRootConfig.backToGameBtn.textSize = 18.5f;
        }
        {// 处理中header
            // The header object is created here but filled by its own defaults routine, so the
            // header's default values are set in ContentHeaderConfig.
            pageRootConfig.processingHeader = new ContentHeaderConfig.ProcessingHeaderConfig();
            ContentHeaderConfig.ProcessingHeaderConfig.initDefaultConfig(pageRootConfig.processingHeader);
        }
    }
    
    
    /**
     * Returns a filled config on both paths: a null root throws a NullPointerException inside the
     * try, so it reaches the same fallback as a missing key.
     */
    public static PaymentProcessPageConfig parse(JSONObject root){
        PaymentProcessPageConfig config = new PaymentProcessPageConfig();
        try {
            
            // getJSONObject throws when a key is absent or not an object, which jumps to the catch
            // and skips every later key, so the order of these lines does not change the result.
            config.pageRoot             = LinearLayoutConfig.parse(root.getJSONObject("pageRoot"));
            config.contentRoot          = LinearLayoutConfig.parse(root.getJSONObject("contentRoot"));
            config.tipsLayout           = LinearLayoutConfig.parse(root.getJSONObject("tipsLayout"));
            config.textTips             = TextViewConfig.parse(root.getJSONObject("textTips"));
            config.bottom               = LinearLayoutConfig.parse(root.getJSONObject("bottom"));
            config.enquiryBtn           = ButtonConfig.parse(root.getJSONObject("enquiryBtn"));
            config.backToGameBtn        = ButtonConfig.parse(root.getJSONObject("backToGameBtn"));
            config.processingHeader        = ProcessingHeaderConfig.parse(root.getJSONObject("processingHeader"));
        } catch (Exception e) {
            LogFacade.logError(Tag, "Gen Config Fail Msg:"+e.getMessage()+",Use Default Config");
            // A fresh instance replaces the partly filled one, so fields parsed before the failure
            // are never mixed with defaults.
            config = new PaymentProcessPageConfig();
            PaymentProcessPageConfig.initDefaultConfig(config);
        }
        
        return config;
    }
}

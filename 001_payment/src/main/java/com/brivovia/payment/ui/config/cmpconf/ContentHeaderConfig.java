/*
 * Holds four kinds of header-bar layout description, each a nested class with public component
 * config fields, a static initDefaultConfig that fills a given instance with fixed defaults, and a
 * static parse that reads the same fields from a JSON object by key. Every parse follows one
 * pattern: look up each key with getJSONObject, hand it to the component's parse, and on any
 * exception log through the shared Tag and return a fresh instance filled by initDefaultConfig.
 * The result is therefore either all from JSON or all default. Several defaults read
 * LayoutDirection.isRtl and mirror left and right values, so defaults built under a right-to-left
 * layout place content and margins on the opposite side.
 */
package com.brivovia.payment.ui.config.cmpconf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.LayoutDirection;

import org.json.JSONObject;

public class ContentHeaderConfig {

    /**
     * Shared by the fallback logs of all four nested classes, so a message does not say which
     * header kind failed to parse.
     */
    public static String Tag = "ContentHeaderConfig";

    /**
     * Header with a title and a content line on the side where reading starts, and a price text
     * aligned to the other side.
     */
    public static class HeaderWithPriceConfig {
        
        // 标题栏根布局
        public LinearLayoutConfig headerRoot;
        // 标题栏内容布局
        public LinearLayoutConfig headerContentlayout;
        // 左侧内容布局
        public RelativeLayoutConfig leftContent;
        // 标题文本
        public TextViewConfig textTitle;
        // 内容文本
        public TextViewConfig textContent;
        //支付数额
        public TextViewConfig pricetxt;

        /**
         * 初始化默认配置
         * 
         * @param config
         */
        public static void initDefaultConfig(HeaderWithPriceConfig config) {
            config.headerRoot = new LinearLayoutConfig();
            
            // The root wraps its content in both directions, while the inner content layout below
            // spans the full width.
            config.headerRoot.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.orientation = LinearLayout.VERTICAL;
            
            config.headerContentlayout = new LinearLayoutConfig();
            
            config.headerContentlayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.headerContentlayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            config.headerContentlayout.orientation = LinearLayout.VERTICAL;
            config.headerContentlayout.background = ColorPalette.light;
            config.headerContentlayout.paddingLeft = 0;
            config.headerContentlayout.paddingTop = 0;
            config.headerContentlayout.paddingRight = 0;
            // Only bottom padding is set, 4, leaving the content layout flush on the other three
            // sides.
            config.headerContentlayout.paddingBottom =4;
            
            
            config.leftContent = new RelativeLayoutConfig();
            
            config.leftContent.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.leftContent.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // isRtl is read each time defaults are built. Left-to-right pins the block to the
            // parent's left edge with a 35 left margin and left gravity; right-to-left pins it to
            // the right edge with a 35 right margin and right gravity. Either way the block sits
            // where reading starts.
            if(!LayoutDirection.isRtl()){
                config.leftContent.rule = new int[] {RelativeLayout.ALIGN_PARENT_LEFT};
                config.leftContent.params.marginLeft = 35;
                config.leftContent.params.marginTop = 6;
                config.leftContent.params.marginRight = 0;
                config.leftContent.params.marginBottom = 0;
                config.leftContent.gravity = Gravity.LEFT; 
            }else{
                config.leftContent.rule = new int[] {RelativeLayout.ALIGN_PARENT_RIGHT};
                config.leftContent.params.marginLeft = 0;
                config.leftContent.params.marginTop = 6;
                config.leftContent.params.marginRight = 35;
                config.leftContent.params.marginBottom = 0;
                config.leftContent.gravity = Gravity.RIGHT;
                
            }
            // Vertical stacking applies in both directions, so it is set once after the branch.
            config.leftContent.orientation = LinearLayout.VERTICAL;
            
            config.textTitle = new TextViewConfig();
            
            config.textTitle.textColor = ColorPalette.dark;
            config.textTitle.textSize = 18.5F;
            // Title and content text align to the same side as leftContent, again chosen by layout
            // direction.
            if(!LayoutDirection.isRtl()){
                config.textTitle.gravity = Gravity.LEFT;
            }else{
                config.textTitle.gravity = Gravity.RIGHT;
            }
            
            config.textContent = new TextViewConfig();
            
            // The content line is muted where the title is dark; both use text size 18.5.
            config.textContent.textColor = ColorPalette.muted;
            config.textContent.textSize = 18.5F;
            
            if(!LayoutDirection.isRtl()){
                config.textContent.gravity = Gravity.LEFT;
            }else{
                config.textContent.gravity = Gravity.RIGHT;
            }
            
            // No params are assigned to the price text, so its width, height and margins stay as a
            // new TextViewConfig starts them.
            config.pricetxt = new TextViewConfig();

            config.pricetxt.textSize = 18.5F;
            
            // The price aligns opposite leftContent and centers vertically. Left-to-right gives
            // right gravity with 2 padding on the right; right-to-left gives left gravity with 2
            // padding on the left; top and bottom padding is 5 in both.
            if(!LayoutDirection.isRtl()){
                config.pricetxt.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                
                config.pricetxt.paddingLeft = 0;
                config.pricetxt.paddingTop = 5;
                config.pricetxt.paddingRight = 2;
                config.pricetxt.paddingBottom = 5;
                
            }else{
                config.pricetxt.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                
                config.pricetxt.paddingLeft = 2;
                config.pricetxt.paddingTop = 5;
                config.pricetxt.paddingRight = 0;
                config.pricetxt.paddingBottom = 5;
            }

            // The price uses the light text color, while title and content use dark and muted.
            config.pricetxt.textColor = ColorPalette.light;
        }
        
        /**
         * 解析配置 Json 
         */
        public static HeaderWithPriceConfig parse(JSONObject conf) {
            // Reads headerRoot, headerContentlayout, leftContent, textTitle, textContent and
            // pricetxt, each of which must be present as a JSON object. A null conf or any missing
            // key throws inside the try and leads to the defaults.
            HeaderWithPriceConfig config = new HeaderWithPriceConfig();
            
            try {
                config.headerRoot = LinearLayoutConfig.parse(conf.getJSONObject("headerRoot"));
                config.headerContentlayout = LinearLayoutConfig.parse(conf.getJSONObject("headerContentlayout"));
                config.leftContent = RelativeLayoutConfig.parse(conf.getJSONObject("leftContent"));
                config.textTitle = TextViewConfig.parse(conf.getJSONObject("textTitle"));
                config.textContent = TextViewConfig.parse(conf.getJSONObject("textContent"));
                config.pricetxt = TextViewConfig.parse(conf.getJSONObject("pricetxt"));
            } catch (Exception e) {
                // The message from getJSONObject or a component parser is appended to the log,
                // followed by a note that defaults are used.
                LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
                // The partly filled instance is discarded so JSON values read before the failure
                // are not mixed with defaults.
                config = new HeaderWithPriceConfig();
                initDefaultConfig(config);
            }

            return config;
        }
    }
    
    
    /**
     * Header with only a title inside a centered content block; unlike the other classes, its
     * defaults read no layout direction, as nothing is placed on one side.
     */
    public static class HeaderWithOutPriceConfig {
        
        // 标题栏根布局
        public LinearLayoutConfig headerRoot;
        // 标题栏内容布局
        public LinearLayoutConfig headerContentlayout;
        // 内容布局
        public RelativeLayoutConfig content;
        // 标题文本
        public TextViewConfig textTitle;
        /**
         * 初始化默认配置
         * 
         * @param config
         */
        public static void initDefaultConfig(HeaderWithOutPriceConfig config) {
            config.headerRoot = new LinearLayoutConfig();
            
            config.headerRoot.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.orientation = LinearLayout.VERTICAL;
            
            config.headerContentlayout = new LinearLayoutConfig();
            
            config.headerContentlayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.headerContentlayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            config.headerContentlayout.background = ColorPalette.light;
            
            config.headerContentlayout.paddingLeft = 0;
            config.headerContentlayout.paddingTop = 0;
            config.headerContentlayout.paddingRight = 0;
            // Bottom padding here is 15, and the content layout centers its children both ways.
            config.headerContentlayout.paddingBottom = 15;
            
            config.headerContentlayout.gravity = Gravity.CENTER;
            
            config.content = new RelativeLayoutConfig();
            
            config.content.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.content.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            config.content.params.marginLeft = 0;
            // A 15 top margin is the only margin on the content block.
            config.content.params.marginTop = 15;
            config.content.params.marginRight = 0;
            config.content.params.marginBottom = 0;
            
            // rule holds RelativeLayout verbs for the block; the single CENTER_IN_PARENT verb
            // centers it both ways regardless of layout direction.
            config.content.rule = new int[] {RelativeLayout.CENTER_IN_PARENT};
            
            config.content.orientation = LinearLayout.VERTICAL;
            
            config.textTitle = new TextViewConfig();
            
            config.textTitle.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.textTitle.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Title text is dark at 18.5, the same size every header title in this file uses.
            config.textTitle.textColor = ColorPalette.dark;
            config.textTitle.textSize = 18.5F;
        }
        
        /**
         * 解析配置 Json 
         */
        public static HeaderWithOutPriceConfig parse(JSONObject conf) {
            // Reads headerRoot, headerContentlayout, content and textTitle, with the same
            // all-or-default fallback.
            HeaderWithOutPriceConfig config = new HeaderWithOutPriceConfig();
            try {
                config.headerRoot = LinearLayoutConfig.parse(conf.getJSONObject("headerRoot"));
                config.headerContentlayout = LinearLayoutConfig.parse(conf.getJSONObject("headerContentlayout"));
                config.content = RelativeLayoutConfig.parse(conf.getJSONObject("content"));
                config.textTitle = TextViewConfig.parse(conf.getJSONObject("textTitle"));
            } catch (Exception e) {
                LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
                // As in the other classes, a fresh instance replaces the partial one before
                // defaults are applied.
                config = new HeaderWithOutPriceConfig();
                initDefaultConfig(config);
            }

            return config;
        }
    }
    
    /**
     * 显示一个 图标+标题，带背景色
     * 
     *
     */
    public static class HeaderWithIconConfig{
        
        // 标题栏根布局
        public LinearLayoutConfig headerRoot;
        // 标题栏内容布局
        public LinearLayoutConfig headerContentlayout;
        // 内容布局
        public RelativeLayoutConfig content;
        // 应用图标
        public LinearLayoutConfig iconImg;
        // 标题文本
        public TextViewConfig textTitle;
        
        /**
         * 初始化默认配置
         * 
         * @param config
         */
        public static void initDefaultConfig(HeaderWithIconConfig config) {
            // headerRoot wraps its content, while headerContentlayout fills the width, stacks
            // vertically on a light background and has 15 bottom padding.
            config.headerRoot = new LinearLayoutConfig();
            
            config.headerRoot.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.orientation = LinearLayout.VERTICAL;
            
            config.headerContentlayout = new LinearLayoutConfig();
            
            config.headerContentlayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.headerContentlayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerContentlayout.orientation = LinearLayout.VERTICAL;
            
            config.headerContentlayout.background = ColorPalette.light;
            
            config.headerContentlayout.paddingLeft = 0;
            config.headerContentlayout.paddingTop = 0;
            config.headerContentlayout.paddingRight = 0;
            config.headerContentlayout.paddingBottom = 15;
            
            config.headerContentlayout.gravity = Gravity.CENTER;
            
            config.content = new RelativeLayoutConfig();
            
            config.content.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.content.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            // Content is centered in its parent by a single rule, so it needs no mirroring for
            // right-to-left layouts.
            config.content.rule = new int[] {RelativeLayout.CENTER_IN_PARENT};
            
            // The icon and title sit side by side.
            config.content.orientation = LinearLayout.HORIZONTAL;
            config.content.gravity = Gravity.CENTER;
            
            config.iconImg = new LinearLayoutConfig();
            
            // The icon box is a fixed 53 by 53 whatever the title length.
            config.iconImg.params.width = 53;
            config.iconImg.params.height = 53;
            
            config.textTitle = new TextViewConfig();
            
            config.textTitle.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.textTitle.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.textTitle.textColor = ColorPalette.dark;
            config.textTitle.textSize = 18.5F;
            
            // The gap of 10 goes on the title's left in left-to-right layouts and on its right in
            // right-to-left ones; all other margins are 0.
            if(!LayoutDirection.isRtl()){
                config.textTitle.params.marginLeft = 10;
                config.textTitle.params.marginTop = 0;
                config.textTitle.params.marginRight = 0;
                config.textTitle.params.marginBottom = 0;
            }else{
                config.textTitle.params.marginLeft = 0;
                config.textTitle.params.marginTop = 0;
                config.textTitle.params.marginRight = 10;
                config.textTitle.params.marginBottom = 0; 
            }
             
        }
        
        /**
         * 解析配置 Json 
         */
        public static HeaderWithIconConfig parse(JSONObject conf) {
            // Reads five keys, iconImg last; a missing iconImg still discards the four already
            // parsed and returns full defaults.
            HeaderWithIconConfig config = new HeaderWithIconConfig();
            
            try {
                config.headerRoot = LinearLayoutConfig.parse(conf.getJSONObject("headerRoot"));
                config.headerContentlayout = LinearLayoutConfig.parse(conf.getJSONObject("headerContentlayout"));
                config.content = RelativeLayoutConfig.parse(conf.getJSONObject("content"));
                config.textTitle = TextViewConfig.parse(conf.getJSONObject("textTitle"));
                config.iconImg = LinearLayoutConfig.parse(conf.getJSONObject("iconImg"));
            } catch (Exception e) {
                LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
                config = new HeaderWithIconConfig();
                initDefaultConfig(config);
            }

            return config;
        }
    }
    
    
    /**
     * 处理中页面的标题栏，显示一个 图标+标题，无背景色
     * 
     *
     */
    public static class ProcessingHeaderConfig{
        
        // 标题栏根布局
        public LinearLayoutConfig headerRoot;
        // 标题栏内容布局
        public LinearLayoutConfig headerContentlayout;
        // 内容布局
        public RelativeLayoutConfig content;
        // 应用图标
        public LinearLayoutConfig iconImg;
        // 标题文本
        public TextViewConfig textTitle;
        
        /**
         * 初始化默认配置
         * 
         * @param config
         */
        public static void initDefaultConfig(ProcessingHeaderConfig config) {
            // Defaults match HeaderWithIconConfig except that headerContentlayout gets neither a
            // background color nor an orientation here; every other field gets the same values.
            config.headerRoot = new LinearLayoutConfig();
            
            config.headerRoot.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.headerRoot.orientation = LinearLayout.VERTICAL;
            
            config.headerContentlayout = new LinearLayoutConfig();
            
            config.headerContentlayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.headerContentlayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            config.headerContentlayout.paddingLeft = 0;
            config.headerContentlayout.paddingTop = 0;
            config.headerContentlayout.paddingRight = 0;
            // Bottom padding 15 and centered gravity match the icon header's content layout.
            config.headerContentlayout.paddingBottom = 15;
            
            config.headerContentlayout.gravity = Gravity.CENTER;
            
            config.content = new RelativeLayoutConfig();
            
            config.content.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.content.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            // Content is centered by one rule and arranged horizontally with centered gravity,
            // with an icon box fixed at 53 by 53 below.
            config.content.rule = new int[] {RelativeLayout.CENTER_IN_PARENT};
            
            config.content.orientation = LinearLayout.HORIZONTAL;
            config.content.gravity = Gravity.CENTER;
            
            config.iconImg = new LinearLayoutConfig();
            
            config.iconImg.params.width = 53;
            config.iconImg.params.height = 53;
            
            config.textTitle = new TextViewConfig();
            
            config.textTitle.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.textTitle.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.textTitle.textColor = ColorPalette.dark;
            config.textTitle.textSize = 18.5F;
            
            // The title margin of 10 mirrors with layout direction: left side when left-to-right,
            // right side when right-to-left.
            if(!LayoutDirection.isRtl()){
                config.textTitle.params.marginLeft = 10;
                config.textTitle.params.marginTop = 0;
                config.textTitle.params.marginRight = 0;
                config.textTitle.params.marginBottom = 0;
            }else{
                config.textTitle.params.marginLeft = 0;
                config.textTitle.params.marginTop = 0;
                config.textTitle.params.marginRight = 10;
                config.textTitle.params.marginBottom = 0; 
            } 
        }
        
        /**
         * 解析配置 Json 
         */
        public static ProcessingHeaderConfig parse(JSONObject conf) {
            // Reads the same five keys as HeaderWithIconConfig.parse, so one JSON shape fits both
            // classes; a failure falls back to this class's own defaults, which leave the content
            // layout without a background.
            ProcessingHeaderConfig config = new ProcessingHeaderConfig();
            try {
                config.headerRoot = LinearLayoutConfig.parse(conf.getJSONObject("headerRoot"));
                config.headerContentlayout = LinearLayoutConfig.parse(conf.getJSONObject("headerContentlayout"));
                config.content = RelativeLayoutConfig.parse(conf.getJSONObject("content"));
                config.textTitle = TextViewConfig.parse(conf.getJSONObject("textTitle"));
                config.iconImg = LinearLayoutConfig.parse(conf.getJSONObject("iconImg"));
            } catch (Exception e) {
                LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
                config = new ProcessingHeaderConfig();
                initDefaultConfig(config);
            }

            return config;
        }
    }
}

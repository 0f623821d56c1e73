/*
 * Static accessors that read and write fields of GlobalVars, plus PageConfig.MAIN_PAGE, so other
 * code reaches shared state through one class. Each getter returns exactly the field shown, and
 * that field's name does not always match the getter's name; for example, getPHONE_NUMBER returns
 * GlobalVars.osVersion and getOS_SDK returns GlobalVars.wifiMac. Callers must go by the field
 * returned, not by the method name.
 */
package com.brivovia.payment.lib.protocol;

import android.content.Context;

import com.brivovia.payment.lib.config.PageConfig;
import com.brivovia.payment.lib.country.CountryCode;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.billing.InAppBillingHelper;

import java.util.List;

public class IShareVarsOperater
{
    public static Context getGlobalContext()
    {
        return GlobalVars.appContext;
    }

    public static void setInitValue(boolean flag)
    {
        // Writes GlobalVars.isInitialized directly; nothing here checks the old value.
        GlobalVars.isInitialized = flag;
    }

    public static boolean isServiceDestroy()
    {
        return GlobalVars.isServiceDestroyed;
    }

    public static InAppBillingHelper getAppBillingApi()
    {
        return GlobalVars.billingHelper;
    }

    public static void setGooglePublicKey(String key)
    {
        GlobalVars.googlePublicKey = key;
    }

    public static boolean showProductList()
    {
        // Unboxes the stored Boolean, so a missing "show_product_list" entry throws
        // NullPointerException.
        return GlobalVars.showFlags.get("show_product_list").booleanValue();
    }

    public static void setCountrySelected()
    {
        // Stores false under show_country_choice rather than removing the entry.
        GlobalVars.showFlags.put("show_country_choice", Boolean.valueOf(false));
    }

    public static String getEQUIPMENT_MODEL()
    {
        return GlobalVars.deviceModel;
    }

    public static String getPHONE_NUMBER()
    {
        return GlobalVars.osVersion;
    }

    public static String getEQUIPMENT_IMEI()
    {
        return GlobalVars.deviceId;
    }

    public static String getEQUIPMENT_MAC()
    {
        return GlobalVars.imsi;
    }

    public static String getPHONE_IMSI()
    {
        return GlobalVars.iccid;
    }

    public static String getSIM_OPERATOR()
    {
        return GlobalVars.simOperator;
    }

    public static String getNETWORK_TYPE()
    {
        return GlobalVars.networkOperator;
    }

    public static String getEQUIPMENT_OS_NAME()
    {
        return GlobalVars.platform;
    }

    public static String getEQUIPMENT_OS()
    {
        return GlobalVars.androidId;
    }

    public static String getAPP_ID()
    {
        return GlobalVars.appId;
    }

    public static String getOS_SDK()
    {
        return GlobalVars.wifiMac;
    }

    public static String getCHANNEL_ID()
    {
        return GlobalVars.channelId;
    }

    public static String getAPP_VERSION_CODE()
    {
        return GlobalVars.mobileNetworkCode;
    }

    public static String getSDK_VERSION()
    {
        return GlobalVars.SDK_VERSION;
    }

    public static String getPUBLIC_KEY()
    {
        return GlobalVars.publicKey;
    }

    public static String getPRIVATE_KEY()
    {
        return GlobalVars.privateKey;
    }

    public static CountryCode getCountryCode()
    {
        return GlobalVars.countryCode;
    }

    public static void setCountryCode(CountryCode countryCode)
    {
        GlobalVars.countryCode = countryCode;
    }

    public static void setPriceJsonStr(Object priceJsonStr)
    {
        // The cast throws ClassCastException for anything other than a String; null passes through
        // as null.
        GlobalVars.priceJson = (String) priceJsonStr;
    }

    public static void setMainPageId(int pageId)
    {
        // Changes a static field, so the main page id changes for all users of PageConfig.
        PageConfig.MAIN_PAGE = pageId;
    }

    public static void setPriceList(Object priceList)
    {
        // Raw cast to List; element types are not checked here.
        GlobalVars.productList = (List) priceList;
    }

}

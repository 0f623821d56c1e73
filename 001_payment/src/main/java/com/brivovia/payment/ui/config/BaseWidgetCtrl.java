/*
 * Opens a widget config file from the app's assets and turns it into a JSONObject. The folder is
 * uiconfig_ar when LayoutDirection reports right-to-left and uiconfig otherwise, so one file name
 * resolves to a per-direction copy; readConfigJson opens the file through getFileInCurrentRexProj,
 * reads its full text and returns null on any failure.
 */
package com.brivovia.payment.ui.config;

import android.text.TextUtils;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWidgetCtrl {
	private static final String CLASS_NAME = "BaseWidgetCtrl";
	
	public static InputStream getFileInCurrentRexProj(String fileName) throws IOException {
		if (!TextUtils.isEmpty(fileName)) {
			String uiConfigPath = LayoutDirection.isRtl() ? "uiconfig_ar" : "uiconfig";
			return GlobalVars.appContext.getAssets().open(uiConfigPath + "/"
					+ fileName);
		}
		// A null or empty name gives null rather than an exception, and readConfigJson then
		// returns null without parsing.
		return null;
	}
	
    public static JSONObject readConfigJson(String fileName) {
        InputStream is = null;
        try {
        	JSONObject jo = null;
        	is = getFileInCurrentRexProj(fileName);
        	if (is != null) {
            	jo = new JSONObject(StreamUtil.readText(is));
            	LogFacade.logDebug(CLASS_NAME, "读取控件配置文件并转json成功:" + fileName);
        	}
            return jo;
        } catch (IOException e) {
        	LogFacade.logWarn(CLASS_NAME, "找不到控件配置文件:" + fileName);
        } catch (JSONException e) {
        	LogFacade.logWarn(CLASS_NAME, "转json异常:" + fileName);
		} finally {
			StreamUtil.close(is);
		}
		return null;
    }

}

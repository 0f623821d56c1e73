/*
 * Formats a log record as JSON, passes it through DimenScaler.encrypt and URL-encoding, and stores
 * it through LogDao on GlobalVars.LOG_HANDLER. Data records use the error layout with a level
 * name, and all others use the statistics layout.
 */
package com.brivovia.payment.lib.log2;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.util2.LogFormatter;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RemoteLogger {
    /**
     * The values match LogHelper.TYPE_LOG and LogHelper.TYPE_ACTION, which are passed in here.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_ACTION = 2;

    public void send(final String msg, final String levelName, final int type) {
        GlobalVars.LOG_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {

                    if (type == TYPE_DATA) {
                        jo.put("type", "1");
                        String dataJo = LogFormatter.buildErrorLog(msg, levelName);
                        jo.put("data", dataJo);
                    } else {
                        jo.put("type", "2");
                        String actJo = LogFormatter.buildStatisticsLog(msg);
                        jo.put("data", actJo);
                    }
                    String jsonStr = DimenScaler.encrypt(jo.toString());
                    jsonStr = URLEncoder.encode(jsonStr);

                    // The type is stored as text, "1" or "2".
                    LogDao.insertBizLog(GlobalVars.appContext, jsonStr, "" + type);

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

}

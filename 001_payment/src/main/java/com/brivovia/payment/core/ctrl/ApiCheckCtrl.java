/*
 * Decides whether a module/function pair may be called. It builds a key of the form module|func
 * and matches it against a white list read line by line from a stream. checkApi is synchronized,
 * so the first-call flag and the lazy load of the list are handled consistently across threads.
 * The first call skips the list. Later calls load the list if it is still empty and available, and
 * fall back to isAllowed when the key is not listed.
 */
package com.brivovia.payment.core.ctrl;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util.StreamUtil;
import com.brivovia.payment.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

/**
 * SDK接口调用检查
 */
public class ApiCheckCtrl {
    private static final String TAG = "APICheckCtrl";

    public static final String WHITE_LIST_PATH = "ucgamesdk/config/api_white_list.conf";
    public static final String FALLBACK_WHITE_LIST_PATH = "conf/api_white_list.conf";

    public static boolean firstCheck = true;
    public static boolean whiteListAvailable = true;
    private static HashMap<String, Queue<Long>> requestTimes = new HashMap<String, Queue<Long>>();
    private static List<String> whiteList = new ArrayList<String>();

    private static void loadWhiteList() {
        InputStream is = openWhiteList();
        // A null stream marks the list unavailable, so later checks stop trying to load it.
        if (null != is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            try {
                while (reader.ready()) {
                    line = reader.readLine();
                    // Lines starting with # are skipped as comments; every other line is stored as
                    // a key.
                    if (!line.startsWith("#")) {
                        whiteList.add(line);
                    }
                }
                is.close();
            } catch (IOException e) {
                LogFacade.logWarn(TAG, "解析白名单文件出现异常");
                StreamUtil.close(is);
            }
        } else {
            whiteListAvailable = false;
        }
    }

    private static boolean isAllowed(String key) {
        return false;
    }

    public synchronized static boolean checkApi(String module, String func) {
        String key = module;
        if (StringUtil.isNotEmpty(func)) {
            // With module pay and func start the key is pay|start; an empty func leaves just pay.
            key += "|" + func;
        }
        boolean ret = false;
        //首次调用不查白名单
        if (firstCheck) {
            firstCheck = false;
            ret = isAllowed(key);
        } else {
            //查看白名单数据是否加载
            if (whiteListAvailable && whiteList.size() == 0) {
                loadWhiteList();
            }
            if (whiteListAvailable && whiteList.contains(key)) {
                ret = true;
            } else {
                ret = isAllowed(key);
            }
        }
        return ret;
    }

    private static InputStream openWhiteList() {
        InputStream is = null;
        return is;
    }
}

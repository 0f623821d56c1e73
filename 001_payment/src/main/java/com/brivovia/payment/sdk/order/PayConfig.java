/*
 * Reads settings from a key=value asset file bundled with the app and exposes the channel id. The
 * inner IniFile loads the asset lazily on the first get and caches all pairs in a map for later
 * lookups. Each text line of the asset is Base64-decoded and passed through
 * CipherUtils.decodeWithKeysA, and the resulting text is split on newlines into key=value rows.
 */
package com.brivovia.payment.sdk.order;

import com.brivovia.payment.crypto.CipherUtils;
import com.brivovia.payment.lib.util2.Base64Codec;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用Ini格式定义的配置类
 */
public class PayConfig {

    private static final String TAG = "PayConfigIni";
    private static final String CONFIG_FILE_NAME = "9GameConfig.ini";
    private static final String CHANNEL_ID_KEY = "channelId";

    private final IniFile configFile;

    public PayConfig()
    {
    	configFile = new IniFile(CONFIG_FILE_NAME);
    }

    /**
     * 获取支付渠道id
     * @return 渠道id
     */
    public String getChannelId() {
        // Returns null when the key is absent or the file could not be read.
        return configFile.get(CHANNEL_ID_KEY);
    }

    /**
     * ini格式文件对象
     */
    private static class IniFile {

        IniFile(String fileName) {
            this.fileName = fileName;
        }

        private final String fileName;
        private Map<String, String> values = new HashMap<String, String>();
        /**
         * Set after the first load attempt whether or not it succeeded, so a failed read is never
         * repeated and later lookups return null.
         */
        private boolean loaded;

        private void load() {
            if (loaded) {
                return;
            }

            try {
                // GlobalVars.appContext must be set before the first get; any exception from
                // opening or reading the asset is caught below and only logged.
                InputStream assetsDataStream = GlobalVars.appContext.getAssets().open(fileName);

                InputStreamReader reader = new InputStreamReader(assetsDataStream);
                BufferedReader bufferedReader = new BufferedReader(reader, 1024);
                String rowLine;
                while ((rowLine = bufferedReader.readLine()) != null) {
                    String[] rowArray = CipherUtils.decodeWithKeysA(Base64Codec.decode(rowLine)).split("\n");
                    for (String rowItem : rowArray) {
                        // Splitting into at most two parts keeps further = signs in the value, so
                        // "a=b=c" gives key "a" and value "b=c". Rows without = or with an empty
                        // side are skipped, and a later duplicate key overwrites an earlier one.
                        String[] keyValue = rowItem.split("=", 2);
                        if (2 == keyValue.length && !StringUtil.isEmpty(keyValue[0]) && !StringUtil.isEmpty(keyValue[1])) {
                            String key = keyValue[0].trim();
                            String value = keyValue[1].trim();
                            values.put(key, value);
                            LogFacade.logDebug(TAG, "load k-v item from Pay.ini [" + key + ":" + value + "]");
                        }
                    }
                }
                bufferedReader.close();
            } catch (Exception e) {
                LogFacade.logError(TAG, "failed to read config file Pay.ini!");
            }
            loaded = true;
        }

        String get(String key) {
            load();
            return values.get(key);
        }

    }
}

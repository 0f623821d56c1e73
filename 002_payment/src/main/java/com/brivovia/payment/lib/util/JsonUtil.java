/*
 * Builds JSON text from maps and lists by string concatenation and then parses it into a
 * JSONObject. toJsonObject quotes every key and every non-map, non-list value as a string, so an
 * Integer 5 becomes "5". Nested maps recurse, and list values are serialized as arrays of objects.
 */
package com.brivovia.payment.lib.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsonUtil
{
    /**
     * 把List内的所有Map对组装成JSON数据格式
     * 
     * @param list
     * @return String
     * 
     */
    public static String toJsonArray(List<Map<String, Object>> list)
        throws Exception
    {
        StringBuffer results = new StringBuffer();
        results.append("[");
        // Commas go between elements only. For two maps {a=1} and {b=2} the result is
        // [{"a":"1"},{"b":"2"}]; an empty list gives []; an empty map appends the text null.
        for (int i = 0; i < list.size(); i++)
        {
            Map map = list.get(i);
            if (i == list.size() - 1)
            {
                results.append(toJsonObject(map));
            }
            else
                results.append(toJsonObject(map) + ",");
        }
        results.append("]");
        return results.toString();
    }

    public static Map<String, String> parseMap(String value)
    {
        return null;
    }

    /**
     * 把Map内的所有key/value对组装成JSON数据格式
     * 
     * @param map
     * @return JSONObject
     * 
     */
    public static JSONObject toJsonObject(Map map)
        throws Exception
    {
        // Stays null for an empty map, so callers get null rather than an empty object.
        JSONObject returnObject = null;
        StringBuffer results = new StringBuffer();
        if (!map.isEmpty())
        {
            results.append("{");
            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            for (Map.Entry ntr : entrys)
            {
                String key = (String) ntr.getKey();
                Object value = ntr.getValue();
                results.append(JSONObject.quote(String.valueOf(key)) + ":");
                if(value instanceof Map)
                {
                    results.append(toJsonObject((Map) value) + ",");
                }
                else if (value instanceof List){
                    // A List value must hold only maps, because toJsonArray casts each element to
                    // Map.
                    results.append(toJsonArray((List<Map<String, Object>>)value) + ",");
                }
                else
                {
                    results.append(JSONObject.quote(String.valueOf(value)) + ",");
                }
            }
            // Drops the trailing comma: "{"a":"1"," becomes "{"a":"1"" before the closing brace is
            // added.
            results = results.length() > 1 ? new StringBuffer(results.substring(0, results.length() - 1)) : results;
            results.append("}");
            returnObject = new JSONObject(results.toString());
        }
        return returnObject;
    }
}

package com.brivovia.payment.sdk.order;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.AuthResponse.ResponseBody.PriceInfo;
import com.brivovia.payment.sdk.notify.SharedVars;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 价格列表的获取与发布
 */
public class PriceManager {

    private static final String TAG = "GetPrice";

    /**
     * 获取SDK已注册到游戏的价格列表
     * @return 价格列表
     */
    public static List<Product> getPriceList() {

        List<Product> products = null;

        if (SharedVars.authResponse == null) {
            return null;
        } else {
            List<PriceInfo> priceInfoList = SharedVars.authResponse.getRsp_data().getPrice_info();
            products = new ArrayList<Product>();
            if (priceInfoList == null) {
                return products;
            }
            for (int priceindex = 0; priceindex < priceInfoList.size(); priceindex++) {
                Product price = new Product();
                price.setId(priceInfoList.get(priceindex).getPrd_id());
                price.setCurrencyId(priceInfoList.get(priceindex).getCurrency_id());
                price.setName(priceInfoList.get(priceindex).getName());
                if (null != priceInfoList.get(priceindex).getPrice()) {
                    price.setPrice(String.valueOf(priceInfoList.get(priceindex).getPrice()));
                }
                if (null != priceInfoList.get(priceindex).getRate()) {
                    price.setRate(String.valueOf(priceInfoList.get(priceindex).getRate()));
                }
                if (null != priceInfoList.get(priceindex).getType()) {
                    // The type name is parsed as an integer, so a non-numeric name throws
                    // NumberFormatException and nothing here catches it.
                    price.setType(Integer.valueOf(priceInfoList.get(priceindex).getType().getName()));
                }
                if (null != priceInfoList.get(priceindex).getExt_info()) {
                    price.setExtInfo(priceInfoList.get(priceindex).getExt_info());
                }
                products.add(price);
            }
        }
        return products;
    }

    /**
     * 获取SDK已注册到游戏的价格列表的JSON字符串
     * @return 获取SDK已注册到游戏的价格列表的JSON字符串
     */
    public static String getPriceJson() {
        JSONArray price_info = new JSONArray();
        if (SharedVars.authResponse == null) {
            return null;
        } else {
            List<PriceInfo> priceInfoList = SharedVars.authResponse.getRsp_data().getPrice_info();
            if (priceInfoList == null) {
                return "[]";
            }
            try {
                for (int price_item = 0; price_item < priceInfoList.size(); price_item++) {
                    JSONObject price = new JSONObject();
                    PriceInfo priceTemp = priceInfoList.get(price_item);
                    price.put("id", priceTemp.getPrd_id());
                    price.put("name", priceTemp.getName());
                    price.put("currencyId", priceTemp.getCurrency_id());
                    if (null != priceTemp.getPrice()) {
                        price.put("price", priceTemp.getPrice());
                    }
                    if (null != priceTemp.getRate()) {
                        price.put("rate", priceTemp.getRate());
                    }
                    if (null != priceTemp.getType()) {
                        price.put("type", priceTemp.getType().getName());
                    }
                    if (null != priceTemp.getExt_info()) {
                        price.put("extInfo", priceTemp.getExt_info());
                    }
                    price_info.put(price);
                }
                return price_info.toString();
            } catch (Exception e) {
                LogFacade.logError(TAG, "Unable to change data to json");
            }
            return "[]";
        }
    }

    /**
     * 更新并发布支付价格列表
     */
    public static void publishPrices(){
        // Both the list and the JSON are read from the same SharedVars.authResponse, so they stay
        // consistent as long as it does not change between these calls.
        SharedVars.products = PriceManager.getPriceList(); // 获取价格列表
        IShareVarsOperater.setPriceList(SharedVars.products); // 存数据
        IShareVarsOperater.setPriceJsonStr(PriceManager.getPriceJson()); // 存数据
    }
}

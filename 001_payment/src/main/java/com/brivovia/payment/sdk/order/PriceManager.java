/*
 * Turns the price list from the stored auth response into Product objects and into a JSON string,
 * then publishes both. Both builders read SharedVars.authResponse independently, so it must be set
 * before publishPrices runs. publishPrices stores the products in SharedVars and hands both forms
 * to IShareVarsOperater.
 */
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
            for (int priceIndex = 0; priceIndex < priceInfoList.size(); priceIndex++) {
                Product product = new Product();
                product.setId(priceInfoList.get(priceIndex).getPrd_id());
                product.setCurrencyId(priceInfoList.get(priceIndex).getCurrency_id());
                product.setName(priceInfoList.get(priceIndex).getName());
                if (null != priceInfoList.get(priceIndex).getPrice()) {
                    product.setPrice(String.valueOf(priceInfoList.get(priceIndex).getPrice()));
                }
                if (null != priceInfoList.get(priceIndex).getRate()) {
                    product.setRate(String.valueOf(priceInfoList.get(priceIndex).getRate()));
                }
                if (null != priceInfoList.get(priceIndex).getType()) {
                    // The type's name is parsed with Integer.valueOf, so it must be a decimal
                    // integer string such as "1"; any other text throws a NumberFormatException,
                    // which is not caught in this method.
                    product.setType(Integer.valueOf(priceInfoList.get(priceIndex).getType().getName()));
                }
                if (null != priceInfoList.get(priceIndex).getExt_info()) {
                    product.setExtInfo(priceInfoList.get(priceIndex).getExt_info());
                }
                products.add(product);
            }
        }
        return products;
    }

    /**
     * 获取SDK已注册到游戏的价格列表的JSON字符串
     * @return 获取SDK已注册到游戏的价格列表的JSON字符串
     */
    public static String getPriceJson() {
        JSONArray priceArray = new JSONArray();
        if (SharedVars.authResponse == null) {
            return null;
        } else {
            List<PriceInfo> priceInfoList = SharedVars.authResponse.getRsp_data().getPrice_info();
            if (priceInfoList == null) {
                return "[]";
            }
            try {
                for (int priceItem = 0; priceItem < priceInfoList.size(); priceItem++) {
                    JSONObject price = new JSONObject();
                    PriceInfo priceInfo = priceInfoList.get(priceItem);
                    price.put("id", priceInfo.getPrd_id());
                    price.put("name", priceInfo.getName());
                    price.put("currencyId", priceInfo.getCurrency_id());
                    if (null != priceInfo.getPrice()) {
                        price.put("price", priceInfo.getPrice());
                    }
                    if (null != priceInfo.getRate()) {
                        price.put("rate", priceInfo.getRate());
                    }
                    if (null != priceInfo.getType()) {
                        price.put("type", priceInfo.getType().getName());
                    }
                    if (null != priceInfo.getExt_info()) {
                        price.put("extInfo", priceInfo.getExt_info());
                    }
                    priceArray.put(price);
                }
                return priceArray.toString();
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
        // The list and the JSON are computed separately from the same auth response; when it is
        // null, null is stored for both.
        SharedVars.products = PriceManager.getPriceList(); // 获取价格列表
        IShareVarsOperater.setPriceList(SharedVars.products); // 存数据
        IShareVarsOperater.setPriceJsonStr(PriceManager.getPriceJson()); // 存数据
    }
}

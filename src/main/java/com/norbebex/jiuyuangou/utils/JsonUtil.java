/*
 * Parses a product list answer into Product objects. The answer must be a JSON array of objects,
 * and each object must hold all nine keys. A missing key, a non-object entry, or a non-array input
 * such as the text "null" throws JSONException, and no partial list is returned. An empty array
 * gives an empty list.
 */
package com.norbebex.jiuyuangou.utils;

import com.norbebex.jiuyuangou.bean.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 解析产品列表（JSON 数组），不是数组时抛出 JSONException
     */
    public static ArrayList<Product> analysisProduct(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Product> list = new ArrayList<Product>();
        // Order of the answer is kept, so list position matches the order the server sent.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Product product = new Product();
            product.id = object.getString("id");
            product.title = object.getString("title");
            product.price = object.getString("price");
            product.coupon_price = object.getString("coupon_price");
            product.pic_url = object.getString("pic_url");
            product.click_url = object.getString("click_url");
            product.over = object.getString("over");
            product.imm = object.getString("imm");
            product.coupon_start_time = object.getString("coupon_start_time");
            list.add(product);
        }
        return list;
    }
}

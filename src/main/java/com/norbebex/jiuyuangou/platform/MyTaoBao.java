/*
 * Wraps a TopAndroidClient for product searches and link conversion. register reads the app key,
 * secret, redirect URI and nick from string resources into static fields and registers the client;
 * the constructor reuses that registration or performs it if it has not run. The get...Parameters
 * methods build requests, api sends them with a caller-supplied listener, and the parser methods
 * turn JSON responses into Product lists or a single click URL. The page size from the first
 * search response that reports one is kept in a static field shared by all instances.
 */
package com.norbebex.jiuyuangou.platform;

import android.content.Context;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.TopApiListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaoBao {

    private TopAndroidClient client;
    private static final String TAG = "MyTaoBao";
    private static String appKey = null;
    private static String appSecret = null;
    private static String redirectURI = null;
    public static String Nick = null;
    private static String NickEnCoding = null;
    private static final String ITEM = "tmall.items.discount.search";
    private static final String ITEM_CONVERT="taobao.taobaoke.widget.items.convert";

    public static int Page_Size = -1;

    /**
     * Registration normally happens in JYGAPP.onCreate; the appKey check still lets an instance
     * work when it has not.
     */
    public MyTaoBao(Context context) {
        if (appKey == null) {
            register(context);
        }
        client = TopAndroidClient.getAndroidClientByAppKey(appKey);
    }

    public static void register(Context context) {
        appKey = context.getString(PackageName.getIntValue(PackageName.STRING_CLASS, "tbappkey"));
        appSecret = context.getString(PackageName.getIntValue(PackageName.STRING_CLASS, "tbappsecret"));
        redirectURI = context.getString(PackageName.getIntValue(PackageName.STRING_CLASS, "tbredirecturi"));
        Nick=context.getString(PackageName.getIntValue(PackageName.STRING_CLASS,"nick"));
        // Nick is encoded once here so getItemParameters can reuse it; URLEncoder turns spaces
        // into plus signs.
        NickEnCoding= URLEncoder.encode(Nick);
        TopAndroidClient.registerAndroidClient(context, appKey, appSecret, redirectURI);
    }

    public void api(TopParameters parameters, TopApiListener topApiListener) {
        client.api(parameters, null, topApiListener, true);
    }

    /**
     * 获得请求单个宝贝推广链接的参数
     */
    public TopParameters getItemConvert(String numId){
        TopParameters parameters = new TopParameters();
        parameters.setMethod(ITEM_CONVERT);
        parameters.addFields("click_url");
        parameters.addParam("num_iids", numId);
        parameters.addParam("is_mobile", "true");
        return parameters;
    }

    /**
     * 获得请求宝贝的参数
     *
     * @param sort :排列参数
     * @param start :分页值
     */
    public TopParameters getItemParameters(String sort, String start) {
        TopParameters parameters = new TopParameters();
        parameters.setMethod(ITEM);
        parameters.addParam("q", NickEnCoding);
        parameters.addParam("sort", sort);
        parameters.addParam("start", start);
        return parameters;
    }

    /**
     * The keyword is joined to the nick with a space before encoding, e.g. nick abc and keyword
     * wine give q=abc+wine; the sort is fixed to s.
     */
    public TopParameters getQParameters(String keyWord, String start) {
        TopParameters parameters = new TopParameters();
        String q = URLEncoder.encode(Nick + " " + keyWord);
        parameters.setMethod(ITEM);
        parameters.addParam("q", q);
        parameters.addParam("sort", "s");
        parameters.addParam("start", start);
        return parameters;
    }

    public ArrayList<Product> parserItem(JSONObject jsonObject) {
        ArrayList<Product> productArrayList = null;

        try {
            JSONObject object = jsonObject.getJSONObject("tmall_items_search_response");
            // Only the first response that reaches this line sets Page_Size; later pages keep that
            // value.
            if (Page_Size == -1) {
                Page_Size = object.getInt("page_size");
            }
            object = object.getJSONObject("item_list");
            JSONArray jsonArray = object.getJSONArray("tmall_search_item");
            // The list is created only after the wrapper objects are found, so a response missing
            // them yields null. An error inside the loop returns the items parsed so far.
            productArrayList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Product product = new Product();
                product.id = jsonObject.getString("item_id");
                product.click_url = jsonObject.getString("url");
                product.title = jsonObject.getString("title");
                product.price = jsonObject.getString("price");
                product.coupon_price = jsonObject.getString("price_with_rate");
                product.pic_url = jsonObject.getString("pic_path");
                product.over = "0";
                product.imm = "0";
                productArrayList.add(product);
            }
        } catch (JSONException e) {
            // Moves Page_Size from the unset -1 to 0 when no page size was ever read; an earlier
            // value is kept.
            Page_Size = Page_Size != -1 ? Page_Size : 0;
            //当出错时,加个Log日志
            JYGLog.e(TAG,e.toString());
        }
        return productArrayList;
    }
    public String parserItemConvert(JSONObject jsonObject){
        String url=null;
        try {
            jsonObject= jsonObject.getJSONObject("taobaoke_widget_items_convert_response");
            jsonObject=jsonObject.getJSONObject("taobaoke_items");
            JSONArray jsonArray = jsonObject.getJSONArray("taobaoke_item");
            // Only the first converted item is used. An empty array makes getJSONObject(0) throw,
            // and like any missing key this leaves url null.
            jsonObject = jsonArray.getJSONObject(0);
            url = jsonObject.getString("click_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}

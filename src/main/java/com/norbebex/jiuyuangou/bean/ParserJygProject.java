/*
 * Turns a category answer into a JygType, reading the array under the given key and appending each
 * id with its name at the same index. A null input, a missing key, a value that is not an array,
 * or any entry lacking id or name all give null for the whole result. An empty array gives a
 * JygType with empty lists.
 */
package com.norbebex.jiuyuangou.bean;

import com.norbebex.jiuyuangou.utils.JYGLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析分类数据：{"typeName":[{"id":"..","name":".."}]}
 */
public class ParserJygProject {

    public static ParserJygProject newInstance() {
        return new ParserJygProject();
    }

    /**
     * 不能解析时返回 null
     */
    public JygType parserJson(String typeName, String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(json).getJSONArray(typeName);
            JygType type = new JygType();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                type.child.add(object.getString("id"));
                type.name.add(object.getString("name"));
            }
            return type;
        } catch (JSONException e) {
            JYGLog.e("ParserJygProject", e.toString());
            return null;
        }
    }
}

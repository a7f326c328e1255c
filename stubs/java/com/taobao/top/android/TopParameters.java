/*
 * Stand-in for the Taobao open platform (TOP) Android SDK, which no registry serves: the method,
 * the response fields and the parameters of one API call.
 */
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopParameters {

    String method;
    final List<String> fields = new ArrayList<>();
    final Map<String, String> params = new LinkedHashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public void addFields(String... fields) {
        this.fields.addAll(List.of(fields));
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}

package com.tencent.RxRetrofitHttp.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数集合
 */
public class HttpParams {

    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}

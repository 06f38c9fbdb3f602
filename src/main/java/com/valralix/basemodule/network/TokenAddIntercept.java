/*
 * Adds the signed-in user's token as a query parameter on outgoing GET requests, as an OkHttp
 * interceptor. intercept reads the existing query into a map through doGet and inserts the token
 * from UserManger when the query lacks a usable one. It then rebuilds the URL from the map with
 * map2QueryStr and forwards the new request. Requests with any other method are forwarded
 * unchanged.
 */
package com.valralix.basemodule.network;

import android.net.Uri;
import android.text.TextUtils;

import com.valralix.basemodule.utils.UserManger;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把token添加到请求上
 */
class TokenAddIntercept implements Interceptor {
    public TokenAddIntercept() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 如果是get请求，把token拼到查询参数中
        if ("get".equals(request.method().toLowerCase())) {
            Map<String, List<String>> stringMap = doGet(request);

            // A non-empty existing token is kept; a missing or empty first value is replaced only
            // when the stored user token is non-empty.
            if (!stringMap.containsKey("token")
                    || TextUtils.isEmpty(stringMap.get("token").get(0))) {
                if (!TextUtils.isEmpty(UserManger.getInstance().getUserToken())) {
                    stringMap.put("token", Collections.singletonList(UserManger.getInstance().getUserToken()));
                }
            }


            // The whole query is stripped and rebuilt from the map, so parameter order can change,
            // since HashMap iteration order is unspecified.
            String urlString = request.url().url().toString();
            String targetUrl = urlString;
            if (urlString.contains("?")) {
                targetUrl = targetUrl.substring(0, urlString.indexOf("?"));
            }
            StringBuilder tUrl = new StringBuilder(targetUrl);
            String params = map2QueryStr(stringMap);
            // With no query and no token, params is empty and the URL is left without a trailing
            // '?'.
            if (!TextUtils.isEmpty(params)) {
                if (!tUrl.toString().contains("?")) {
                    tUrl.append("?");
                }

                // Every pair starts with '&', so the first one is dropped: {token=[abc]} gives
                // "&token=abc", and the URL ends "?token=abc".
                tUrl.append(params.startsWith("&") ? params.substring(1, params.length()) : params);
            }

            Request newRequest = request.newBuilder().url(tUrl.toString()).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);

    }


    /**
     * Joins every value of every key as "&key=value" with both parts Uri-encoded; a null value
     * yields just "&key", and a null map yields "".
     */
    public String map2QueryStr(Map<String, List<String>> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                for (String value : entry.getValue()) {
                    sb.append("&" + Uri.encode(entry.getKey()) + (value == null ? "" : "=" + Uri.encode(value)));
                }
            }
            return sb.toString();
        }
        return "";
    }


    /**
     * Returns the query map only when the method is exactly "GET", a case-sensitive test unlike
     * the one in intercept, and null otherwise.
     */
    public static Map<String, List<String>> parseParams(Request request) {
        if ("GET".equals(request.method())) {
            return doGet(request);
        }
        return null;
    }

    /**
     * Copies each non-empty query name with all its values into a HashMap, so "?a=1&a=2" gives
     * {a=[1, 2]}.
     */
    private static Map<String, List<String>> doGet(Request request) {
        HttpUrl url = request.url();
        Set<String> queryNames = url.queryParameterNames();
        Map<String, List<String>> params = null;
        if (queryNames != null) {
            Iterator<String> iterator = queryNames.iterator();
            params = new HashMap<>();
            while (iterator.hasNext()) {
                String paramKey = iterator.next();
                List<String> paramValues = url.queryParameterValues(paramKey);
                if (paramKey != null && paramKey.length() > 0) {
                    params.put(paramKey, paramValues);
                }
            }
        }
        return params;
    }


}

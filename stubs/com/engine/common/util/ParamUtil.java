package com.engine.common.util;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * e-cology 宿主替身: 请求参数转 map (每个参数取第一个值)
 */
public class ParamUtil {

    public static Map<String, Object> request2Map(HttpServletRequest request) {
        Map<String, Object> params = Maps.newHashMap();
        request.getParameterMap().forEach((key, values) -> params.put(key, values[0]));
        return params;
    }
}

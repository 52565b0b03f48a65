package com.cloudstore.eccom.result;

import com.google.common.collect.Maps;

import java.util.Map;

import lombok.Getter;

/**
 * e-cology 宿主替身: 接口结果, status 与数据
 */
@Getter
public class WeaResultMsg {

    private final Map<String, Object> resultMap = Maps.newHashMap();

    public WeaResultMsg(boolean status) {
        resultMap.put("status", status);
    }

    public void putAll(Map<String, Object> data) {
        resultMap.putAll(data);
    }

    public void success() {
        resultMap.put("status", true);
    }
}

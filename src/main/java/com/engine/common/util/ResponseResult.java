/*
 * Wraps one call into a JSON string. run applies the function and puts its result under data with
 * status true. If it throws any Exception, run logs it with the user id and puts status false,
 * plus the message under errormsg.
 */
package com.engine.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.hrm.User;

/**
 * 接口统一返回: 成功 {"status":true,"data":…}, 异常 {"status":false,"errormsg":…}
 */
public class ResponseResult<T, R> {

    private static final Logger log = LoggerFactory.getLogger(ResponseResult.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final User user;

    public ResponseResult(User user) {
        this.user = user;
    }

    public String run(Function<T, R> function, T param) {
        Map<String, Object> result = Maps.newHashMap();
        try {
            // If apply throws, data is never set, so failures carry only status and errormsg.
            result.put("data", function.apply(param));
            result.put("status", true);
        } catch (Exception e) {
            log.error("接口执行异常, user : [{}]", user == null ? "" : user.getUID(), e);
            result.put("status", false);
            result.put("errormsg", e.getMessage());
        }
        try {
            return MAPPER.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            // A serialization failure is rethrown unchecked rather than returned as JSON.
            throw new IllegalStateException(e);
        }
    }
}

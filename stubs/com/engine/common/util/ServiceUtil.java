package com.engine.common.util;

import com.engine.core.impl.Service;

import weaver.hrm.User;

/**
 * e-cology 宿主替身: 按类创建服务, 带上当前用户
 */
public class ServiceUtil {

    public static <T extends Service> T getService(Class<T> clazz, User user) {
        try {
            T service = clazz.getDeclaredConstructor().newInstance();
            service.setUser(user);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Exposes Spring's Environment through static getters. Spring calls setEnvironment when it creates
 * this bean, and that stores the Environment in a static field that every lookup reads. Lookups
 * made before the bean is initialized have no environment to read, so callers must run after the
 * context has started.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/** 读取配置的工具 */
@Component
public class AppUtil implements EnvironmentAware {

    /**
     * Shared by all callers and written by setEnvironment.
     */
    private static Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        AppUtil.environment = environment;
    }

    /** 返回配置值 */
    public static String getProperty(String key) {
        return environment.getProperty(key);
    }

    /** 返回配置值，带默认值 */
    public static String getProperty(String key, String defaultValue) {
        return environment.getProperty(key, defaultValue);
    }

    /** 返回指定类型的配置值 */
    public static <T> T getProperty(String key, Class<T> targetType) {
        return environment.getProperty(key, targetType);
    }

    /** 返回指定类型的配置值，带默认值 */
    public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
        return environment.getProperty(key, targetType, defaultValue);
    }

}

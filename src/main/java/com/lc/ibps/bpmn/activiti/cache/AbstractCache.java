/*
 * Provides shared cache plumbing for cache subclasses: a lazily obtained J2Cache channel,
 * per-class switches for caching and for storing null values, and the tenant ID used to separate
 * entries. Both switches return false whenever J2Cache caching is off globally. Otherwise each
 * reads a property named after the runtime subclass and falls back to the injected defaults. The
 * tenant context is consulted only when tenancy is enabled.
 */
package com.lc.ibps.bpmn.activiti.cache;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.ITenantContext;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import javax.annotation.Resource;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;

/**
 * 缓存的抽象类
 *
 */
public abstract class AbstractCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCache.class);

    /**
     * 缓存
     */
    private CacheChannel cache;

    /**
     * 缓存开关默认值
     */
    @Value("${cache.default.enabled:true}")
    private boolean cacheOpenningDefault;

    /**
     * 缓存对象是否允许为空的默认值
     */
    @Value("${cache.default.null-object:false}")
    private boolean cacheNullObjectDefault;

    /**
     * 是否启用租户
     */
    @Value("${db.tenant.enabled:false}")
    private boolean tenantEnabled;

    @Lazy
    @Resource
    private ITenantContext tenantContext;

    /**
     * Fetches the channel on first use and reuses it afterwards.
     */
    protected CacheChannel getCache() {
        if (null == cache) {
            cache = J2CacheUtil.getChannel();
        }
        return cache;
    }

    /**
     * 是否打开缓存，默认为打开。
     */
    protected boolean isCacheOpenning() {
        boolean isCacheOpenning = false;

        // 全局的
        if (J2CacheUtil.isCaching()) { // 打开了缓存
            // getClass() is the concrete subclass, so a subclass com.x.FooCache reads the property
            // "cache.com.x.FooCache.enabled".
            String propertyKey = StringUtil.build("cache", ".", getClass().getName(), ".enabled");
            // Without that property the value of cache.default.enabled applies, which is true
            // unless configured otherwise.
            isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, cacheOpenningDefault);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("<==Cache Object==> key {} is open {}.", propertyKey, isCacheOpenning);
            }
        }

        return isCacheOpenning;
    }

    /**
     * 是否允许缓存对象值为空。
     */
    protected boolean isCacheNullObject() {
        boolean isCacheNullObject = false;

        if (J2CacheUtil.isCaching()) {
            // Same key scheme as isCacheOpenning, ending in ".null-object"; the fallback is
            // cache.default.null-object, false by default.
            String propertyKey = StringUtil.build("cache", ".", getClass().getName(), ".null-object");
            isCacheNullObject = AppUtil.getProperty(propertyKey, Boolean.class, cacheNullObjectDefault);

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("<==Cache Object==> key {} is allowed null object {}.", propertyKey, isCacheNullObject);
            }
        }

        return isCacheNullObject;
    }

    /**
     * 返回当前租户ID
     */
    protected String getCurrentTenantId() {
        // With tenancy off, every caller gets the fixed "-999", so all entries share one tenant
        // scope.
        if (tenantEnabled) {
            return tenantContext.getCurrentTenantId();
        }
        return "-999";
    }

    public static class Keys {

        public static final String CONTEXT_ACT_DEFINITION = "context.act.definition";
        public static final String CONTEXT_ID = "context.id";

    }

}

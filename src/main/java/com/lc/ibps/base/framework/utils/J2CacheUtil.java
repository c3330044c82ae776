/*
 * Gives static access to the J2Cache channel and to the global cache switch, which is read from
 * the Spring environment through AppUtil and is true when unset.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.base.core.util.AppUtil;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

/** J2Cache 工具 */
public class J2CacheUtil {

    /** 缓存通道 */
    public static CacheChannel getChannel() {
        return J2Cache.getChannel();
    }

    /** 全局缓存开关 cache.enabled，默认打开 */
    public static boolean isCaching() {
        return AppUtil.getProperty("cache.enabled", Boolean.class, true);
    }

}

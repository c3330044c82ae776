package com.lc.ibps.base.framework;

/** 租户上下文 */
public interface ITenantContext {

    /** 返回当前租户ID */
    String getCurrentTenantId();

}

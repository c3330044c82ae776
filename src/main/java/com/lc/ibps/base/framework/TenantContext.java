/*
 * Holds the current tenant id per thread: each thread sees only what it last set, or null before
 * any set, and nothing here clears it.
 */
package com.lc.ibps.base.framework;

import org.springframework.stereotype.Component;

/** 当前线程的租户 */
@Component
public class TenantContext implements ITenantContext {

    private static final ThreadLocal<String> CURRENT_TENANT_ID = new ThreadLocal<>();

    /** 设置当前租户ID */
    public void setCurrentTenantId(String tenantId) {
        CURRENT_TENANT_ID.set(tenantId);
    }

    @Override
    public String getCurrentTenantId() {
        return CURRENT_TENANT_ID.get();
    }

}

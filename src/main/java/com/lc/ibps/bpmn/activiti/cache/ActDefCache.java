/*
 * Acts as the engine's process definition cache. When caching is on, each operation goes to the
 * shared cache region CONTEXT_ACT_DEFINITION; otherwise it goes to a local map. Entries written in
 * one mode are not seen after switching to the other.
 */
package com.lc.ibps.bpmn.activiti.cache;

import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.activiti.engine.impl.persistence.deploy.DeploymentCache;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.springframework.stereotype.Component;

/** 流程定义缓存 */
@Component
public class ActDefCache extends AbstractCache implements DeploymentCache<ProcessDefinitionEntity> {

    /** 缓存关闭时持有的流程定义 */
    private final Map<String, ProcessDefinitionEntity> definitions = new ConcurrentHashMap<>();

    @Override
    public ProcessDefinitionEntity get(String id) {
        if (isCacheOpenning()) {
            // getValue is null when the key is absent.
            return (ProcessDefinitionEntity) getCache().get(Keys.CONTEXT_ACT_DEFINITION, getKey(id)).getValue();
        }
        return definitions.get(getKey(id));
    }

    @Override
    public void add(String id, ProcessDefinitionEntity object) {
        if (isCacheOpenning()) {
            getCache().set(Keys.CONTEXT_ACT_DEFINITION, getKey(id), object, isCacheNullObject());
        } else {
            definitions.put(getKey(id), object);
        }
    }

    @Override
    public void remove(String id) {
        if (isCacheOpenning()) {
            getCache().evict(Keys.CONTEXT_ACT_DEFINITION, getKey(id));
        } else {
            definitions.remove(getKey(id));
        }
    }

    @Override
    public void clear() {
        if (isCacheOpenning()) {
            getCache().clear(Keys.CONTEXT_ACT_DEFINITION);
        } else {
            definitions.clear();
        }
    }

    /** 租户下的缓存键 */
    private String getKey(String id) {
        // Prefixes the tenant id, so tenant "a" and id "p:1:5" give "a.p:1:5", and different
        // tenants never share an entry.
        return StringUtil.build(getCurrentTenantId(), ".", id);
    }

}

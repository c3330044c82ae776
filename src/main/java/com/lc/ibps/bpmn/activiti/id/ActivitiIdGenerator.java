/*
 * Adapts the platform IdGenerator to the engine's ID interface; setIdGenerator must be called
 * before the engine asks for its first id.
 */
package com.lc.ibps.bpmn.activiti.id;

import com.lc.ibps.api.base.id.IdGenerator;

/** 用平台的ID生成器给引擎生成ID */
public class ActivitiIdGenerator implements org.activiti.engine.impl.cfg.IdGenerator {

    private IdGenerator idGenerator;

    public void setIdGenerator(IdGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    @Override
    public String getNextId() {
        return idGenerator.getId();
    }

}

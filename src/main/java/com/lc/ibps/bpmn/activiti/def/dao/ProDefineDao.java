package com.lc.ibps.bpmn.activiti.def.dao;

/** 流程定义的数据访问 */
public interface ProDefineDao {

    /** 改写部署中的流程定义XML */
    void writeDefXml(String deployId, String defXml);

}

/*
 * Overwrites the stored process definition XML of a deployment. It encodes the XML as UTF-8 and
 * updates the BYTES_ column of the Activiti byte array row named "bpmn20.xml" for that deployment
 * ID.
 */
package com.lc.ibps.bpmn.activiti.def.dao.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.bpmn.activiti.def.dao.ProDefineDao;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 处理模块
 *
 */
@Repository
public class ProDefineDaoImpl implements ProDefineDao {

    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Lazy
    @Resource
    private MybatisTemplateProvider mybatisTemplateProvider;

    @Override
    public void writeDefXml(String deployId, String defXml) {
        try {
            // UTF-8 bytes are written as binary, so readers must decode them with the same
            // charset.
            byte[] bytesXml = defXml.getBytes("UTF-8");
            // p0, p1 and p2 bind in array order to bytes, resource name and deployment ID.
            String sql = "update ACT_GE_BYTEARRAY set BYTES_=#{p0, jdbcType=BINARY} where NAME_ = #{p1} and DEPLOYMENT_ID_= #{p2} ";
            mybatisTemplateProvider.execute(sql, new Object[]{bytesXml, "bpmn20.xml", deployId});
        } catch (Exception ex) {
            // Wraps any failure, such as a null XML string or a database error, in BaseException.
            // That exception is unchecked, since the method declares no throws clause.
            throw new BaseException(ex);
        }

    }

}

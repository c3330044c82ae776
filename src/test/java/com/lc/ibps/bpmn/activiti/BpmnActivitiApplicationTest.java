/*
 * Spring Boot integration tests against the bundled process.bpmn20.xml. They check that the engine
 * runs with platform-generated ids, how ActDefCache fills, evicts, switches off and separates
 * tenants, and that rewriting deployment XML changes the next parsed definition. All tests share
 * one context, so each change to cache settings is undone in a finally block.
 */
package com.lc.ibps.bpmn.activiti;

import static com.lc.ibps.bpmn.activiti.cache.AbstractCache.Keys.CONTEXT_ACT_DEFINITION;
import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.TenantContext;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.bpmn.activiti.cache.ActDefCache;
import com.lc.ibps.bpmn.activiti.def.dao.ProDefineDao;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest
class BpmnActivitiApplicationTest {

    @Resource
    private RepositoryService repositoryService;
    @Resource
    private RuntimeService runtimeService;
    @Resource
    private TaskService taskService;
    @Resource
    private HistoryService historyService;
    @Resource
    private ActDefCache actDefCache;
    @Resource
    private TenantContext tenantContext;
    @Resource
    private ProDefineDao proDefineDao;

    private String deploy() {
        String deployId = repositoryService.createDeployment().addInputStream("bpmn20.xml", getClass().getResourceAsStream("/process.bpmn20.xml")).deploy().getId();
        return repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
    }

    private Task startTask(String defId) {
        String instanceId = runtimeService.startProcessInstanceById(defId).getId();
        return taskService.createTaskQuery().processInstanceId(instanceId).singleResult();
    }

    /**
     * Reads the shared channel directly with the "-999." key prefix these tests expect while
     * tenant isolation is off.
     */
    private Object cached(String defId) {
        return J2CacheUtil.getChannel().get(CONTEXT_ACT_DEFINITION, "-999." + defId).getValue();
    }

    @Test
    void engineRunsDeployedProcessWithPlatformIds() {
        Task task = startTask(deploy());
        assertEquals("审批", task.getName());
        // Two 32-character hex ids concatenated give 64 characters.
        assertTrue((task.getId() + task.getProcessInstanceId()).matches("[0-9a-f]{64}"));
        taskService.complete(task.getId());
        assertEquals(1, historyService.createHistoricProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).finished().count());
    }

    @Test
    void cacheRules() {
        String defId = deploy();
        // Deploying alone already puts the parsed definition into the shared cache.
        assertNotNull(cached(defId));
        actDefCache.remove(defId);
        assertNull(cached(defId));

        // A per-class switch, set as a system property so the running context's Environment sees
        // it.
        String key = "cache." + ActDefCache.class.getName() + ".enabled";
        System.setProperty(key, "false");
        try {
            String offDefId = deploy();
            assertNull(cached(offDefId));
            // With caching off the definition lives in the local map, so the instance still
            // starts.
            assertNotNull(startTask(offDefId));
        } finally {
            System.clearProperty(key);
        }

        // Forces tenant-prefixed keys, so the current tenant id decides which entry get returns.
        ReflectionTestUtils.setField(actDefCache, "tenantEnabled", true);
        try {
            ProcessDefinitionEntity definition = new ProcessDefinitionEntity();
            tenantContext.setCurrentTenantId("a");
            actDefCache.add(defId, definition);
            assertSame(definition, actDefCache.get(defId));
            tenantContext.setCurrentTenantId("b");
            assertNull(actDefCache.get(defId));
        } finally {
            ReflectionTestUtils.setField(actDefCache, "tenantEnabled", false);
        }
    }

    @Test
    void writeDefXmlReplacesDeployedDefinition() throws Exception {
        String defId = deploy();
        String deployId = repositoryService.getProcessDefinition(defId).getDeploymentId();
        String xml = new String(repositoryService.getResourceAsStream(deployId, "bpmn20.xml").readAllBytes(), "UTF-8");
        proDefineDao.writeDefXml(deployId, xml.replace("审批", "复核"));
        // Evicting drops the old parse, so starting by the same id reloads the rewritten XML.
        actDefCache.remove(defId);
        assertEquals("复核", startTask(defId).getName());
        // Null XML must fail with BaseException.
        assertThrows(BaseException.class, () -> proDefineDao.writeDefXml(deployId, null));
    }

}

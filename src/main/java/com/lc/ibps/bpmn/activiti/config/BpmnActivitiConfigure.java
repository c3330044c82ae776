/*
 * Builds the Activiti process engine for Spring. The engine configuration is populated from
 * application properties and wired to the shared data source, transaction manager, ID generator
 * and definition cache. A factory bean then creates the engine from it. The repository, runtime,
 * task, history and management services are each taken from that engine and published as beans.
 */
package com.lc.ibps.bpmn.activiti.config;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.cache.ActDefCache;
import com.lc.ibps.bpmn.activiti.id.ActivitiIdGenerator;

import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
public class BpmnActivitiConfigure {

    @Bean
    public ActivitiIdGenerator activitiIdGenerator(@Qualifier("idGenerator") IdGenerator idGenerator) {
        ActivitiIdGenerator activitiIdGenerator = new ActivitiIdGenerator();
        activitiIdGenerator.setIdGenerator(idGenerator);
        return activitiIdGenerator;
    }

    @Bean
    @DependsOn({"appUtil", "databaseInitializable"})
    public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource, DataSourceTransactionManager transactionManager, ActivitiIdGenerator activitiIdGenerator, ActDefCache activitiDefCache) {
        SpringProcessEngineConfiguration processEngineConfiguration = new SpringProcessEngineConfiguration();
        // Database type and the following engine settings come from properties with no defaults
        // here, so they must be defined in configuration.
        processEngineConfiguration.setDatabaseType(AppUtil.getProperty("db.dbType"));

        processEngineConfiguration.setHistory(AppUtil.getProperty("bpmx.engine.history"));
        processEngineConfiguration.setDbIdentityUsed(AppUtil.getProperty("bpmx.engine.dbIdentityUsed", Boolean.class));
        processEngineConfiguration.setDbHistoryUsed(AppUtil.getProperty("bpmx.engine.dbHistoryUsed", Boolean.class));
        processEngineConfiguration.setDatabaseSchemaUpdate(AppUtil.getProperty("bpmx.engine.databaseSchemaUpdate"));
        processEngineConfiguration.setEnableProcessDefinitionInfoCache(AppUtil.getProperty("bpmx.engine.enable-process-definition-info-cache", Boolean.class));

        processEngineConfiguration.setJobExecutorActivate(AppUtil.getProperty("bpmx.engine.jobExecutorActivate", Boolean.class));

        processEngineConfiguration.setAsyncExecutorEnabled(AppUtil.getProperty("bpmx.engine.asyncExecutorEnabled", Boolean.class));
        processEngineConfiguration.setAsyncExecutorActivate(AppUtil.getProperty("bpmx.engine.asyncExecutorActivate", Boolean.class));

        // Caps the engine's process definition cache at 1000 entries.
        processEngineConfiguration.setProcessDefinitionCacheLimit(1000);

        // Sets the wait before a failed job is retried to 1, for both the regular and the async
        // executor.
        processEngineConfiguration.setDefaultFailedJobWaitTime(1);
        processEngineConfiguration.setAsyncFailedJobWaitTime(1);

        processEngineConfiguration.setDataSource(dataSource);
        processEngineConfiguration.setIdGenerator(activitiIdGenerator);
        processEngineConfiguration.setTransactionManager(transactionManager);
        // Puts ActDefCache in place of the engine's own process definition cache, so deployed
        // definitions are looked up through it.
        processEngineConfiguration.setProcessDefinitionCache(activitiDefCache);

        // 设置生成流程图的字体。
        processEngineConfiguration.setLabelFontName(AppUtil.getProperty("bpmx.engine.font-name", "宋体"));
        processEngineConfiguration.setActivityFontName(AppUtil.getProperty("bpmx.engine.font-name", "宋体"));
        processEngineConfiguration.setAnnotationFontName(AppUtil.getProperty("bpmx.engine.font-name", "宋体"));

        return processEngineConfiguration;
    }

    @Bean
    public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
        ProcessEngineFactoryBean processEngine = new ProcessEngineFactoryBean();
        // The factory bean builds the engine from this configuration; the service beans below all
        // read from that single engine.
        processEngine.setProcessEngineConfiguration(processEngineConfiguration);
        return processEngine;
    }

    @Bean
    public RepositoryService repositoryService(ProcessEngineFactoryBean processEngine) throws Exception {
        // getObject returns the engine the factory bean built, and each service bean is one
        // accessor on it.
        return processEngine.getObject().getRepositoryService();
    }

    @Bean
    @DependsOn({"threadContextUtil"})
    public RuntimeService runtimeService(ProcessEngineFactoryBean processEngine) throws Exception {
        return processEngine.getObject().getRuntimeService();
    }

    @Bean
    public TaskService taskService(ProcessEngineFactoryBean processEngine) throws Exception {
        return processEngine.getObject().getTaskService();
    }

    @Bean
    public HistoryService historyService(ProcessEngineFactoryBean processEngine) throws Exception {
        return processEngine.getObject().getHistoryService();
    }

    @Bean
    public ManagementService managementService(ProcessEngineFactoryBean processEngine) throws Exception {
        return processEngine.getObject().getManagementService();
    }

}

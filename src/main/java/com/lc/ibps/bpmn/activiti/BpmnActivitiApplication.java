/*
 * Boots the Spring context for the beans under com.lc.ibps and supplies the platform ID generator.
 * Given a file path, main deploys that BPMN XML and runs one instance until no tasks remain. Given
 * a second path, it overwrites the deployment's XML through ProDefineDao, evicts the cached
 * definition and runs the same definition id again. Without arguments it only starts the context.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.bpmn.activiti.cache.ActDefCache;
import com.lc.ibps.bpmn.activiti.def.dao.ProDefineDao;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

/** BPMN 模块的启动类 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class BpmnActivitiApplication {

    private static final Logger LOGGER = LoggerFactory.getLogger(BpmnActivitiApplication.class);

    /** 平台的ID生成器 */
    @Bean
    public IdGenerator idGenerator() {
        // Strips the four dashes from a random UUID, which leaves 32 lowercase hex characters per
        // id.
        return () -> UUID.randomUUID().toString().replace("-", "");
    }

    /** 平台数据库初始化器的替身 */
    @Bean
    public Object databaseInitializable() {
        return new Object();
    }

    /** 平台线程上下文工具的替身 */
    @Bean
    public Object threadContextUtil() {
        return new Object();
    }

    /** 示例：部署、运行，再改写定义后运行 */
    public static void main(String[] args) throws IOException {
        ApplicationContext context = SpringApplication.run(BpmnActivitiApplication.class, args);
        if (args.length == 0) {
            return;
        }
        RepositoryService repositoryService = context.getBean(RepositoryService.class);
        // singleResult expects the deployment to hold exactly one process definition.
        String deployId = repositoryService.createDeployment().addString("bpmn20.xml", Files.readString(Path.of(args[0]))).deploy().getId();
        String defId = repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
        run(context, defId);
        if (args.length > 1) {
            context.getBean(ProDefineDao.class).writeDefXml(deployId, Files.readString(Path.of(args[1])));
            // Without this eviction the engine would keep using the definition parsed from the
            // first XML.
            context.getBean(ActDefCache.class).remove(defId);
            run(context, defId);
        }
    }

    /** 运行一个实例到结束 */
    private static void run(ApplicationContext context, String defId) {
        String instanceId = context.getBean(RuntimeService.class).startProcessInstanceById(defId).getId();
        TaskService taskService = context.getBean(TaskService.class);
        List<Task> tasks;
        // Queries again after each round because completing a task can create the next ones; the
        // loop ends once the instance has no open tasks.
        while (!(tasks = taskService.createTaskQuery().processInstanceId(instanceId).list()).isEmpty()) {
            for (Task task : tasks) {
                LOGGER.info("task: {}", task.getName());
                taskService.complete(task.getId());
            }
        }
        // Logs true when history holds exactly one finished instance with this id.
        LOGGER.info("instance {} finished: {}", instanceId, context.getBean(HistoryService.class).createHistoricProcessInstanceQuery().processInstanceId(instanceId).finished().count() == 1);
    }

}

/*
 * Runs update SQL through MyBatis. On first use it registers the SQL text itself as a mapped
 * statement id, then it binds positional arguments by name.
 */
package com.lc.ibps.base.db.mybatis;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.session.Configuration;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Component;

/** 通过 MyBatis 执行语句 */
@Component
public class MybatisTemplateProvider {

    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    /** 执行语句，#{pN} 取 params[N] */
    public void execute(String sql, Object[] params) {
        Configuration configuration = sqlSessionTemplate.getConfiguration();
        // Locking the shared Configuration makes the existence check and the registration one
        // step, so two threads running the same new SQL cannot both add it; MyBatis rejects a
        // duplicate statement id.
        synchronized (configuration) {
            if (!configuration.hasStatement(sql, false)) {
                SqlSource sqlSource = configuration.getDefaultScriptingLanguageInstance().createSqlSource(configuration, sql, Map.class);
                configuration.addMappedStatement(new MappedStatement.Builder(configuration, sql, sqlSource, SqlCommandType.UPDATE).build());
            }
        }
        Map<String, Object> parameter = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            // Example: params {"x", 5} becomes {p0="x", p1=5}, which matches #{p0} and #{p1} in
            // the SQL.
            parameter.put("p" + i, params[i]);
        }
        sqlSessionTemplate.update(sql, parameter);
    }

}

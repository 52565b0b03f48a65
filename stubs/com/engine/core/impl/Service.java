package com.engine.core.impl;

import com.engine.common.biz.AbstractCommonCommand;
import com.engine.core.interceptor.CommandContext;

import weaver.hrm.User;

/**
 * e-cology 宿主替身: 服务基类, 持有当前用户与命令执行器
 */
public class Service {

    protected User user;

    protected CommandExecutor commandExecutor = new CommandExecutor();

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 命令执行器: 执行命令并返回其结果
     */
    public static class CommandExecutor {
        public <T> T execute(AbstractCommonCommand<T> command) {
            return command.execute(new CommandContext());
        }
    }
}

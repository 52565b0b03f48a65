package com.engine.common.biz;

import com.engine.common.entity.BizLogContext;
import com.engine.core.interceptor.CommandContext;

import java.util.Map;

/**
 * e-cology 宿主替身: 命令基类, 只有插件用到的成员
 */
public abstract class AbstractCommonCommand<T> {

    protected Map<String, Object> params;

    public abstract BizLogContext getLogContext();

    public abstract T execute(CommandContext commandContext);
}

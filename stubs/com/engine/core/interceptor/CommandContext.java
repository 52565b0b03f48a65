package com.engine.core.interceptor;

/**
 * e-cology 宿主替身: 命令执行上下文, 只是类型
 */
public class CommandContext {
}

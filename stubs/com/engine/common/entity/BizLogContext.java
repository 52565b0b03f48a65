package com.engine.common.entity;

/**
 * e-cology 宿主替身: 业务日志上下文, 只是类型
 */
public class BizLogContext {
}

package com.cloudstore.eccom.constant;

/**
 * e-cology 宿主替身: 布尔属性
 */
public enum WeaBoolAttr {
    FALSE
}

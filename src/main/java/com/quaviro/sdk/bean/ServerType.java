package com.quaviro.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务器类型注解
 * 用于标记服务器环境类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerType {
    /**
     * 测试服务器
     */
    int TEST = 1;

    /**
     * 正式服务器
     */
    int PRODUCTION = 3;
}

package com.quaviro.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 角色事件类型注解
 * 用于标记角色相关的事件类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RoleEventType {
    /**
     * 角色创建事件
     */
    int ROLE_CREATE = 1;

    /**
     * 角色升级事件
     */
    int ROLE_UPGRADE = 2;

    /**
     * 角色登录事件
     */
    int ROLE_LOGIN = 3;
}

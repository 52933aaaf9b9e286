/*
 * Holds the role and server fields the game reports, each a plain string with no checks. Every
 * setter returns this, so all fields can be set in one chained call.
 */
package com.quaviro.sdk.bean;

/**
 * 角色信息, reported on role creation, level-up and login.
 */
public class RoleEventOptions {

    /**
     * Fields that are never set stay null, and their getters return null.
     */
    private String roleId;
    private String roleName;
    /**
     * The level is a string like the other fields; nothing here parses or checks it.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public RoleEventOptions setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleEventOptions setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public RoleEventOptions setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleEventOptions setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleEventOptions setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}

// Stand-in for the MkSDK sign-in and billing SDK, which can't be had here: a game role report.
package com.mk.sdk.models.biz.output;

public class MKRole {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String loginTime;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }

    public String getRoleId() { return roleId; }
    public String getServerId() { return serverId; }
    public String getRoleLevel() { return roleLevel; }
    public String getLoginTime() { return loginTime; }
}

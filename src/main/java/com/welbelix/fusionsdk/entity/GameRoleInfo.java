/*
 * Role data built only through getInstance, which parses the JSON leniently and never throws. A
 * null or malformed string is replaced by an empty object, so every string comes back "" and both
 * ints 0; metric is kept exactly as passed.
 */
package com.welbelix.fusionsdk.entity;

import org.json.JSONObject;

/**
 * 游戏角色信息, 由 submitGameData 的 json 解析而来
 * json 字段: roleId, roleName, roleLevel, serverId, serverName, dataType
 */
public class GameRoleInfo {
    /**
     * Taken from the metric argument, never from the JSON.
     */
    private String metric;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;
    private int dataType;

    /**
     * 解析失败的字段保持为空值, 不抛出异常
     */
    public static GameRoleInfo getInstance(String metric, String jsonString) {
        GameRoleInfo info = new GameRoleInfo();
        info.metric = metric;
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            json = new JSONObject();
        }
        // optString also turns numbers into text, so {"roleId":7} yields "7".
        info.roleID = json.optString("roleId");
        info.roleName = json.optString("roleName");
        info.roleLevel = json.optString("roleLevel");
        // optInt accepts a numeric string as well, so "12" gives 12, while a non-numeric value
        // such as "s1" gives 0.
        info.serverID = json.optInt("serverId");
        info.serverName = json.optString("serverName");
        info.dataType = json.optInt("dataType");
        return info;
    }

    public String getMetric() {
        return metric;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getDataType() {
        return dataType;
    }
}

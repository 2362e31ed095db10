package com.tellelix.entity;

/**
 * A role event from the game. type: 0 create role, 1 enter game, 2 level changed.
 */
public class MidEventParams {
    public int type;
    public String userId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String extern;
    public String roleCreateTime;
    public String currentTime;
}

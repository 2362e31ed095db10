/*
 * Stand-in for the LY channel SDK (com.ly.sdk): one role report.
 */
package com.ly.sdk;

public class UserExtraData {
    private int dataType;
    private int moneyNum;
    private int serverID;
    private long roleLevelUpTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private String vip;
    private String power;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(String vip) { this.vip = vip; }
    public void setPower(String power) { this.power = power; }

    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + ", vip=" + vip
                + ", power=" + power + ", moneyNum=" + moneyNum + ", roleLevelUpTime=" + roleLevelUpTime + "}";
    }
}

package com.tellelix.entity;

/**
 * One recharge from the game. price is in yuan.
 */
public class MidPayParams {
    public String userId;
    public String orderId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String productId;
    public String productName;
    public String description;
    public float price;
    public int buyCount;
}

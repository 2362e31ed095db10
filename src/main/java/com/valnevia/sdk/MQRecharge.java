/*
 * Holds one purchase order parsed from a JSON string. jsonStringToRecharge copies each known key
 * it finds into the matching public field. Absent keys leave the Java defaults: null, 0, 0.0 or
 * false. A JSON error shows a toast on the SDK activity and returns the partly filled object
 * instead of null.
 */
package com.valnevia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MQRecharge
{
    public String productId;
    public String productName;
    public String orderId;
    public int curNum;
    public int buyNum;
    public int presentNum;
    public double price;
    public int serverId;
    public String serverName;
    public String roleId;
    public String userId;
    public int playerLevel;
    public String playerName;
    public int vipLevel;
    public String notifyUrl;
    public String extData;
    public boolean monthCard;
    public String time;

    /**
     * Keys are matched with their exact case and checked with has before reading, so a missing key
     * is skipped. A value of the wrong type throws, which stops parsing at that key. Example:
     * {"ProductID":"p1","CurNum":"abc","Price":6} gives productId "p1", curNum 0 and price 0.0.
     */
    public static MQRecharge jsonStringToRecharge(String jsonStr)
    {
        // The raw string is logged before parsing, so it is recorded even when parsing fails.
        MQUtils.dumpD("recharge src: " + jsonStr);

        MQRecharge recharge = new MQRecharge();

        try
        {
            JSONObject object = new JSONObject(jsonStr);

            if (object.has("ProductName"))
            {
                recharge.productName = object.getString("ProductName");
            }

            if (object.has("ProductID"))
            {
                recharge.productId = object.getString("ProductID");
            }

            if (object.has("OrderID"))
            {
                recharge.orderId = object.getString("OrderID");
            }

            if (object.has("CurNum"))
            {
                recharge.curNum = object.getInt("CurNum");
            }


            if (object.has("BuyNum"))
            {
                recharge.buyNum = object.getInt("BuyNum");
            }


            if (object.has("PresentNum"))
            {
                recharge.presentNum = object.getInt("PresentNum");
            }


            if (object.has("Price"))
            {
                recharge.price = object.getDouble("Price");
            }


            if (object.has("ServerID"))
            {
                recharge.serverId = object.getInt("ServerID");
            }


            if (object.has("ServerName"))
            {
                recharge.serverName = object.getString("ServerName");
            }


            if (object.has("RoleID"))
            {
                recharge.roleId = object.getString("RoleID");
            }


            if (object.has("UserID"))
            {
                recharge.userId = object.getString("UserID");
            }


            if (object.has("PlayerLevel"))
            {
                recharge.playerLevel = object.getInt("PlayerLevel");
            }


            if (object.has("PlayerName"))
            {
                recharge.playerName = object.getString("PlayerName");
            }


            if (object.has("PlayerVipLevel"))
            {
                recharge.vipLevel = object.getInt("PlayerVipLevel");
            }


            if (object.has("NotifyUrl"))
            {
                recharge.notifyUrl = object.getString("NotifyUrl");
            }


            if (object.has("ExtData"))
            {
                recharge.extData = object.getString("ExtData");
            }


            if (object.has("MothCard"))
            {
                // The key is read as "MothCard". Only the integer 1 sets monthCard to true; 0, 2
                // or any other number gives false.
                recharge.monthCard = object.getInt("MothCard") == 1;
            }


            if (object.has("Time"))
            {
                recharge.time = object.getString("Time");
            }
        }
        catch (JSONException e)
        {
            // The exception text is shown to the user as a toast through IBase, and the caller
            // still receives a non-null object.
            IBase base = IBase.getInstance();
            base.getMQUtils().showToast(base.getMQActivity(), e.toString());

            e.printStackTrace();
        }

        return recharge;
    }
}

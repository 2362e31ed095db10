/*
 * Checks anti-addiction limits against the local server: a minor's play time is merged across
 * devices and ends play at the daily limit, and a tourist is stopped after an hour or at night.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.tellelix.common.MidCache;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Anti-addiction: play hours, a minor's daily time kept with the server, a tourist's hour. */
public class LimitOwnTest extends OwnSdkTest {
    /** Another device of the same player reported this much play today. */
    private static void playedElsewhere(String uid, int millis) throws Exception {
        // Posts form fields to the server the SDK talks to, whose address comes from the
        // tellelix.api.host system property.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("tellelix.api.host")
                + "/antiAddiction/updateOnlineTime").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("uid=" + uid + "&onlineTime=" + millis).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for it to finish.
        post.getResponseCode();
        post.disconnect();
    }

    @Test
    public void minorsDailyTimeIsMergedWithTheServerAndEndsPlay() throws Exception {
        registerAndVerify("110105201201010015");
        dialogSaying(dialogText());
        String uid = MidCache.getCache("mid_login_info", MidLoginInfo.class).uid;
        waitFor(() -> serverGot("/antiAddiction/updateOnlineTime", "uid=" + uid));
        MQHelper.JniLogout();
        idle(1000);
        playedElsewhere(uid, 80 * 60 * 1000);
        loginMenu();
        idle(3500);
        // The fresh session reports zero time of its own, so reaching the limit depends on the SDK
        // taking the server's 80 minutes.
        waitFor(() -> serverGot("/antiAddiction/updateOnlineTime", "onlineTime=0, uid=" + uid));
        settle();
        // 80 + 11 = 91 minutes, past the 1.5 hours the limit dialog names for a normal day.
        idle(11 * 60 * 1000);
        dialogSaying("根据国家相关规定，未成年用户游戏时长，法定节假日（不包含双休日）每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，您今日的游戏时长已达上限。")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(gameGot("NativeDestroy()"));
    }

    private static String dialogText() {
        return "尊敬的玩家您好，根据国家相关规定，您已被纳入防沉迷系统，具体规则如下：\n1、未成年用户游戏登录时间，每日22:00至次日8:00未成年人用户不可登录游戏。\n2、未成年用户游戏时长，法定节假日（不包含双休日）每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n3、未满8周岁的用户，不提供付费服务。\n4、8周岁以上未满16周岁的用户，单次付费金额为最大50元，月累计付费金额最大为200元。\n5、16周岁以上未满18周岁的用户，单次付费金额为最大100元，月累计付费金额最大为400元。";
    }

    @Test
    public void touristWhoseHourIsOverMayLeaveTheGame() {
        touristHourOver();
        click(IdFactory.exitGameId());
        assertTrue(gameGot("NativeDestroy()"));
    }

    @Test
    public void touristIsSentAwayAtNight() {
        // atHour(23) sets the local time to 23:30, inside the night hours the dialog names.
        atHour(23);
        visitor();
        dialogSaying(NIGHT);
    }
}

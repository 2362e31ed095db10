/*
 * Enforces daily play-time limits for tourists and under-18 accounts. startLimit picks a path from
 * the login info: tourists restore a cached counter with a one-hour limit, while verified minors
 * get a 90-minute limit, or three hours on holidays, and reconcile a per-uid daily counter with
 * the server. While play is still under the limit, a MidCountDownTimer drives onTick, which adds
 * 10 seconds per tick, saves the total, rechecks the limits and reports to the server every five
 * minutes. setListener creates the single instance and must run before getInstance and startLimit,
 * because outside isWithinPlayHours the listener is called without a null check.
 */
package com.tellelix.sdk.limit;

import android.text.TextUtils;

import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCache;
import com.tellelix.common.MidCountDownTimer;
import com.tellelix.log.MidLog;
import com.tellelix.request.IMidRequestHandler;
import com.tellelix.request.RequestClient;
import com.tellelix.request.RequestFactory;
import com.tellelix.sdk.core.AuthRecord;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.rna.entity.MidOnlineInfo;

import java.util.Calendar;

public final class UnderAgeLimit implements MidCountDownTimer.TickListener {
    private static UnderAgeLimit instance;
    /**
     * Shared by all instances and created lazily by getRequestClient on the first report.
     */
    private static RequestClient requestClient;
    /** Noop handler for fire-and-forget online-time reports. */
    private static final IMidRequestHandler<MidOnlineInfo> noopHandler = new IMidRequestHandler<MidOnlineInfo>() {
        @Override
        public void OnSuccess(MidOnlineInfo result) { }

        @Override
        public void OnFail(Exception e) { }
    };
    private AgeLimitListener listener;
    private MidCountDownTimer timer;
    /**
     * Daily cap in milliseconds; 5400000 is 90 minutes. The start paths overwrite it with 3600000
     * (one hour) for tourists, or with 10800000 (three hours) or 5400000 for minors.
     */
    private int limitMillis = 5400000;
    private boolean isTourist = false;
    /**
     * Accumulated play time for the current period; pendingMillis counts the part not yet reported
     * to the server.
     */
    private int onlineMillis = 0;
    private int pendingMillis = 0;
    private String uid = "";
    /**
     * restoreCache points timeKey at a single key not tied to any uid, while readLocalOnlineInfo
     * sets per-uid keys; dayKey is set only on the per-uid path.
     */
    private String timeKey;
    private String dayKey;

    private UnderAgeLimit() {
    }

    public static void setListener(AgeLimitListener listener) {
        // Each call replaces the singleton, discarding the earlier instance's timer reference and
        // counters.
        instance = new UnderAgeLimit();
        instance.listener = listener;
    }

    /** Apply a fetched online-time record: update counters/cache and (re)start enforcement. */
    private void applyOnlineInfo(MidOnlineInfo info) {
        // The day is stored alongside the total so a later readLocalOnlineInfo can detect a new
        // day.
        onlineMillis = info.online;
        MidCache.putSharedInt(dayKey, info.dayOfYear);
        MidCache.putSharedInt(timeKey, onlineMillis);
        // isOverLimit returns true while play may continue, so the timer starts only below the
        // limit and inside play hours.
        if (isOverLimit(onlineMillis)) {
            startTimer();
        }
    }

    /** Push the online time to the server and hand its response to {@code handler}. */
    private static void requestOnlineTime(String uid, int onlineTime, IMidRequestHandler<MidOnlineInfo> handler) {
        RequestClient client = getRequestClient();
        // Online time and uid are passed as positional arguments, and the response is handed to
        // the handler typed as MidOnlineInfo.
        client.getRequest("MidPushOnlineTime").send(new Object[]{onlineTime, uid}, MidOnlineInfo.class, handler);
    }

    /**
     * Returns true only when counting should continue: inside play hours and below limitMillis. At
     * or past the limit it notifies the listener and returns false. Tourists get onLimitReached and
     * no server report.
     */
    private boolean isOverLimit(int millis) {
        if (isWithinPlayHours()) {
            // Example: with limitMillis 5400000, millis 5400000 reaches the limit, while 5390000
            // keeps counting.
            if (millis >= limitMillis) {
                if (isTourist) {
                    listener.onLimitReached();
                    return false;
                }
                // Reports the field onlineMillis, not the millis argument, as the final total
                // before exiting.
                requestOnlineTime(uid, onlineMillis, noopHandler);
                listener.onLimitExit("根据国家相关规定，未成年用户游戏时长，法定节假日（不包含双休日）每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，您今日的游戏时长已达上限。");
                return false;
            }
            return true;
        }
        return false;
    }

    private void checkUnderAge(MidLoginInfo info) {
        // Only accounts with hasIdAuth equal to 1 are checked; any other value applies no limit.
        if (info.hasIdAuth != 1) {
            return;
        }
        if (info.isNewIdAuth) {
            AuthRecord.reportIdAuth(info.uid);
        }
        // idAuth 2 with an age under 18 blocks entry outright; other minors get the timed limit
        // below.
        if (info.idAuth == 2 && info.age < 18) {
            listener.onLimitExit("尊敬的玩家：\n\n您好，根据实名认证信息，您属于18岁以下的用户，本游戏禁止18岁以下用户进入游戏。");
            return;
        }
        if (info.age < 18) {
            LoadingDialog.showMessageDialog("防沉迷提示", "尊敬的玩家您好，根据国家相关规定，您已被纳入防沉迷系统，具体规则如下：\n1、未成年用户游戏登录时间，每日22:00至次日8:00未成年人用户不可登录游戏。\n2、未成年用户游戏时长，法定节假日（不包含双休日）每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n3、未满8周岁的用户，不提供付费服务。\n4、8周岁以上未满16周岁的用户，单次付费金额为最大50元，月累计付费金额最大为200元。\n5、16周岁以上未满18周岁的用户，单次付费金额为最大100元，月累计付费金额最大为400元。");
            // Outside play hours, isWithinPlayHours has already told the listener to exit, so no
            // counter is set up.
            if (isWithinPlayHours()) {
                MidLog.d("MidUnderAgeLimit underAgeLimit");
                limitMillis = info.isHoliday ? 10800000 : 5400000;
                uid = info.uid;
                syncOnlineInfo();
            }
        }
    }

    /** Returns true only during the allowed play window (08:00–21:59) and cancels the timer otherwise. */
    private boolean isWithinPlayHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 8 through 21 pass: 21:59 is allowed, while 22:00 and 07:59 are not.
        if (hour < 22 && hour >= 8) {
            return true;
        }
        // Every call outside the window, including the ones from onTick, cancels the timer and
        // notifies the listener.
        cancelTimer();
        if (listener != null) {
            listener.onLimitExit("根据国家相关政策，游客/未成年用户在每日22：00~次日8:00期间不能登录");
        }
        return false;
    }

    /** Once 5 minutes of play have accumulated since the last report, push the online time to the server. */
    private void syncIfDue() {
        // 300000 ms is five minutes, that is 30 ticks of 10000 ms; tourists are never reported, so
        // their pending time only grows.
        if (!isTourist && pendingMillis >= 300000) {
            pendingMillis = 0;
            requestOnlineTime(uid, onlineMillis, noopHandler);
        }
    }

    private static RequestClient getRequestClient() {
        if (requestClient == null) {
            requestClient = RequestFactory.create("com.tellelix.sdk.request.factory");
        }
        return requestClient;
    }

    public static UnderAgeLimit getInstance() {
        if (instance == null) {
            MidLog.d("MidUnderAgeLimit uninitialized");
        }
        return instance;
    }

    private boolean restoreCache() {
        timeKey = "mid.sdk.time;'~`；'";
        int cacheTime = MidCache.getSharedInt(timeKey);
        long cacheTimeStamp = MidCache.getSharedLong("mid.sdk.time.stamp;'~`；'");
        long currentTimeStamp = System.currentTimeMillis();
        MidLog.d("MidUnderAgeLimit cacheTimeStamp:" + cacheTimeStamp);
        MidLog.d("MidUnderAgeLimit currentTimeStamp:" + currentTimeStamp);
        MidLog.d("MidUnderAgeLimit cacheTime:" + cacheTime);
        // A missing or negative cached value is normalised to 0 in memory and in storage.
        if (cacheTime <= 0) {
            cacheTime = 0;
            MidCache.putSharedInt(timeKey, 0);
        }
        onlineMillis = cacheTime;
        // The stamp is written only when absent or on reset, so it marks the start of a 15-day
        // window rather than the last session.
        if (cacheTimeStamp <= 0) {
            cacheTimeStamp = currentTimeStamp;
            MidCache.putSharedLong("mid.sdk.time.stamp;'~`；'", currentTimeStamp);
        }
        // Whole days by integer division. For example, a stamp 16 days and 3 hours old gives 16,
        // which exceeds 15 and clears the counter, while exactly 15 days keeps it.
        long days = (currentTimeStamp - cacheTimeStamp) / 86400000;
        MidLog.d("MidUnderAgeLimit day:" + days);
        if (days > 15) {
            onlineMillis = 0;
            MidCache.putSharedInt(timeKey, 0);
            MidCache.putSharedLong("mid.sdk.time.stamp;'~`；'", currentTimeStamp);
        }
        return isOverLimit(onlineMillis);
    }

    /** Build a baseline record from local cache: today's online time, reset if it is a new day. */
    private MidOnlineInfo readLocalOnlineInfo() {
        timeKey = "mid.sdk." + uid + ".time;'~`；'";
        dayKey = "mid.sdk." + uid + ".day;'~`；'";
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int cachedDay = MidCache.getSharedInt(dayKey);
        int cachedTime = MidCache.getSharedInt(timeKey);
        MidOnlineInfo info = new MidOnlineInfo();
        info.dayOfYear = today;
        // A different day of year or a non-positive value starts today's count at zero; for
        // example, cachedDay 100 with today 101 resets it.
        if (cachedTime <= 0 || today != cachedDay) {
            cachedTime = 0;
        }
        info.online = cachedTime;
        MidLog.d("readUnderAgeCacheTimeByLocal localInfo: dayOfYear=" + info.dayOfYear + ",online=" + info.online);
        return info;
    }

    /** Load today's baseline from local cache, then reconcile with the server record. */
    private void syncOnlineInfo() {
        final MidOnlineInfo localInfo = readLocalOnlineInfo();
        requestOnlineTime(uid, localInfo.online, new IMidRequestHandler<MidOnlineInfo>() {
            @Override
            public void OnSuccess(MidOnlineInfo result) {
                // The larger of the local and server totals wins, so neither side can lower the
                // count; on failure, the local value alone is used.
                if (result.online > localInfo.online) {
                    localInfo.online = result.online;
                }
                applyOnlineInfo(localInfo);
            }

            @Override
            public void OnFail(Exception e) {
                applyOnlineInfo(localInfo);
            }
        });
    }

    private void startTimer() {
        timer = new MidCountDownTimer(10000L, this);
        timer.start();
    }

    private void startTouristLimit() {
        if (isWithinPlayHours()) {
            MidLog.d("MidUnderAgeLimit tourLimit");
            limitMillis = 3600000;
            // restoreCache returns true only when counting should continue, so the timer starts
            // only below the one-hour limit.
            boolean isOverLimit = restoreCache();
            if (isOverLimit) {
                startTimer();
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adds a fixed 10000 ms per tick and writes the total to the cache at once, so
        // restoreCache or readLocalOnlineInfo can pick it up later.
        onlineMillis += 10000;
        MidCache.putSharedInt(timeKey, onlineMillis);
        pendingMillis += 10000;
        MidLog.d("MidUnderAgeLimit onTick time=" + onlineMillis);
        // The result is ignored here; at the limit or outside play hours, isOverLimit notifies the
        // listener itself.
        isOverLimit(onlineMillis);
        syncIfDue();
    }

    public void startLimit(MidLoginInfo info) {
        // Resetting the pending time and cancelling any running timer lets startLimit be called
        // again for a new login.
        pendingMillis = 0;
        MidLog.d("MidUnderAgeLimit start");
        if (timer != null) {
            timer.cancel();
        }
        // Null login info, or an idAuth of 0 or less, applies no limit.
        if (info == null || info.idAuth <= 0) {
            return;
        }
        // An empty userName marks a tourist login.
        if (TextUtils.isEmpty(info.userName)) {
            MidLog.d("MidUnderAgeLimit start tourLimit");
            isTourist = true;
            if (info.isNewIdAuth) {
                AuthRecord.reportTourIdAuth(info.uid);
            }
            startTouristLimit();
            return;
        }
        MidLog.d("MidUnderAgeLimit start underAgeLimit");
        isTourist = false;
        checkUnderAge(info);
    }

    public void cancelTimer() {
        // Does nothing when no timer has been started yet.
        if (timer != null) {
            timer.cancel();
        }
    }
}

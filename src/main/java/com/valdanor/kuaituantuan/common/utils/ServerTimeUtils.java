/*
 * Estimates server time as a stored server timestamp plus the monotonic time elapsed since it was
 * stored, so changes to the device clock do not shift the result. Until setServerTime is called,
 * the base is the device clock at class load.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.os.SystemClock;

import com.valdanor.im.logger.Log;

/**
 * time utils
 */
public class ServerTimeUtils {

    public static long serverTimeBase = System.currentTimeMillis();
    public static long elapsedRealtimeBase = SystemClock.elapsedRealtime();

    /**
     * 取服务器当前的时间
     *
     * @return 服务器当前时间
     */
    synchronized public static long getServerTime() {
        // 从设置时间基准到现在的时间差
        long timeDiff = (SystemClock.elapsedRealtime() - ServerTimeUtils.elapsedRealtimeBase);
        // 服务器绝对时间 + 时间差 = 现在的服务器时间
        return ServerTimeUtils.serverTimeBase + timeDiff;
    }

    /**
     * 用服务器时间设置时间基准
     *
     * @param ts 服务器现在时间
     */
    synchronized public static void setServerTime(long ts) {
        ServerTimeUtils.serverTimeBase = ts; // 服务器时间
        // Both bases are set together under the class lock, so getServerTime never pairs a new
        // server time with an old elapsed base; e.g. set to 1000 and read 250 ms later gives 1250.
        ServerTimeUtils.elapsedRealtimeBase = SystemClock.elapsedRealtime();
        Log.i("SyncServerTime", "currentServerTime:%d", serverTimeBase);
    }
}

/*
 * Holds four process-wide int settings as mutable statics: a count and an hour for consume logs
 * and for bury logs, defaulting to 50 and 2. They are read and replaced through static getters and
 * setters.
 */
package com.prinenor.mspcore.log;

public class LogParamsUtils {
    private static int consumeCount = 50 ;
    private static int consumeHour = 2 ;

    private static int buryCount = 50 ;
    private static int buryHour = 2 ;

    public static int getConsumeCount() {
        return consumeCount;
    }

    /**
     * Setters store any int unchecked, so zero or negative values are kept as given and returned
     * by every later getter call.
     */
    public static void setConsumeCount(int consumeCount) {
        LogParamsUtils.consumeCount = consumeCount;
    }

    public static int getConsumeHour() {
        return consumeHour;
    }

    public static void setConsumeHour(int consumeHour) {
        LogParamsUtils.consumeHour = consumeHour;
    }

    public static int getBuryCount() {
        return buryCount;
    }

    public static void setBuryCount(int buryCount) {
        LogParamsUtils.buryCount = buryCount;
    }

    public static int getBuryHour() {
        return buryHour;
    }

    public static void setBuryHour(int buryHour) {
        LogParamsUtils.buryHour = buryHour;
    }
}

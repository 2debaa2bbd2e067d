/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" text and pulls every such timestamp out of a
 * free-form range string, handing each match to LogUpload.stringToDate for parsing.
 */
package com.prinenor.mspcore.utils;

import com.prinenor.mspcore.log.LogUpload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dates as the logs write them: "yyyy-MM-dd HH:mm:ss". */
public class TimeUtils {
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    public static String getCurrDate(long millis) {
        // SimpleDateFormat is not thread-safe, so a fresh one per call avoids sharing it;
        // Locale.ROOT keeps the output independent of the device language, and the default time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** Every date in the range text, in order, e.g. "2026-12-01 00:00:00,2026-12-02 00:00:00". */
    public static Date[] parseDate(String timeRange) {
        List<Date> dates = new ArrayList<>();
        Matcher matcher = DATE.matcher(timeRange);
        while (matcher.find()) {
            dates.add(LogUpload.stringToDate(matcher.group()));
        }
        // A range with no match, such as an empty string, yields an empty array rather than null.
        return dates.toArray(new Date[0]);
    }
}

/*
 * Formats the current moment as a fourteen-digit local timestamp, year down to second, used for
 * default file names.
 */
package com.prinenor.mspbridgeplugin;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HadesDateUtils {
    public static String getCurrTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }
}

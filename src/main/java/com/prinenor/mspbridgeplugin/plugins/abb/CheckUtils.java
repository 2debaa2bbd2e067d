/*
 * Null checks: isNullOrEmpty treats a zero-length string like null, but a string of only
 * whitespace counts as content.
 */
package com.prinenor.mspbridgeplugin.plugins.abb;

public class CheckUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}

/*
 * Stand-in for Realm's JsonUtils (0.8x): turns a date given as a JSON string into a Date. Only
 * the generated proxies' JSON readers call it.
 */
package io.realm.internal.android;

import java.util.Date;

public class JsonUtils {
    /** Reads a string of milliseconds since the epoch, e.g. "86400000"; null or "" gives null. */
    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        return new Date(Long.parseLong(date));
    }
}

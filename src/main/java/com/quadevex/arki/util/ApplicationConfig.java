/*
 * Holds two public, reassignable static URL strings: an event server base and a membership main
 * page.
 */
package com.quadevex.arki.util;

public class ApplicationConfig {
    // CONSOLE
    public static String EVENT_SERVER_URL = "http://console.vendor.example:9987/";
    public static String BALANCE_MEMBERSHIP_MAIN_URL = "http://app.vendor.example/balance_membership/main.html";
}

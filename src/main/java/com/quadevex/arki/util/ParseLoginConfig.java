package com.quadevex.arki.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Login configuration. The ES server URLs end with "/" and are set from res/values/settings.xml
 * when the application starts; they stay mutable, as the body-balance screen swaps them.
 */
public class ParseLoginConfig {
    public static String ES_SERVER_URL;
    public static String ES_LOGIN_SERVER_URL;

    public static ParseLoginConfig fromBundle(Bundle bundle, Context context) {
        return new ParseLoginConfig();
    }
}

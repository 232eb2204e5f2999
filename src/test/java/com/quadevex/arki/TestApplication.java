package com.quadevex.arki;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under Robolectric. Robolectric makes a new application for each test but keeps static
 * fields, so before the app's own onCreate this clears what a new process would not have: Parse's
 * and Facebook's set-up and the app's singletons, which hold the application that made them.
 */
public class TestApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            if ((Boolean) call("isInitialized")) {
                // its offline queue never got a connectivity notifier here, and can't be stopped
                set("com.parse.Parse", "eventuallyQueue", null);
                call("destroy");
            }
            set("com.parse.ParseFacebookUtils", "isInitialized", false);
            set("com.facebook.FacebookSdk", "sdkInitialized", Boolean.FALSE);
            set("com.facebook.AccessTokenManager", "instance", null);
            set("com.quadevex.arki.manager.DBManager", "uniqueinstance", null);
            set("com.quadevex.arki.util.SleepDataSharedpreference", "instance", null);
            set("com.quadevex.arki.util.ApplicationSingleton", "instance", null);
            set("com.quadevex.arki.bluetooth.operator.SyncPropertyManager", "manager", null);
            set("com.quadevex.arki.countrycode.CountryMaster", "instance", null);
            set("com.quadevex.arki.util.DATAUTIL", "loginFAcebookTag", 0);
            // the Bluetooth handler is made once per process, on the main thread
            Constructor<?> handler = Class.forName("com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler")
                    .getDeclaredConstructor();
            handler.setAccessible(true);
            set("com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler", "instance", handler.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Object call(String parseMethod) throws Exception {
        Method method = Class.forName("com.parse.Parse").getDeclaredMethod(parseMethod);
        method.setAccessible(true);
        return method.invoke(null);
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}

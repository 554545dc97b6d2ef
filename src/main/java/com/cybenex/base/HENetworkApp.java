/*
 * Stores the Application object in a static field from its constructor, so getContext can return
 * it from anywhere; before construction it returns null.
 */
package com.cybenex.base;

import android.app.Application;
import android.content.Context;

public class HENetworkApp extends Application {


    public static int appCounter;

    public static HENetworkApp instance;

    public HENetworkApp() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}

/*
 * Keeps the Application in static fields so non-UI helpers can reach it: getInstance builds the
 * holder only on its first call, and getApplication throws a ServerException until that has
 * happened.
 */
package app.helpers;

import android.app.Application;

import app.error.ServerException;

public class AppContextHolder {

    public static AppContextHolder instance;
    public static Application application;

    public AppContextHolder(Application application) {
        AppContextHolder.application = application;
    }

    public static AppContextHolder getInstance(Application application) {
        if (instance == null) {
            instance = new AppContextHolder(application);
        }
        return instance;
    }

    public static Application getApplication() throws Exception {
        if (instance == null) {
            throw new ServerException("ContextSingletone must be initialize");
        }
        return application;
    }
}

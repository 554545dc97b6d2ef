package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors of the app. Network work (such as downloading an update) runs on a small
 * fixed pool.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor networkIO;

    private AppExecutors() {
        networkIO = Executors.newFixedThreadPool(3);
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    /**
     * Executor for network calls and downloads.
     */
    public Executor networkIO() {
        return networkIO;
    }
}

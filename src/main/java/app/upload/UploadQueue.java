/*
 * Lazily created, process-wide holder for pending Retrofit upload calls, with a semaphore of ten
 * permits for callers to acquire.
 */
package app.upload;

import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class UploadQueue {
    public static UploadQueue instance;
    public Semaphore slots = new Semaphore(10);
    public List<Call<ResponseBody>> callbacks = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UploadQueue getInstance() {
        if (instance == null) {
            instance = new UploadQueue();
        }
        return instance;
    }

    public void reset() {

    }

    public void addCallback(Call<ResponseBody> callback) {
        callbacks.add(callback);
    }

    public int size() {
        // Returns -1 only if the list field has been set to null.
        return callbacks != null ? callbacks.size() : -1;
    }


    public void removeCallback(Call<ResponseBody> callback) {
        try {
            // Removes the first call equal to the argument; an absent call leaves the list
            // unchanged.
            callbacks.remove(callback);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}

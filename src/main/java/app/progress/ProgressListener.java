package app.progress;

/**
 * Told which row of an action sheet was tapped, so the row can show its progress.
 */
public interface ProgressListener {

    void onProgress(int position);
}

/*
 * Reports progress as an item index, an item count and in-item progress.
 */
package ui.callbacks;

public interface ProgressCallback {
    void onProgressChanged(int currentIndex, int totalItems, float itemProgress);
}

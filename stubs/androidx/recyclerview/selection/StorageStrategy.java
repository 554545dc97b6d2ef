// Stand-in for androidx.recyclerview.selection.StorageStrategy of androidx
// recyclerview-selection, which the registry does not serve (1.1.0 and 1.0.0 both refused).
package androidx.recyclerview.selection;

import android.os.Parcelable;

/**
 * Says what kind of keys a selection holds, so that it could be kept in a saved state.
 */
public class StorageStrategy<K> {
    private final Class<K> keyType;

    private StorageStrategy(Class<K> keyType) {
        this.keyType = keyType;
    }

    /**
     * Storage for keys that are Parcelables of the given type.
     */
    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(Class<K> type) {
        return new StorageStrategy<>(type);
    }
}

// Stand-in for androidx.recyclerview.selection.Selection of androidx recyclerview-selection,
// which the registry does not serve (1.1.0 and 1.0.0 both refused).
package androidx.recyclerview.selection;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The keys that are selected, in the order they were selected. Only the tracker changes it.
 */
public class Selection<K> implements Iterable<K> {
    final Set<K> keys = new LinkedHashSet<>();

    Selection() {
    }

    public int size() {
        return keys.size();
    }

    @Override
    public Iterator<K> iterator() {
        return Collections.unmodifiableSet(keys).iterator();
    }
}

/*
 * Iterates a map's entries, holding a countdown index into its entry list and a lazily created
 * iterator over its overflow map; remove is not supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Returns the overflow map's entries first, then the listed entries from last to first.
 */
public final class MergedEntryIterator implements Iterator {
    public int index;
    public Iterator iterator;
    public final EntryListMap map;

    public MergedEntryIterator(EntryListMap map) {
        this.map = map;
        // Starts one past the last list slot; next pre-decrements, so a list of size 3 yields
        // indexes 2, 1 then 0.
        this.index = EntryListMap.getEntryList(map).size();
    }

    public MergedEntryIterator(EntryListMap map, EntryIteratorAccessor accessor) {
        this(map);
    }

    @Override
    public final boolean hasNext() {
        // If the list has shrunk below the index, or the index has reached 0, only the overflow
        // iterator decides whether more remain.
        if (this.index > 0 && this.index <= EntryListMap.getEntryList(map).size()) {
            return true;
        }
        return entryIterator().hasNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final Iterator entryIterator() {
        // Created on first use, so the overflow map's entry set is only read once iteration
        // begins.
        if (this.iterator == null) {
            this.iterator = EntryListMap.getOverflowMap(map).entrySet().iterator();
        }
        return this.iterator;
    }

    @Override
    public final Object next() {
        if (entryIterator().hasNext()) {
            return (Map.Entry) entryIterator().next();
        }
        return (Map.Entry) EntryListMap.getEntryList(map).get(--this.index);
    }
}

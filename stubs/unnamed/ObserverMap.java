// Stand-in for the lifecycle library's observer map: a linked list of observer entries in the
// order they were added, which ObservableData's owner links in directly.
package unnamed;

public final class ObserverMap {
    public ObserverEntry start;
    public ObserverEntry end;
    public int size;

    public ObserverEntry getEntry(Object key) {
        for (ObserverEntry entry = start; entry != null; entry = entry.next) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }
}

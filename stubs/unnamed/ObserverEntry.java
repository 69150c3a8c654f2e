// Stand-in for the lifecycle library's observer map entry: an observer, its wrapper, and its
// neighbours in the map.
package unnamed;

public final class ObserverEntry {
    public final Object key;
    public final Object value;
    public ObserverEntry next;
    public ObserverEntry previous;

    public ObserverEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

// Stand-in for the lifecycle library's always-active observer wrapper: once made active it hears
// the data's current value, if any, and every later one, each version once.
package unnamed;

public final class ForeverObserver {
    private final ObservableData data;
    private final ObservableData.Observer observer;
    private boolean active;
    private int lastVersion = -1;

    public ForeverObserver(ObservableData data, ObservableData.Observer observer) {
        this.data = data;
        this.observer = observer;
    }

    public void activeStateChanged(boolean newActive) {
        if (newActive == active) {
            return;
        }
        active = newActive;
        if (!active) {
            data.activeCount--;
            return;
        }
        if (data.activeCount++ == 0) {
            data.onActive();
        }
        considerNotify();
    }

    void considerNotify() {
        if (!active || lastVersion >= data.version) {
            return;
        }
        lastVersion = data.version;
        observer.onChanged(data.value);
    }
}

// Stand-in for the Kotlin standard library's synchronized lazy value: the initializer runs once,
// under a lock, and every thread then reads its result. An initializer that throws runs again on
// the next read.
package unnamed;

public final class SynchronizedLazy implements LazyValue {
    private static final Object UNSET = new Object();
    private NoArgFunction initializer;
    private volatile Object value = UNSET;

    public SynchronizedLazy(NoArgFunction initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        Object current = value;
        if (current != UNSET) {
            return current;
        }
        synchronized (this) {
            if (value == UNSET) {
                value = initializer.invoke();
                initializer = null;
            }
            return value;
        }
    }
}

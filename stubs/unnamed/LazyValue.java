// Stand-in for the Kotlin standard library's lazy value: computed on first read, then kept.
package unnamed;

public interface LazyValue {
    Object getValue();
}

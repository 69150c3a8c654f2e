// Stand-in for the Kotlin runtime's function type without arguments.
package unnamed;

@FunctionalInterface
public interface NoArgFunction {
    Object invoke();
}

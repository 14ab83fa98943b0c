/*
 * Supplies a value of type T on each get call.
 */
package util.provider;

public interface Provider<T> {
    T get();
}

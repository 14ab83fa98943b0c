/*
 * Joins ValueSource<V> and TwoArgFunction<D, E, V>, adding only a release method.
 */
package app.result;

import functions.TwoArgFunction;

public interface ResultVisitor<D, E, V> extends ValueSource<V>, TwoArgFunction<D, E, V> {
    void release();
}

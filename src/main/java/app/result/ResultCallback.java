/*
 * Joins ResultSource and ReturningFunction over the same type R and adds no members of its own.
 */
package app.result;

import base.ReturningFunction;

public interface ResultCallback<R> extends ResultSource<R>, ReturningFunction<R> {
}

/*
 * Callback with no arguments or result, run when some action fires.
 */
package app.alriren;

public interface ActionCallback {
    void execute();
}

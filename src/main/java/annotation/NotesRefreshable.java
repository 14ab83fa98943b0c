/*
 * Declares a single refresh callback with no arguments and no result.
 */
package annotation;

public interface NotesRefreshable {

    void refresh();
}

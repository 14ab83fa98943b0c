package app.alriren;

/**
 * Implemented by objects that can be asked to refresh themselves.
 */
public interface Refreshable {
    void refresh();
}

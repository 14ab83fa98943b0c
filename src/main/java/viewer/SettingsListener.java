/*
 * A single callback that carries no values, so anything that changed must be read from elsewhere.
 */
package viewer;

/** Told when a quick setting of the viewer changed, so that the pages are drawn again. */
public interface SettingsListener {
    void onSettingsChanged();
}

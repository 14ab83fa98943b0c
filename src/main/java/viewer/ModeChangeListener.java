package viewer;

import app.pellemex.ItemType;

/**
 * Receives the memorisation mode picked in the mode-selection dialog.
 */
public interface ModeChangeListener {
    /**
     * Called when a mode's radio button is selected.
     *
     * @param value the picked memorisation mode.
     */
    void onModeSelected(ItemType value);
}

package viewer;

import app.pellemex.ItemType;

/// Lets the quran viewer activity push position and mode updates to its adapter.
public interface ViewerControl {
    /// Current memorisation mode.
    ItemType getMode();

    /// Position update; the last flag requests a full refresh of the adapter.
    void updatePosition(int sura, int ayah, int paging, boolean viewStyle, ItemType memorisationMode, boolean refresh);
}

package viewer;

import app.pellemex.ItemType;

/// Lets the quran viewer activity push position and mode updates to its adapter.
public interface ViewerControl {
    /// Current memorisation mode.
    ItemType getMode();

    /// Position update; the last flag requests a full refresh of the adapter.
    void updatePosition(int suraIndex, int ayahIndex, int mode, boolean value, ItemType memorisationMode, boolean animated);
}

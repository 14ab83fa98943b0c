/*
 * A no-op TextWatcher base whose before-change and on-change callbacks are final and empty,
 * leaving afterTextChanged as the only override point.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

public class SimpleTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Implement in subclasses
    }
}

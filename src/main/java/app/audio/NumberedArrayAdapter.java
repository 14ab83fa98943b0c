/*
 * List adapter whose items read as a localized, one-based number followed by the stored text.
 */
package app.audio;

import androidx.fragment.app.FragmentActivity;

import app.common.BaseListAdapter;
import app.util.LocalizedNumbers;

public final class NumberedArrayAdapter extends BaseListAdapter<String> {
    public NumberedArrayAdapter(FragmentActivity activity, Object[] items) {
        super(activity, items);
    }

    @Override
    public final Object getItem(int position) {
        // Position 0 holding "Al-Fatiha" yields "1. Al-Fatiha", with the digit written in the
        // local numeral form.
        return LocalizedNumbers.formatLocalized(position + 1) + ". " + ((Object) super.getItem(position));
    }
}

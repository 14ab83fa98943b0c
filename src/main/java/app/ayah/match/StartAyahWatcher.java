/*
 * Keeps AyahTestFragment.pageStart in step with its field: each edit that parses as an integer
 * replaces it. Text that fails to parse, such as an empty field, leaves the previous pageStart in
 * place, because the NumberFormatException is caught and dropped.
 */
package app.ayah.match;

import android.text.Editable;
import android.text.TextWatcher;

import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

public final class StartAyahWatcher implements TextWatcher {
    public final AyahTestFragment fragment;

    public StartAyahWatcher(AyahTestFragment ayahTestFragment) {
        this.fragment = ayahTestFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            this.fragment.pageStart = Integer.parseInt(String.valueOf(editable));
        } catch (NumberFormatException unused) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}

/*
 * Adds nothing to DialogFragment but DEFAULT_STYLE, another name for STYLE_NORMAL.
 */
package app.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment in the default style, closed by a button that DispatchingClickListener serves.
 */
public class SimpleDialogFragment extends DialogFragment {
    public static final int DEFAULT_STYLE = DialogFragment.STYLE_NORMAL;
}

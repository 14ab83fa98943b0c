package viewer;

import android.content.DialogInterface;
import android.view.View;

/**
 * Sets the associated view's visibility to [View.VISIBLE] when the dialog is dismissed.
 */
public final class ShowOnDismissListener implements DialogInterface.OnDismissListener {
    public final View view;

    public ShowOnDismissListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by button, back or an outside tap, so the view returns
        // in each case.
        view.setVisibility(View.VISIBLE);
    }
}

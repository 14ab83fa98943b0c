/*
 * Forwards a button click to the holder's DialogInterface listener with the stored which value and
 * the controller's dialog, then dismisses that dialog.
 */
package app.widget;

import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final ThemedDialog.DialogController.Params holder;
    public final ThemedDialog.DialogController dialog;
    public final int which;

    public DialogButtonListener(ThemedDialog.DialogController.Params holder, ThemedDialog.DialogController dialog, int which) {
        this.holder = holder;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public final void onClick(View v) {
        DialogInterface.OnClickListener listener = this.holder.onClickListener;
        // The listener runs before dismiss, so it still sees the dialog open; a null listener
        // throws here and the dialog stays up.
        listener.onClick(this.dialog.dialog, this.which);
        this.dialog.dialog.dismiss();
    }
}

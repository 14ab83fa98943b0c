/*
 * Shows a cancellable dialog built from the contribute layout. Its contribute button opens the
 * given link and its close icon dismisses it. The window's gravity and animation style are set
 * before show(), and its size is set after.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;


import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.R;

public final class ContributeDialog {
    public static final void showContributeDialog(final Context $this$setupContributeDialog, String contributeLink) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied at
        // inflation time.
        final View view = LayoutInflater.from($this$setupContributeDialog).inflate(R.layout.dialog_contribute, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        Button btnContribute = (Button) view.findViewById(R.id.btn_contribute);
        // Kind 0 of LinkClickListener starts an ACTION_VIEW intent for contributeLink from this
        // context.
        btnContribute.setOnClickListener(new LinkClickListener(0, $this$setupContributeDialog, contributeLink));
        AlertDialog.Builder builderB = new AlertDialog.Builder($this$setupContributeDialog);
        builderB.setView(view);
        builderB.setCancelable(true);
        final Dialog $this$showContributeDialog = builderB.create();
        View ivClose = view.findViewById(R.id.iv_close);
        // The close icon needs the created dialog, so this listener can only be attached after
        // create().
        ivClose.setOnClickListener(v -> $this$showContributeDialog.dismiss());
        Window window = $this$showContributeDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            layoutParams.gravity = 80;
        }
        Window window2 = $this$showContributeDialog.getWindow();
        if (window2 != null) {
            // The animation style is set before show() so that the opening of the dialog already
            // uses it.
            window2.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        }
        $this$showContributeDialog.show();
        Window dialogWindow = $this$showContributeDialog.getWindow();
        if (dialogWindow != null) {
            // Set after show(), because the dialog's own setup during show can reset the window
            // size. The sheet spans the width and wraps its content's height, so it sits at the
            // bottom and slides up.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

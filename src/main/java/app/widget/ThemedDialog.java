/*
 * A Dialog whose window gets a transparent background, top-left gravity and no dimming, with these
 * settings applied in both its constructor and its DialogController. The controller is built last
 * in the constructor and holds the dialog and a LinearLayout that onCreate installs as content, so
 * that layout must be assigned before the dialog is first shown. Touches outside the window
 * dismiss it.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;

import org.dranerix.quranmemoriser.R;

public final class ThemedDialog extends Dialog implements DialogInterface {
    public final DialogController controller;

    public ThemedDialog(Context context, int theme) {
        super(context, resolveThemeId(context, theme));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 51 is Gravity.TOP | Gravity.LEFT (48 | 3), anchoring the window at the top-left corner.
        window.getAttributes().gravity = 51;
        // Flag 2 is FLAG_DIM_BEHIND; clearing it leaves the content behind the dialog undimmed.
        window.clearFlags(2);
        // 32 is FLAG_NOT_TOUCH_MODAL, which lets touches outside the window reach the windows
        // behind it.
        window.setFlags(32, 32);
        // 262144 is FLAG_WATCH_OUTSIDE_TOUCH, which delivers the ACTION_OUTSIDE events that
        // onTouchEvent uses to dismiss.
        window.setFlags(262144, 262144);
        getContext();
        Window window2 = getWindow();
        this.controller = new DialogController(this, window2);
    }

    // Values at or above 0x01000000 are already resource ids; otherwise use the theme's alert dialog theme.
    public static int resolveThemeId(Context context, int theme) {
        if (theme >= 16777216) {
            return theme;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
        // If the attribute is unset, resourceId stays 0 and Dialog falls back to its default
        // dialog theme.
        return typedValue.resourceId;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogController dialogController = this.controller;
        LinearLayout linearLayout = dialogController.contentView;
        // contentView has to be assigned on the controller before the dialog is first shown,
        // because onCreate installs whatever it holds at that moment.
        dialogController.dialog.setContentView(linearLayout);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 4 is MotionEvent.ACTION_OUTSIDE; returning false leaves the event unconsumed after
        // dismissing.
        if (event.getAction() == 4) {
            dismiss();
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies window settings to the dialog and carries the layout that becomes its content.
     */
    public static final class DialogController {
        public final Dialog dialog;
        public LinearLayout contentView;

        public DialogController(Dialog dialog, Window window) {
            this.dialog = dialog;
            // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView runs
            // later in onCreate.
            dialog.requestWindowFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getAttributes().gravity = 51;
            window.clearFlags(2);
        }

        public static final class Params {
            public int[] items;
            public DialogInterface.OnClickListener onClickListener;
            public DialogInterface.OnDismissListener onDismissListener;

            public Params(ContextThemeWrapper contextThemeWrapper) {
                LayoutInflater layoutInflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
            }
        }
    }
}

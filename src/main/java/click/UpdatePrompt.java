/*
 * Shows a dialog that offers an app update. Its positive button gets an UpdateClickListener
 * holding the activity, the store link and an UpdateAction, which logs the update_clicked event to
 * Analytics. The negative button has no listener, so it only dismisses the dialog.
 */
package click;

import androidx.appcompat.app.AlertDialog;

import analytics.Analytics;
import app.dialogs.UpdateClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.dranerix.quranmemoriser.MainActivity;
import org.dranerix.quranmemoriser.R;

/**
 * Offers a newer version of the app: Update opens its store link.
 */
public final class UpdatePrompt {

    public static void show(MainActivity activity, String marketLink) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_available)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update, new UpdateClickListener(activity, marketLink, new UpdateAction()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Run after the store link was opened. */
    public static final class UpdateAction implements Function0<Unit> {
        @Override
        public Unit invoke() {
            Analytics.logEvent("update_clicked");
            // A Function0 implemented in Java must return a Unit value, so the singleton is
            // returned.
            return Unit.INSTANCE;
        }
    }
}

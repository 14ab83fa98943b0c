/*
 * Routes a click to one of six actions chosen by the kind code fixed at construction, casting the
 * single stored target to the type that action needs. Kinds 0 to 4 open a drawer at its start
 * edge, show a hint toast, dismiss a dialog fragment, start a test with argument 1, or show a
 * contribute dialog; any other kind cancels an AlertDialog. Kind and target must agree, since a
 * mismatch throws ClassCastException only when the click arrives.
 */
package app.ui.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import analytics.Analytics;
import app.audio.QariSelectDialog;
import app.dialogs.ContributeDialog;
import app.fragments.SimpleDialogFragment;
import viewer.ViewerSettingsDialog;

import org.dranerix.quranmemoriser.MainActivity;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick and never changes after construction.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its runtime type must match the type that kind expects.
     */
    public final Object target;

    public DispatchingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                DrawerLayout drawer = (DrawerLayout) target;
                int launchCount = MainActivity.INITIAL_LAUNCH_COUNT;
                Analytics.logEvent("drawer_viewed");
                drawer.openDrawer(GravityCompat.START);
                return;
            }
            case 1: {
                QariSelectDialog qariDialog = (QariSelectDialog) target;
                int position = QariSelectDialog.DEFAULT_POSITION;
                // A plain click in this branch only shows the hint and changes no state.
                Toast.makeText(qariDialog.getContext(), R.string.hold_to_set_qari, Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                SimpleDialogFragment dialogFragment = (SimpleDialogFragment) target;
                int style = SimpleDialogFragment.DEFAULT_STYLE;
                dialogFragment.dismiss();
                return;
            }
            case 3: {
                AyahTestFragment testFragment = (AyahTestFragment) target;
                testFragment.startTest(1);
                return;
            }
            case 4: {
                ViewerSettingsDialog settingsDialog = (ViewerSettingsDialog) target;
                int request = ViewerSettingsDialog.DEFAULT_REQUEST;
                Context context = settingsDialog.context;
                // Without a context the contribute dialog is skipped, but the click is still
                // logged below.
                if (context != null) {
                    String t = settingsDialog.getString(R.string.contribute_link_quick_settings);
                    ContributeDialog.showContributeDialog(context, t);
                }
                Analytics.logEventWithSource("contribute_clicked", "Quick Settings");
                return;
            }
            // Every kind other than 0 to 4 lands here, so target must then be an AlertDialog.
            default: {
                AlertDialog dialog = (AlertDialog) target;
                dialog.cancel();
                return;
            }
        }
    }
}

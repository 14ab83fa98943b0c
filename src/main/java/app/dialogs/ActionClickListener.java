/*
 * One click handler serves five different buttons. The int action picks the branch, and it also
 * decides which type the target is cast to, so each action must be paired with the matching target
 * type or the cast throws ClassCastException. Action 0 dismisses a dialog, 1 asks before removing
 * the qari item's downloaded audio, 2 requests the notification permission and closes its
 * fragment, and 3 starts a test. Every other value turns the viewer's current sura and ayah into a
 * link and launches the intent that the link selects.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import annotation.DialogDismissListener;
import app.audio.DeleteConfirmListener;
import app.audio.SuraAudioDownloadDialog;
import click.LinkHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionRequest;

import kotlin.jvm.internal.Intrinsics;

import notifications.NotificationPermissionFragment;

import viewer.ViewerSettingsDialog;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.test.AyahTestFragment;

import kotlin.text.StringsKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 3 have their own cases, and any other value falls to the
     * viewer-settings branch.
     */
    public final int $action;
    /**
     * The object the chosen branch acts on. A null target passes the cast, but the Kotlin null
     * check that follows throws before any work is done.
     */
    public final Object $target;

    public ActionClickListener(int action, Object target) {
        this.$action = action;
        this.$target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$action;
        Object target = this.$target;
        switch (i) {
            case 0:
                AlertDialog dialog = (AlertDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            case 1:
                SuraAudioDownloadDialog fragment = (SuraAudioDownloadDialog) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Both the builder and the message string come from the fragment's context, so
                // requireContext() throws if the fragment is no longer attached.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(R.string.remove_dlg_title);
                String string = fragment.requireContext().getString(R.string.remove_dlg_msg);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The message resource is a format string whose single argument is filled with the
                // selected qari item's name.
                String string2 = String.format(string, Arrays.copyOf(new Object[]{fragment.getQariItem().name}, 1));
                Intrinsics.checkNotNullExpressionValue(string2, "format(...)");
                builder.setMessage(string2);
                // Only the positive button is wired to DeleteConfirmListener for this fragment, so
                // nothing is removed until the user confirms.
                builder.setPositiveButton(R.string.remove_button, new DeleteConfirmListener(fragment));
                DialogDismissListener dialogDismissListener = new DialogDismissListener(1);
                builder.setNegativeButton(R.string.cancel, dialogDismissListener);
                builder.show();
                return;
            case 2:
                NotificationPermissionFragment notificationPermissionFragment = (NotificationPermissionFragment) target;
                Intrinsics.checkNotNullParameter(notificationPermissionFragment, "this$0");
                String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
                FragmentActivity activity = notificationPermissionFragment.getActivity();
                String[] strArr2 = new String[0];
                PermissionRequest permissionRequest = new PermissionRequest(activity);
                List<String> listAsList = Arrays.asList(strArr2);
                ArrayList arrayList = permissionRequest.permissions;
                if (listAsList != null) {
                    arrayList.clear();
                    arrayList.addAll(listAsList);
                }
                // The list is cleared again before adding, so after both blocks permissions holds
                // exactly POST_NOTIFICATIONS.
                List<String> listAsList2 = Arrays.asList(strArr);
                if (listAsList2 != null) {
                    arrayList.clear();
                    arrayList.addAll(listAsList2);
                }
                // The callback is registered before request() so that the result of the permission
                // prompt can reach this fragment.
                NotificationPermissionFragment.PermissionCallback callback = new NotificationPermissionFragment.PermissionCallback(notificationPermissionFragment);
                permissionRequest.callbacks.add(callback);
                permissionRequest.request();
                // The fragment is dismissed right after request() returns, without waiting for the
                // user's answer to the prompt.
                notificationPermissionFragment.dismiss();
                return;
            case 3:
                AyahTestFragment ayahTestFragment = (AyahTestFragment) target;
                Intrinsics.checkNotNullParameter(ayahTestFragment, "this$0");
                ayahTestFragment.startTest(3);
                return;
            default:
                ViewerSettingsDialog viewerSettingsDialog = (ViewerSettingsDialog) target;
                Intrinsics.checkNotNullParameter(viewerSettingsDialog, "this$0");
                SuraAyah currentSura = viewerSettingsDialog.currentAyah;
                // Builds "1:<sura>:<ayah>", for example sura 2, ayah 255 gives "1:2:255". With no
                // currentAyah both parts read "null", and Integer.parseInt on them throws
                // NumberFormatException.
                // So with no currentAyah (e.g. the dialog restored after a rotation) the button does nothing.
                if (currentSura == null) return;
                StringBuilder queryBuilder = new StringBuilder("1:").append(currentSura != null ? Integer.valueOf(currentSura.sura) : null).append(":");
                SuraAyah currentAyah = viewerSettingsDialog.currentAyah;
                queryBuilder.append(currentAyah != null ? Integer.valueOf(currentAyah.ayah) : null);
                Context context = viewerSettingsDialog.requireContext();
                String queryString = queryBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(queryString, "toString(...)");
                // LinkHandler is built from the context and the query text, and the first entry of
                // its links list is what gets parsed below.
                LinkHandler linkHandler = new LinkHandler(context, queryString);
                Bundle bundle = new Bundle();
                // Splitting on ':' gives the type code followed by its fields; for example
                // "1:2:255" becomes "1", "2" and "255".
                List<String> link = StringsKt.split(linkHandler.links.get(0), new String[]{":"}, false, 0);
                int i6 = Integer.parseInt(link.get(0));
                Intent intent;
                // The type code picks the target: 1 opens the Quran intent, and 2, 8 and 9 share
                // the hadith extras. Codes 3 and 4 launch their own intents inside this block, and
                // any other code launches nothing but still logs the event.
                if (i6 != 1) {
                    if (i6 != 2) {
                        if (i6 != 8 && i6 != 9) {
                            if (i6 == 3) {
                                bundle.putInt("group", Integer.parseInt(link.get(1)));
                                bundle.putInt("child", Integer.parseInt(link.get(2)));
                                intent = new Intent("hisnulmuslim.intent.action.Dua");
                                intent.putExtras(bundle);
                                linkHandler.launch(intent);
                            } else if (i6 == 4) {
                                bundle.putInt("group", Integer.parseInt(link.get(1)));
                                bundle.putInt("child", Integer.parseInt(link.get(2)));
                                intent = new Intent("scholars.intent.action.SCHOLARS");
                                intent.putExtras(bundle);
                                linkHandler.launch(intent);
                            }
                            Analytics.logEvent("view_translations_clicked");
                            return;
                        }
                    }
                    // Hadith links need four fields: the collection id, the book id kept as text,
                    // and a 1-based hadith number stored 0-based. For example "2:7:3:10" gives
                    // collection 7, book "3" and hadithselected 9, and fewer fields throw
                    // IndexOutOfBoundsException.
                    bundle.putInt("collection_id", Integer.parseInt(link.get(1)));
                    bundle.putString("book_id", "" + link.get(2));
                    bundle.putInt("hadithselected", Integer.parseInt(link.get(3)) - 1);
                    intent = new Intent("hadith.intent.action.HADITH");
                } else {
                    // Field 1 is the sura and field 2 the ayah, so "1:2:255" sends SURA 2 and AYA
                    // 255.
                    bundle.putInt("SURA", Integer.parseInt(link.get(1)));
                    bundle.putInt("AYA", Integer.parseInt(link.get(2)));
                    intent = new Intent("quran.intent.action.QURAN");
                }
                intent.putExtras(bundle);
                linkHandler.launch(intent);
                // The same event is logged on every path that reaches a return, including codes
                // that launch nothing.
                Analytics.logEvent("view_translations_clicked");
                return;
        }
    }
}

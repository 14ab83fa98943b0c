/*
 * Save-button handler for a note dialog. It collects the IDs of checked issue checkboxes in map
 * order, reads the note text, and passes the note, those IDs and the status's progress to
 * onSaveNote. If HifzStatusState.changed is set, it clears the flag and logs a
 * "hifz_status_changed" analytics event. The dialog is cancelled last, so the callback runs while
 * its views are still live.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import analytics.Analytics;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class SaveNoteClickListener implements View.OnClickListener {
    /**
     * Raw map of issue ID strings to MaterialCheckBox views; entries of other types fail with
     * ClassCastException only when clicked.
     */
    public final Map issueCheckBoxMap;
    public final Function3 onSaveNote;
    public final EditText noteEditText;
    public final MemorisationStatus status;
    public final AlertDialog dialog;

    public SaveNoteClickListener(LinkedHashMap issueCheckBoxMap, Function3 onSaveNote, EditText noteEditText, MemorisationStatus status, AlertDialog dialog) {
        this.issueCheckBoxMap = issueCheckBoxMap;
        this.onSaveNote = onSaveNote;
        this.noteEditText = noteEditText;
        this.status = status;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        Map issueCheckBoxMap = this.issueCheckBoxMap;
        Dialog dialog = this.dialog;
        Map checkBoxes = issueCheckBoxMap;
        // IDs follow the map's iteration order, which is insertion order for the LinkedHashMap the
        // constructor takes; with nothing checked, the list is empty.
        ArrayList issueIds = new ArrayList();
        Iterator iterator = checkBoxes.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String issueID = (String) entry.getKey();
            MaterialCheckBox checkBox = (MaterialCheckBox) entry.getValue();
            if (checkBox.isChecked()) {
                issueIds.add(issueID);
            }
        }

        String note = this.noteEditText.getText().toString();
        MemorisationStatus status = this.status;
        // Progress is boxed to an Integer, and null is passed when no status was supplied.
        onSaveNote.invoke(note, issueIds, status != null ? Integer.valueOf(status.getProgress()) : null);

        if (HifzStatusState.changed) {
            // Clearing the flag before logging means a second click logs nothing until the flag is
            // set again.
            HifzStatusState.changed = false;
            Analytics.logEvent("hifz_status_changed", "Pellemex: Ayah");
        }
        // cancel() also fires the dialog's cancel listener, if one is set, before dismissing it.
        dialog.cancel();
    }
}

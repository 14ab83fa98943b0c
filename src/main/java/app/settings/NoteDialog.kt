/*
 * Builds the note dialog's view in code and leaves saving to SaveNoteClickListener. The check
 * boxes are collected in a map by issue id, and the chip listener writes straight into
 * status.progress, so the click listener reads the final choice from those same objects.
 * HifzStatusState.changed is reset for every dialog and set on any chip change.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.alriren.HifzObserver
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.ChipGroup
import entity.IssueType
import kotlin.jvm.internal.Ref
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.Note

/**
 * The note dialog of a word or an ayah: the comment, one check box per issue type (ticked for the
 * note's present issues) and, for an ayah (status given), the status chips. Save hands the comment,
 * the ticked issue ids and the chosen progress to onSaveNote.
 */
object NoteDialog {

    fun show(
        context: Context,
        issueTypes: List<IssueType>,
        note: Note,
        status: MemorisationStatus?,
        onSaveNote: Function3<String, List<String>, Int?, Any?>
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_note, null)
        val noteEditText = view.findViewById<EditText>(R.id.etNoteComment)
        // A note without a comment opens with an empty field.
        noteEditText.text = EditableUtilsKt.toEditable(note.note.comment ?: "")
        // With no present issues, every box starts unticked.
        val presentIssueIds = note.presentIssues?.map { it.issueId } ?: emptyList()
        // Keyed by issue id in the order of issueTypes; a repeated id keeps both boxes on screen
        // but only the later one in the map.
        val issueCheckBoxMap = LinkedHashMap<String, MaterialCheckBox>()
        val issuesLayout = view.findViewById<LinearLayout>(R.id.llNoteIssues)
        for (issueType in issueTypes) {
            val checkBox = MaterialCheckBox(context)
            checkBox.text = issueType.name
            checkBox.isChecked = issueType.id in presentIssueIds
            issuesLayout.addView(checkBox)
            issueCheckBoxMap[issueType.id] = checkBox
        }
        val chipGroup = view.findViewById<ChipGroup>(R.id.cgNoteStatus)
        HifzStatusState.changed = false
        if (status == null) {
            chipGroup.visibility = View.GONE
        } else {
            // HifzObserver gets the status while no chip listener is attached yet, so whatever it
            // does to the chips neither changes progress nor sets the flag.
            HifzObserver(Ref.ObjectRef<MemorisationStatus>(), 0, chipGroup).onChanged(status)
            // The first checked chip decides: rbInProgress gives 1, rbDone gives 3, and any other
            // chip, or none checked, gives 0.
            chipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
                status.progress = when (checkedIds.firstOrNull()) {
                    R.id.rbInProgress -> 1
                    R.id.rbDone -> 3
                    else -> 0
                }
                HifzStatusState.changed = true
            }
        }
        val dialog = AlertDialog.Builder(context).setView(view).create()
        view.findViewById<View>(R.id.btnNoteSave).setOnClickListener(
            SaveNoteClickListener(issueCheckBoxMap, onSaveNote, noteEditText, status, dialog)
        )
        dialog.show()
    }
}

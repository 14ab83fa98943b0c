/*
 * Routes taps and releases on a page's word spans to note editing or memorisation actions,
 * depending on the holder's current mode. In ItemTypeDivider mode, a tap on a type-one word opens
 * the ayah note dialog with that ayah's pending note and status. In ItemTypeSpacer and
 * ItemTypeLoading modes, the same tap goes to onAyahNumberClicked. A tap on an ordinary word opens
 * a word note dialog in ItemTypeDivider mode, and in the other modes it reveals the word or
 * toggles a mistake. A tap on a word flagged isTypeTwo but not isTypeOne does nothing, and a
 * release acts only on words that carry neither flag.
 */
package app.pellemex

import android.app.Application
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.PellemexWord
import org.dranerix.quranmemoriser.data.model.Note
import org.dranerix.quranmemoriser.data.model.SuraAyah
import app.util.DeviceIdentity
import aa.NoteData
import spans.WordSpan
import app.settings.NoteDialog

class WordTapListener(
    private val holder: PellemexWordViewHolder,
    private val spans: Array<WordSpan>
) : WordSpan.Listener {

    /**
     * The mode is read from the holder on every tap, so once a rebind sets a new mode the next tap
     * follows it.
     */
    override fun onWordTapped(pellemexWord: PellemexWord) {
        if (pellemexWord.isTypeOne) { // ayah number image
            if (holder.memorisationMode == ItemType.ItemTypeDivider) {
                val ayah = SuraAyah(pellemexWord.suraNo, pellemexWord.ayahNo)
                // Looks up this ayah among the pending notes loaded for the page. If none matches,
                // or the notes have not loaded yet, a new note with empty text is built here for
                // this device and ayah.
                val note: Note =

                    holder.viewModel.pendingNotes.value
                        ?.firstOrNull { it.note.absoluteIndex == ayah.toAbsoluteIndex() }
                        ?: Note(
                            NoteData(
                                0, 0,
                                DeviceIdentity.deviceUuid(holder.viewModel.getApplication<Application>()),
                                ayah.toAbsoluteIndex(),
                                null, "",
                            ),
                            null
                        )
                // A missing status likewise defaults to a new one for this device and ayah with
                // value 0.
                val status: MemorisationStatus =
                    holder.viewModel.memorisationStatuses.value
                        ?.firstOrNull { it.ayahId == ayah.toAbsoluteIndex() }
                        ?: MemorisationStatus(
                            DeviceIdentity.deviceUuid(holder.viewModel.getApplication<Application>()),
                            ayah.toAbsoluteIndex(), 0
                        )

                // Ayah notes use issue type 0; the word dialog below uses type 1 and passes no
                // status.
                NoteDialog.show(
                    holder.context,
                    PellemexViewModel.loadIssuesByType(0),
                    note,
                    status,
                    AyahNoteSaveAction(holder, note, status)
                )
            } else if ((holder.memorisationMode == ItemType.ItemTypeSpacer || holder.memorisationMode == ItemType.ItemTypeLoading)) {
                // In any mode other than these two and ItemTypeDivider, a tap on an ayah number
                // does nothing.
                holder.onAyahNumberClicked(pellemexWord, spans)
            }
        } else if (!pellemexWord.isTypeTwo) { // normal words
            if (holder.memorisationMode == ItemType.ItemTypeDivider) { //open notes dialog
                val ayah = SuraAyah(pellemexWord.suraNo, pellemexWord.ayahNo)
                // findOrCreateNote keys the note by both the ayah's absolute index and the word
                // number.
                val note = holder.viewModel.findOrCreateNote(ayah.toAbsoluteIndex(), pellemexWord.wordNo)
                NoteDialog.show(
                    holder.context,
                    PellemexViewModel.loadIssuesByType(1),
                    note,
                    null,
                    WordNoteSaveAction(holder, note)
                )
            } else { // Let holder handle reveal/mistake marking
                if (holder.memorisationMode == ItemType.ItemTypeSpacer) {
                    holder.revealWordTemporarily(pellemexWord, spans)
                } else if (holder.memorisationMode == ItemType.ItemTypeLoading) {
                    // In ItemTypeLoading mode a tap never reveals the first word of an ayah: word
                    // 1 stays hidden while a tap on word 2 shows it.
                    if (pellemexWord.wordNo != 1) {
                        holder.revealWordTemporarily(pellemexWord, spans)
                    }
                } else if (holder.memorisationMode == ItemType.ItemTypeText) {
                    holder.revealWordTemporarily(pellemexWord, spans)
                } else if (holder.memorisationMode == ItemType.ItemTypeImage) {
                    // In ItemTypeImage mode a tap toggles a mistake instead of revealing the word.
                    holder.toggleMistake(pellemexWord)
                }
            }
        }
    }

    /**
     * A release toggles a mistake on every ordinary word whatever the mode, and ignores words
     * flagged isTypeOne or isTypeTwo.
     */
    override fun onWordReleased(pellemexWord: PellemexWord) {
        if (!pellemexWord.isTypeTwo && !pellemexWord.isTypeOne) {
            holder.toggleMistake(pellemexWord)
        }
    }

}

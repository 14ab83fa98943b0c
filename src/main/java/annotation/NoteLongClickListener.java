/*
 * Long-press listener for one note. It forwards the Note it was built with to the adapter
 * listener's onNoteLongPress and returns true, which consumes the long click so no ordinary click
 * follows.
 */
package annotation;

import android.view.View;

import org.dranerix.quranmemoriser.data.model.Note;


public final class NoteLongClickListener implements View.OnLongClickListener {

    public final NotesAdapter adapter;

    public final Note note;

    public NoteLongClickListener(NotesAdapter notesAdapter, Note note) {
        this.adapter = notesAdapter;
        this.note = note;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        NotesAdapter notesAdapter = this.adapter;
        Note note = this.note;
        notesAdapter.listener.onNoteLongPress(note);
        return true;
    }
}

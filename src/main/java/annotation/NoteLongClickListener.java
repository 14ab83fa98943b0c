package annotation;

import android.view.View;

import org.dranerix.quranmemoriser.data.model.Note;

import o8.i_2;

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
        i_2.f(notesAdapter, "this$0");
        Note note = this.note;
        i_2.f(note, "$note");
        notesAdapter.noteListener.onNoteLongClick(note);
        return true;
    }
}

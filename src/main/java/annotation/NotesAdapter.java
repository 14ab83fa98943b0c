/*
 * Binds notes to rows that show issue tags, a location and a comment. For each row it looks up the
 * note's issue ids among the IssueTypes it was given and joins the names that match into the tag
 * line. It then formats the sura and ayah, adding the word number for word notes, and shows the
 * comment only when it is not empty. Views hidden for one note are made visible again on the next
 * bind, because holders are reused. Each bind also attaches click and long-click listeners built
 * from this adapter and the note.
 */
package annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import aa.IssueEntity;
import entity.IssueType;
import aa.NoteData;
import quran.QuranIndex;

public final class NotesAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Holds issue types of one category, already filtered by NotesFragment. Tags match only
     * against these, so an issue of another category never shows.
     */
    public final List<IssueType> items;
    /**
     * This field is not final, because ListObserver assigns the fragment's list to it after each
     * update. getItemCount reads its size.
     */
    public List<Note> notes;
    public final NoteActionListener listener;

    // ── View holder ─────────────────────────────────────────────────────────
    public static final class NoteViewHolder extends RecyclerView.ViewHolder {

        public final TextView tagView;
        public final TextView ayahView;
        public final TextView commentView;

        public NoteViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tvTag);
            this.tagView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tvAyah);
            this.ayahView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tvComment);
            this.commentView = (TextView) findViewById3;
        }
    }

    // ── Constructor ────────────────────────────────────────────────────────
    public NotesAdapter(Context context, ArrayList<IssueType> arrayList, ArrayList<Note> arrayList2, NoteActionListener listener) {
        this.context = context;
        this.items = arrayList;
        this.notes = arrayList2;
        this.listener = listener;
    }

    // ── RecyclerView adapter overrides ─────────────────────────────────────
    @Override
    public final int getItemCount() {
        return notes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteViewHolder noteViewHolder = (NoteViewHolder) holder;

        // Reads the note at the holder's binding adapter position, not at the position argument.
        Note note = notes.get(noteViewHolder.getBindingAdapterPosition());

        if (note.getPresentIssues() == null || note.getPresentIssues().isEmpty()) {
            noteViewHolder.tagView.setVisibility(View.GONE);
        }
        else {
            // Collects the note's issue ids, then keeps each item whose id is among them. The tag
            // order follows items, not the note. For example, items with ids 1, 2 and 3 and note
            // issues 3 and 1 give the tags for 1, then 3.
            List toFetch = new ArrayList<>();
            Iterable presentIssues = note.getPresentIssues();

            if (presentIssues != null)
            {
                for(IssueEntity entity : (Iterable<IssueEntity>) presentIssues) {
                    toFetch.add(entity.getIssueId());
                }
            }

            List<IssueType> all = this.items;
            ArrayList filtered = new ArrayList();

            for(Object element : all) {
                if (toFetch.contains(((IssueType)element).getId())) {
                    filtered.add(element);
                }
            }


            // Joins the names with ", " and adds no prefix or suffix. A limit of -1 means no cut,
            // so "..." is never added. For example, two matches give "A, B".
            String tags = CollectionsKt.joinToString(filtered, ", ", "", "", -1, "...", ItemIdSelector.INSTANCE);

            String format = context.getString(R.string.text_issues);

            // Fills the issues string resource with the joined tags as its one argument.
            String formatted = String.format(format, Arrays.copyOf(new Object[]{tags}, 1));

            noteViewHolder.tagView.setText(formatted);
            noteViewHolder.tagView.setVisibility(View.VISIBLE);  // restore for recycled holders
        }

        NoteData noteData = note.note;


        // Turns the stored absolute index into a sura and an ayah for display.
        SuraAyah suraAyah = SuraAyah.fromAbsoluteIndex(noteData.getAbsoluteIndex());

        String location;


        // An ayah note has no word number. A word note appends its word number after the
        // location.
        if (noteData.getWordNo() == null) {

            location = QuranIndex.formatLocation(suraAyah.sura, suraAyah.ayah);

        }
        else {

            location = QuranIndex.formatLocation(suraAyah.sura, suraAyah.ayah) + ", word " + noteData.getWordNo();

        }


        noteViewHolder.ayahView.setText(location);

        // A comment of length 0 hides the comment view. Any other comment is put into the comments
        // format and shown.
        int l = noteData.getComment().length();
        TextView comment = noteViewHolder.commentView;
        if (l > 0) {

            Timber.d("Comment %s", noteData.getComment());

            String format = context.getString(R.string.comments);

            String formatted = String.format(format, Arrays.copyOf(new Object[]{noteData.getComment()}, 1));

            comment.setText(formatted);
            comment.setVisibility(View.VISIBLE);  // restore for recycled holders

        }
        else
        {
            comment.setVisibility(View.GONE);
        }

        // ── events ──────────────────────────────────────────────────────────
        NoteLongClickListener longClickListener = new NoteLongClickListener(this, note);
        View view = noteViewHolder.itemView;
        view.setOnLongClickListener(longClickListener);
        ActionClickListener actionClickListener = new ActionClickListener(this, 0, note);
        view.setOnClickListener(actionClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Passes false for attachToRoot, because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_note_row, recyclerView, false);
        return new NoteViewHolder(inflate);
    }



    // ── Click listener ─────────────────────────────────────────────────────
    public interface NoteActionListener {
        /**
         * NotesFragment implements both methods for each tab: a click opens the viewer, and a long
         * press shows the remove dialog.
         */
        void onNoteClick(Note note);

        void onNoteLongPress(Note note);
    }
}

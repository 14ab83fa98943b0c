package annotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.p0_2;
import androidx.fragment.app.q0_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.t_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

import app.util.ThemeColors;
import app.widget.DensityUtils;
import app.decoration.DividerDecoration;
import entity.IssueType;

/**
 * Shows either ayah notes or word notes in one RecyclerView, switched by the tab bar. Each kind is
 * kept in its own list field.
 */
public final class NotesFragment extends InjectableFragmentOpen {

    // ── constants ──────────────────────────────────────────────────────────
    private static final String KEY_NOTES_VIEW = "note_view";
    public static final int DEFAULT_VIEW = 0;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public final ArrayList<Note> wordNotes = new ArrayList<>();
    public final ArrayList<Note> ayahNotes = new ArrayList<>();

    public NotesAdapter adapter;
    public TabLayout tabLayout;

    public final g0_2 viewModel;

    /**
     * The view model's store, extras and factory all come from the owner that FragmentProvider
     * yields, which is this fragment, so QuranViewModel is scoped to it.
     */
    public NotesFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        c8.d_2 storeOwner = a.a_2.T(new StoreOwnerProvider(fragmentProvider));
        viewModel = q0_2.a(
                this,
                o8.r_2.a(QuranViewModel.class),
                new StoreProvider(storeOwner),
                new ExtrasProvider(storeOwner),
                new FactoryProvider(this, storeOwner)
        );
    }

    // ── lifecycle ──────────────────────────────────────────────────────────
    @Override public final void H(Context ctx) { super.H(ctx); }

    @Override
    public final View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notes, container, false);
        tabLayout = v.findViewById(R.id.tabLayout);
        recyclerView = v.findViewById(R.id.recyclerView);
        return v;
    }

    @Override
    public final void E() {
        E = true;

        // Without a tab bar, only the ayah list loaded below is shown.
        if (tabLayout != null) {

            tabLayout.a(new TabSelectionListener(this));

        }

        layoutManager = new LinearLayoutManager(1);
        layoutManager.z = true;
        getRecyclerView().setLayoutManager(layoutManager);

        getRecyclerView().i(
                new androidx.recyclerview.widget.i_2(getRecyclerView().getContext(), layoutManager.p)
        );

        // The divider uses the theme's primary color and 14 dp converted to pixels.
        final int color = ThemeColors.getPrimaryColor(n());
        final float density =
                DensityUtils.dpToPx(14.0f, f0());
        new DividerDecoration(density, color)
                .attachTo(getRecyclerView());

        // Starts on ayah notes, the same view that tab 0 selects.
        loadNotes(2);
    }

    // ── RecyclerView ───────────────────────────────────────────────────────
    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    // ── data loading ───────────────────────────────────────────────────────
    public final void loadNotes(int i) {
        g0_2 viewModel = this.viewModel;
        ArrayList state = ((QuranViewModel) viewModel.getValue()).issueDetails;
        t_2 observer;
        LiveData liveData;
        p0_2 owner;

        if (i == 1) {

            Context context = f0();

            ArrayList filtered = new ArrayList();
            for (Object o : state) {
                if (((IssueType) o).getCategory() == 1) {
                    filtered.add(o);
                }
            }

            adapter = new NotesAdapter(
                    context,
                    (ArrayList<IssueType>) filtered,
                    wordNotes,
                    new NotesAdapter.NoteActionListener() {

                        @Override
                        public void onNoteClick(Note note) {

                            // The source label tells the viewer which tab the note was opened
                            // from.
                            openInViewer(NotesFragment.this, note, "Notes: Word Notes");

                        }

                        @Override
                        public void onNoteLongPress(Note note) {

                            // "word" or "ayah" becomes the logged value when removal is confirmed.
                            showRemoveDialog(NotesFragment.this, note, "word");

                        }

                    }
            );

            RecyclerView recyclerView2 = getRecyclerView();
            NotesAdapter notesAdapter = adapter;
            recyclerView2.setAdapter(notesAdapter);

            QuranViewModel state2 = (QuranViewModel) viewModel.getValue();
            owner = x();
            // Word notes use WordNotesObserver. Ayah notes go through ListObserver, which drops
            // notes without content.
            observer = new WordNotesObserver(0, this);
            liveData = state2.notesType1;
        } else {
            Context context = f0();
            ArrayList filtered = new ArrayList();
            for (Object o : state) {
                if (((IssueType) o).getCategory() == 0) {
                    filtered.add(o);
                }
            }
            adapter = new NotesAdapter(
                    context,
                    (ArrayList<IssueType>) filtered,
                    ayahNotes,
                    new NotesAdapter.NoteActionListener() {
                        @Override
                        public void onNoteClick(Note note) {
                            openInViewer(NotesFragment.this, note, "Notes: Ayah Notes");
                        }

                        @Override
                        public void onNoteLongPress(Note note) {
                            showRemoveDialog(NotesFragment.this, note, "ayah");
                        }
                    }
            );

            RecyclerView recyclerView2 = getRecyclerView();
            NotesAdapter notesAdapter = adapter;
            recyclerView2.setAdapter(notesAdapter);

            QuranViewModel state2 = (QuranViewModel) viewModel.getValue();
            owner = x();
            observer = new ListObserver(0, this);
            liveData = state2.notesType0;
        }

        liveData.e(owner, observer);

    }

    // ── open ayah in viewer ────────────────────────────────────────────────
    public static final void openInViewer(NotesFragment fragment, Note note, String source) {
        final Intent intent = new Intent(fragment.n(), ViewerActivity.class);

        SuraAyah suraAyah =
                SuraAyah.fromAbsoluteIndex(note.note.getAbsoluteIndex());

        intent.putExtra("SURA", suraAyah.sura);
        intent.putExtra("AYA", suraAyah.ayah);
        intent.putExtra("SOURCE", source);

        final Context ctx = fragment.k();
        if (ctx != null) ctx.startActivity(intent);
    }

    // ── remove dialog ──────────────────────────────────────────────────────
    public static final void showRemoveDialog(NotesFragment fragment, Note note, String type) {
        final androidx.appcompat.app.d_2.a_2 builder =
                new androidx.appcompat.app.d_2.a_2(fragment.f0());

        builder.a.d = fragment.t(R.string.remove_dlg_title);
        // The message is filled with "this" as its argument.
        builder.a.f = fragment.s().getString(R.string.remove_dlg_msg, "this");

        builder.c(fragment.t(R.string.ok), new DialogActionListener(type, fragment, note,0));

        builder.a.i = fragment.t(R.string.cancel);
        builder.a.j = new DialogDismissListener(0);

        builder.d();
    }

    // ── companion ──────────────────────────────────────────────────────────
    public static final class Companion {

        /**
         * Creates the fragment with notesView stored under KEY_NOTES_VIEW in its arguments.
         */
        public static NotesFragment newInstance(int notesView) {
            Bundle args = new Bundle();
            args.putInt(KEY_NOTES_VIEW, notesView);
            NotesFragment fragment = new NotesFragment();
            fragment.i0(args);
            return fragment;
        }


    }

}

/*
 * Shows the user's notes in one RecyclerView under two tabs, word notes and ayah notes. The
 * QuranViewModel is built lazily through the provider classes, which share one owner Lazy that
 * resolves to this fragment. loadNotes rebuilds the adapter for the chosen view with the issue
 * types of the matching category, then observes only that view's LiveData. A click on a note opens
 * the viewer at its sura and ayah. A long press asks for confirmation, and DialogActionListener
 * then removes the note. onCreateView must run before onActivityCreated, because the latter uses
 * the views it finds.
 */
package annotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

import app.util.ThemeColors;
import app.widget.DensityUtils;
import app.decoration.DividerDecoration;
import entity.IssueType;

public final class NotesFragment extends InjectableFragmentOpen {

    // ── constants ──────────────────────────────────────────────────────────
    private static final String KEY_NOTES_VIEW = "note_view";
    public static final int DEFAULT_VIEW = 0;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Each tab's adapter is built on one of these lists. ListObserver refills ayahNotes in place.
     */
    public final ArrayList<Note> wordNotes = new ArrayList<>();
    public final ArrayList<Note> ayahNotes = new ArrayList<>();

    public NotesAdapter adapter;
    public TabLayout tabLayout;

    /**
     * Built on the first getValue. The store, factory and extras lambdas all use the one owner
     * Lazy, so the view model is kept in this fragment's store.
     */
    public final ViewModelLazy<QuranViewModel> viewModel;

    public NotesFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // Mode NONE skips locking, so the owner is resolved once, on first use, and then reused.
        Lazy storeOwner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(fragmentProvider));
        viewModel = new ViewModelLazy<QuranViewModel>(
                Reflection.getOrCreateKotlinClass(QuranViewModel.class),
                new StoreProvider(storeOwner),
                new FactoryProvider(this, storeOwner),
                new ExtrasProvider(storeOwner)
        );
    }

    // ── lifecycle ──────────────────────────────────────────────────────────
    @Override public final void onAttach(Context ctx) { super.onAttach(ctx); }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notes, container, false);
        // tabLayout is null-checked later, but recyclerView is not, so the layout must contain it.
        tabLayout = v.findViewById(R.id.tabLayout);
        recyclerView = v.findViewById(R.id.recyclerView);
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (tabLayout != null) {

            tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        }

        layoutManager = new LinearLayoutManager(getContext());
        // Child views are recycled when the RecyclerView detaches.
        layoutManager.setRecycleChildrenOnDetach(true);
        getRecyclerView().setLayoutManager(layoutManager);

        // Two decorations are attached: the standard divider here and DividerDecoration below.
        getRecyclerView().addItemDecoration(
                new DividerItemDecoration(getRecyclerView().getContext(), layoutManager.getOrientation())
        );

        final int color = ThemeColors.getPrimaryColor(getContext());
        // Converts 14dp to pixels for the current screen and passes it with the theme's primary
        // color.
        final float density =
                DensityUtils.dpToPx(14.0f, requireContext());
        new DividerDecoration(density, color)
                .attachTo(getRecyclerView());

        // Starts on the view that the arguments name (1 word notes, 2 ayah notes), else on ayah
        // notes, the view of tab 0. Word notes select tab 1, whose listener loads them.
        int notesView = getArguments() == null ? 2 : getArguments().getInt(KEY_NOTES_VIEW, 2);
        if (notesView == 1 && tabLayout != null) {
            tabLayout.getTabAt(1).select();
        } else {
            // Any value other than 1, such as 0, 2 or an unknown code, loads ayah notes. If
            // tabLayout is null, a value of 1 also reaches this line and loads word notes
            // directly.
            loadNotes(notesView);
        }
    }

    // ── RecyclerView ───────────────────────────────────────────────────────
    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    // ── data loading ───────────────────────────────────────────────────────
    public final void loadNotes(int i) {
        // issueDetails holds all issue types. The word view keeps category 1 and the ayah view
        // keeps category 0.
        ArrayList state = ((QuranViewModel) viewModel.getValue()).issueDetails;
        Observer observer;
        LiveData liveData;
        LifecycleOwner owner;

        // Only 1 picks word notes. Every other value takes the ayah branch.
        if (i == 1) {

            Context context = requireContext();

            ArrayList filtered = new ArrayList();
            for (Object o : state) {
                if (((IssueType) o).getCategory() == 1) {
                    filtered.add(o);
                }
            }

            // A new adapter is built on each call, so a tab switch sets fresh listeners and the
            // issue set of that tab.
            adapter = new NotesAdapter(
                    context,
                    (ArrayList<IssueType>) filtered,
                    wordNotes,
                    new NotesAdapter.NoteActionListener() {

                        @Override
                        public void onNoteClick(Note note) {

                            // The source string tells the viewer which notes list opened it.
                            openInViewer(NotesFragment.this, note, "Notes: Word Notes");

                        }

                        @Override
                        public void onNoteLongPress(Note note) {

                            showRemoveDialog(NotesFragment.this, note, "word");

                        }

                    }
            );

            RecyclerView recyclerView2 = getRecyclerView();
            NotesAdapter notesAdapter = adapter;
            recyclerView2.setAdapter(notesAdapter);

            QuranViewModel state2 = (QuranViewModel) viewModel.getValue();
            owner = getViewLifecycleOwner();
            // Word notes use ObserverDispatcher kind 0, ayah notes ListObserver; both drop notes
            // without content.
            observer = new ObserverDispatcher(0, this);
            liveData = state2.notesType1;
        } else {
            Context context = requireContext();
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
            owner = getViewLifecycleOwner();
            observer = new ListObserver(0, this);
            liveData = state2.notesType0;
        }

        // Only the shown tab's list is observed, so the other list stops writing into the adapter.
        QuranViewModel quranViewModel = viewModel.getValue();
        quranViewModel.notesType0.removeObservers(owner);
        quranViewModel.notesType1.removeObservers(owner);
        // LiveData delivers its latest value once the owner is active, so the new tab fills
        // without waiting for a change.
        liveData.observe(owner, observer);

    }

    // ── open ayah in viewer ────────────────────────────────────────────────
    public static final void openInViewer(NotesFragment fragment, Note note, String source) {
        // Opens ViewerActivity with the extras SURA, AYA and SOURCE, taken from the note's
        // absolute index.
        final Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);

        SuraAyah suraAyah =
                SuraAyah.fromAbsoluteIndex(note.note.getAbsoluteIndex());

        intent.putExtra("SURA", suraAyah.sura);
        intent.putExtra("AYA", suraAyah.ayah);
        intent.putExtra("SOURCE", source);

        final Context ctx = fragment.getActivity();
        // getActivity returns null when the fragment is detached, and then nothing is started.
        if (ctx != null) ctx.startActivity(intent);
    }

    // ── remove dialog ──────────────────────────────────────────────────────
    public static final void showRemoveDialog(NotesFragment fragment, Note note, String type) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(fragment.requireContext());

        builder.setTitle(fragment.getString(R.string.remove_dlg_title));
        // Fills the message format with "this".
        builder.setMessage(fragment.getResources().getString(R.string.remove_dlg_msg, "this"));

        // The OK button takes mode 0. The type string becomes the analytics label, followed by the
        // fragment and the note.
        builder.setPositiveButton(fragment.getString(R.string.ok), new DialogActionListener(type, fragment, note,0));

        // Cancel passes action 0, which does nothing to the dialog itself.
        builder.setNegativeButton(fragment.getString(R.string.cancel), new DialogDismissListener(0));

        builder.show();
    }

    // ── companion ──────────────────────────────────────────────────────────
    public static final class Companion {

        /**
         * Stores the view under note_view: 1 for word notes, and 2 or any other value for ayah
         * notes.
         */
        public static NotesFragment newInstance(int notesView) {
            Bundle args = new Bundle();
            args.putInt(KEY_NOTES_VIEW, notesView);
            NotesFragment fragment = new NotesFragment();
            fragment.setArguments(args);
            return fragment;
        }


    }

}

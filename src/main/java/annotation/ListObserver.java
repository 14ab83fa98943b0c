/*
 * Observes a LiveData list and pushes it into the adapter of one of two fragments, picked by mode.
 * Mode 0 keeps only notes that have content, writes them into NotesFragment's ayahNotes and hands
 * that list to its adapter. Other modes copy the whole list into WordMatcherFragment's ayahList,
 * reset the adapter's section indexes to one zero per item and log the sizes. Both paths clear the
 * target list before filling it, so each update replaces the rows instead of adding to them.
 */
package annotation;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.ayah.match.WordMatcherAdapter;
import app.ayah.match.WordMatcherFragment;

import java.util.ArrayList;
import java.util.List;

import org.dranerix.quranmemoriser.data.model.Note;

import timber.log.Timber;

public final class ListObserver implements Observer {

    public final int mode; // 0 = NotesFragment; otherwise WordMatcherFragment

    public final androidx.fragment.app.Fragment fragment;
    public ListObserver(int mode, androidx.fragment.app.Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {

        switch(this.mode) {
            case 0:

                NotesFragment notesFragment = (NotesFragment) fragment;
                List<Note> notes = (List) obj;
                int i = NotesFragment.DEFAULT_VIEW;

                // The ayah-notes adapter was built on this same list, so refilling it in place
                // updates the data that adapter reads.
                ArrayList arrayList = notesFragment.ayahNotes;
                arrayList.clear();

                List filtered = new ArrayList();

                // Notes without content are dropped. An empty input, or one where no note has
                // content, leaves an empty list and no rows.
                for (Object element : (Iterable)notes) {

                    if (((Note) element).hasContent()) {

                        filtered.add(element);

                    }
                }


                arrayList.addAll(filtered);
                NotesAdapter notesAdapter = notesFragment.adapter;

                // Points the adapter at ayahNotes again, then redraws every row.
                notesAdapter.notes = arrayList;
                notesAdapter.notifyDataSetChanged();
                return;
            default:

                WordMatcherFragment wordMatcherFragment = (WordMatcherFragment) fragment;
                List wordLists = (List)obj;
                int i2 = WordMatcherFragment.NO_FLAGS;

                ArrayList arrayList2 = wordMatcherFragment.ayahList;
                arrayList2.clear();
                arrayList2.addAll(wordLists);

                Timber.d("size: " + arrayList2.size());

                WordMatcherAdapter wordMatcherAdapter = wordMatcherFragment.wordAdapter;

                int size = arrayList2.size();
                // Holds one entry per ayah. For example, 3 ayahs give [0, 0, 0], and an empty list
                // gives an empty array.
                Integer[] numArr = new Integer[size];

                for(int index = 0; index < size; index++) {
                    numArr[index] = 0;
                }

                wordMatcherAdapter.sectionIndexes = numArr;

                StringBuilder sb = new StringBuilder("words size arr ");
                sb.append(wordMatcherAdapter.sectionIndexes.length);
                sb.append("  ayasize ");
                sb.append(arrayList2.size());
                sb.append('}');
                String sb2 = sb.toString();
                Timber.d(sb2);


                RecyclerView.Adapter wordMatcherAdapter2 = wordMatcherFragment.wordAdapter;

                wordMatcherAdapter2.notifyDataSetChanged();
                return;
        }
    }
}

/*
 * Shows memorisation progress in a tabbed grid grouped by sura, juz or page, and lets the user
 * batch-mark a range. onCreateView binds the views. onActivityCreated then sets up the
 * RecyclerView, observes the view model's memorisation statuses and attaches the tab listener. On
 * a tab switch, onTabSelected records the tab, rebuilds the shared items list from the stored
 * statuses through populateItems, and sets that tab's adapter. Batch dialogs opened from the rows
 * call back onHifzUpdated, which launches the update coroutine in the view model's scope.
 */
package app.progress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import annotation.ObserverDispatcher;

import app.decoration.DividerDecoration;
import app.alriren.BatchUpdateDialogFragment;
import app.listing.ListBuilder;
import app.notedb.ProgressObject;
import quran.SuraCounts;
import quran.QuranIndex;
import app.util.DeviceIdentity;
import app.util.ThemeColors;
import app.viewmodel.BatchUpdateMemorisationCoroutine;
import app.widget.DensityUtils;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

@AndroidEntryPoint
public final class SuraJuzListFragment extends HiltFragment implements BatchUpdateDialogFragment.Listener {
    /**
     * Index of the tab selected at the end of onActivityCreated; 0 is the sura tab.
     */
    public static final int defaultTab = 0;
    /**
     * populateItems reads this to choose a grouping, so onTabSelected sets it before calling
     * populateItems.
     */
    public int selectedTab;
    /**
     * A single list shared by every adapter that onTabSelected creates; populateItems clears it
     * and refills it in place.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Starts as an empty list rather than null, so populateItems can iterate it before any data
     * arrives.
     */
    public List<MemorisationStatus> statuses;
    public RecyclerView recyclerView;
    public TextView tvLabelLastRead;
    public LinearLayout llRead;
    public TabLayout tabLayout;
    /**
     * Creates the QuranViewModel on the first getValue, using the store, factory and extras
     * suppliers built in the constructor.
     */
    public final ViewModelLazy<QuranViewModel> viewModel;

    public SuraJuzListFragment() {
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // NONE mode skips locking. The owner is resolved once, on first access, and all three
        // suppliers below share it.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerStoreSupplier(fragmentSupplier));
        this.viewModel = new ViewModelLazy<QuranViewModel>(Reflection.getOrCreateKotlinClass(QuranViewModel.class), new ViewModelStoreSupplier(ownerLazy), new ViewModelFactorySupplier(this, ownerLazy), new CreationExtrasSupplier(ownerLazy));
        this.statuses = (List) EmptyList.INSTANCE;
    }

    /**
     * Fills items for the new tab before creating the adapter, so the adapter gets the refreshed
     * list. Position 0 uses the sura list and 1 the juz progress adapter. Position 2 uses the page
     * progress adapter and 3 the HizbJuzAdapter; any other position falls back to the juz progress
     * adapter.
     */
    public static final void onTabSelected(SuraJuzListFragment suraJuzListFragment, TabLayout.Tab tab) {
        suraJuzListFragment.selectedTab = tab.getPosition();
        suraJuzListFragment.populateItems(suraJuzListFragment.statuses);
        int position = tab.getPosition();
        ArrayList items = suraJuzListFragment.items;
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        suraJuzListFragment.getRecyclerView().setAdapter(new JuzProgressAdapter(suraJuzListFragment.requireContext(), items, suraJuzListFragment));
                        return;
                    } else {
                        // This adapter gets the context cast to Hilt's FragmentContextWrapper and
                        // no items list, although populateItems has already filled items with the
                        // juz grouping.
                        suraJuzListFragment.getRecyclerView().setAdapter(new HizbJuzAdapter((ViewComponentManager.FragmentContextWrapper) suraJuzListFragment.getContext(), suraJuzListFragment));
                        return;
                    }
                }
                RecyclerView recyclerView = suraJuzListFragment.getRecyclerView();
                Context fContext = suraJuzListFragment.requireContext();
                SuraJuzListFragment listener = suraJuzListFragment;
                recyclerView.setAdapter(new PageProgressAdapter(fContext, items, listener));
                return;
            }
            RecyclerView recyclerView2 = suraJuzListFragment.getRecyclerView();
            Context appContext = suraJuzListFragment.requireContext();
            SuraJuzListFragment context = suraJuzListFragment;
            recyclerView2.setAdapter(new JuzProgressAdapter(appContext, items, context));
            return;
        }
        RecyclerView recyclerView3 = suraJuzListFragment.getRecyclerView();
        Context context2 = suraJuzListFragment.requireContext();
        SuraJuzListFragment juzListFragment = suraJuzListFragment;
        recyclerView3.setAdapter(new SuraListAdapter(context2, items, juzListFragment));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A batch dialog that the system restored, e.g. after a rotation, lost its listener: this fragment.
        Fragment restoredDialog = getParentFragmentManager().findFragmentByTag("BatchHifzMarkDailog");
        if (restoredDialog instanceof BatchUpdateDialogFragment) {
            ((BatchUpdateDialogFragment) restoredDialog).listener = this;
        }
        RecyclerView recyclerView = this.getRecyclerView();
        // Changes to the items do not change the RecyclerView's own size, so it can skip relayout
        // of itself.
        recyclerView.setHasFixedSize(true);

        RecyclerView rv = this.getRecyclerView();
        getContext();
        // The column count comes from a resource, so it can vary by device configuration.
        int columnCount = getResources().getInteger(R.integer.general_grid_num_columns);
        GridLayoutManager manager = new GridLayoutManager(getContext(), columnCount);
        rv.setLayoutManager(manager);

        this.getRecyclerView().setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.load));

        int color = ThemeColors.getPrimaryColor(getContext());
        // 14 dp, converted to pixels for the current density, is the divider's left inset.
        float paddingLeft = DensityUtils.dpToPx(14f, requireContext());
        DividerDecoration divider = new DividerDecoration(paddingLeft, color);

        divider.attachTo(getRecyclerView());

        ((QuranViewModel) this.viewModel.getValue()).memorisationStatuses.observe(
                this.getViewLifecycleOwner(),
                new ObserverDispatcher(2, this));

        TabLayout tabLayout = this.tabLayout;
        // Throws if onCreateView did not bind tabLayout, before the listener is added.
        Intrinsics.checkNotNull(tabLayout);
        tabLayout.addOnTabSelectedListener(new SuraTabListener(this));

        TabLayout tabLayout2 = this.tabLayout;
        if (tabLayout2 == null) {
            return;
        }
        TabLayout.Tab defaultTabItem = tabLayout2.getTabAt(SuraJuzListFragment.defaultTab);
        if (defaultTabItem == null) {
            return;
        }
        // Selecting tab 0 last makes the screen open on the sura list.
        defaultTabItem.select();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.list_sura_juz_page, container, false);

        this.tabLayout = (TabLayout) inflate.findViewById(R.id.tabLayout);
        View findViewById2 = inflate.findViewById(android.R.id.list);
        this.recyclerView = (RecyclerView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.tvLabelLastRead);
        this.tvLabelLastRead = (TextView) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.llLastRead);
        this.llRead = (LinearLayout) findViewById4;
        return inflate;
    }

    @Override
    public final void onHifzUpdated(int sura, int aya, int status) {
        // Converts the dialog's sura and aya into the absolute indices of the start and end ayahs
        // that QuranIndex gives for that pair, which bound the range to update.
        int fromIndex = QuranIndex.getStartAyah(sura, aya).toAbsoluteIndex();
        int toIndex = QuranIndex.getEndAyah(sura, aya).toAbsoluteIndex();

        QuranViewModel viewModel = (QuranViewModel) this.viewModel.getValue();
        // The device UUID goes with the update. launch returns at once and the coroutine runs in
        // the view model's scope.
        String uuid = DeviceIdentity.deviceUuid(getContext());
        BuildersKt.launch(
                viewModel.scope,
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new BatchUpdateMemorisationCoroutine(fromIndex, toIndex,
                        uuid, status, viewModel, null));
    }

    /**
     * Returns the RecyclerView bound in onCreateView; called before that, it throws an
     * uninitialized-property exception.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null)
            return recyclerView;
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }

    /**
     * Rebuilds items for selectedTab. Tab 0 groups by sura, tab 2 builds one entry per page here,
     * and tab 1 and every other tab group by juz.
     */
    public final void populateItems(List<MemorisationStatus> statuses) {
        ArrayList items = this.items;
        items.clear();
        switch (this.selectedTab) {
            case 0: {
                List list = ListBuilder.buildBySura(statuses);
                items.addAll(list);
                break;
            }
            case 1: {
                items.addAll(ListBuilder.buildByJuz(statuses));
                break;
            }
            case 2: {
                ArrayList pageItems = new ArrayList();
                LinkedHashMap pagesByNumber = new LinkedHashMap();
                // Creates pageCount zeroed entries numbered 1 to pageCount; the map finds an entry
                // by its page number when statuses are counted.
                int pageCount = SuraCounts.pageCount;
                int page = 0;
                while (page < pageCount) {
                    page++;
                    ProgressObject item = new ProgressObject();
                    item.position = page;
                    item.primaryProgress = 0;
                    item.secondaryProgress = 0;
                    item.lastUpdate = 0L;
                    item.lastUpdatedStatus = null;
                    pageItems.add(item);
                    pagesByNumber.put(page, item);
                }
                // Maps each status from its absolute ayah index to a page. If that page has no
                // entry in the map, the status is skipped.
                for (MemorisationStatus status : statuses) {
                    SuraAyah ayah = SuraAyah.fromAbsoluteIndex(status.getAyahId());
                    ProgressObject item = (ProgressObject) pagesByNumber.get(QuranIndex.toIndex(QuranIndex.PAGE, ayah.sura, ayah.ayah));
                    if (item != null) {
                        // progress values are compared by HifzProgress ordinal
                        int progress = status.getProgress();
                        // Progress 1 or more counts toward secondaryProgress, and 3 or more also
                        // counts toward primaryProgress. For example, statuses with 1, 3 and 4 on
                        // one page give secondary 3 and primary 2.
                        if (progress >= 1) {
                            item.secondaryProgress++;
                        }
                        if (status.getProgress() >= 3) {
                            item.primaryProgress++;
                        }
                        // keep the most recently updated status of the page
                        if (item.lastUpdate <= status.getLastModified()) {
                            item.lastUpdatedStatus = status;
                            item.lastUpdate = status.getLastModified();
                        }
                    }
                }
                // Entries stay in ascending page order; pages with no statuses stay at zero.
                items.addAll(pageItems);
                break;
            }
            default: {
                items.addAll(ListBuilder.buildByJuz(statuses));
                break;
            }
        }
    }
}

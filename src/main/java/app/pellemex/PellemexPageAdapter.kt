/*
 * Binds one pager item per page in pellemex layout. Each bind picks a page-specific font, fetches
 * or reuses a per-page PellemexViewModel, and loads that page's pending notes, notes and
 * memorisation statuses once. It then observes the view model's styled text through a
 * HifzObserver. The mode set through updatePosition is copied into each holder at bind time, so a
 * new mode reaches a page only when that page is rebound. The adapter's context must be a
 * FragmentActivity, because the holders created here keep it and bind casts it.
 */
package app.pellemex

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.db.QuranDb
import app.alriren.HifzObserver
import quran.QuranIndex
import viewer.ViewerControl
import app.font.FontLoader
import app.notedb.NoteDaoImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PellemexPageAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewerControl {
    /**
     * Read on every bind and starts as ItemTypeDivider, the mode in which WordTapListener opens
     * note dialogs.
     */
    private var mode: ItemType = ItemType.ItemTypeDivider

	init {
		val colorsStringArray = context.resources.getStringArray(R.array.colors)
	}

    override fun getMode(): ItemType {
        return mode
    }

    /**
     * Only the mode and the refresh flag are used here; with refresh set, notifyDataSetChanged
     * rebinds every visible page so the new mode reaches those holders.
     */
    override fun updatePosition(
        page: Int,
        sura: Int,
        ayah: Int,
        smoothScroll: Boolean,
        memorisatioMode: ItemType,
        refresh: Boolean
    ) {
        mode = memorisatioMode
        if (refresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Fixed at 604 items; position p binds page p + 1.
     */
    override fun getItemCount(): Int = 604

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only PellemexWordViewHolder.
        val holder_ = holder as PellemexWordViewHolder
        val pageNumber = position + 1
        // The mode is read once per bind, so the holder and the observer built below share the
        // same value.
        val memorisationMode = mode

        holder_.ayahIndex = pageNumber
        holder_.memorisationMode = memorisationMode

        // The font file name pads the page number to three digits: page 5 loads
        // pellemex/QCF_P005.TTF, page 42 loads QCF_P042.TTF and page 123 loads QCF_P123.TTF.
        val textView = holder_.arabicTextView
        // Pages 1 and 2 are limited to 8 lines, every other page to 15.
        textView.maxLines = if (pageNumber == 1 || pageNumber == 2) 8 else 15

        // Load font
        FontLoader.getInstance().loadTypeface(
            holder_.context,
            "pellemex/QCF_P" + (if ((pageNumber < 10)) "00" + pageNumber else (if ((
                    pageNumber >= 100
                    )
            ) pageNumber.toString() else "0" + pageNumber)) + ".TTF"
        ).also { textView.typeface = it }

        // One ViewModel per page, keyed by the page number
        holder_.viewModel = ViewModelProvider(
            holder_.context as FragmentActivity
        ).get(
            pageNumber.toString(),
            PellemexViewModel::class.java
        )

        // Load pending notes
        val viewModel = holder_.viewModel
        // The view model outlives recycled holders, so these null checks run each query only while
        // the current value is null; later binds of the page reuse the data. Pending notes pass 0
        // as the last argument and the notes below pass 1, both over the page's absolute ayah
        // range.
        if (viewModel.pendingNotes.value == null) {
            viewModel.pendingNotes =
                (QuranDb.provider.getInstance(App.app).wordNoteDao() as NoteDaoImpl)
                    .getNotes(
                        QuranIndex.getStartAyah(2, pageNumber).toAbsoluteIndex(),
                        QuranIndex.getEndAyah(2, pageNumber).toAbsoluteIndex(),
                        0
                    )
        }

        // Load extra content (notes)
        if (holder_.viewModel.notes.value == null) {
            holder_.viewModel.notes =
                (QuranDb.provider.getInstance(App.app).wordNoteDao() as NoteDaoImpl)
                    .getNotes(
                        QuranIndex.getStartAyah(2, pageNumber).toAbsoluteIndex(),
                        QuranIndex.getEndAyah(2, pageNumber).toAbsoluteIndex(),
                        1
                    )
        }

        // Load memorisation statuses
        if (holder_.viewModel.memorisationStatuses.value == null) {
            // Statuses cover the same range, from the first to the last ayah of the kind-2 section
            // for this page.
            holder_.viewModel.memorisationStatuses =
                QuranDb.provider.getInstance(App.app).statusDao()
                    .getStatusesInRange(
                        QuranIndex.getStartAyah(2, pageNumber).toAbsoluteIndex(),
                        QuranIndex.getEndAyah(2, pageNumber).toAbsoluteIndex()
                    )
        }

        // Apply when available
        holder_.viewModel.spannableText.removeObservers(holder_.context as LifecycleOwner)
        // Observers under this activity are removed first, so the page's text, which lives as long
        // as its view model, drives only the holder bound now and not one bound earlier with
        // another mode.
        holder_.viewModel.spannableText
            .observe(holder_.context as LifecycleOwner, HifzObserver(
                holder_,
                1,
                memorisationMode
            ))
        
        // The text is loaded once per page; on later binds the observer above receives the
        // existing value and no new LoadLinesCoroutine is launched on ioScope.
        if (holder_.viewModel.spannableText.value == null) {
            holder_.viewModel.ioScope.launch(
                block = LoadLinesCoroutine(holder_.viewModel, holder_.context, pageNumber, null)
                        as suspend CoroutineScope.() -> Unit
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view is inflated with the adapter's context, which the holder keeps and bind later
        // casts to FragmentActivity and LifecycleOwner.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_pellemex_page, parent, false
        )
        return PellemexWordViewHolder(context, view)
    }
}

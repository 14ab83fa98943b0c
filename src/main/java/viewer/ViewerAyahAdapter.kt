/*
 * Binds a verse list to RecyclerView rows. Each position is mapped to a sura and verse counted
 * from startAyah. Each row gets the verse number, Arabic text split into clickable word spans, and
 * optional memorisation-status and note rows driven by LiveData. It also gets a sura header on
 * verse 1 and a juz, quarter or page label where one starts. Theme drawables and the typeface are
 * chosen once at construction, while the other PellemexSettings flags are read on every bind.
 * Observers from an earlier bind are removed before new ones are attached, so a holder keeps at
 * most one of each.
 */
package viewer

import annotation.ActionClickListener
import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import app.font.FontLoader
import app.pellemex.NoteCallback
import app.notedb.NoteDaoImpl
import app.notedb.SingleNoteQuery
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.PellemexWord
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.data.model.SurahAyahText
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView
import quran.AyahCounts
import quran.QuranIndex
import app.settings.ArabicText
import app.settings.PellemexSettings
import spans.WordSpan
import app.util.LocalizedNumbers
import app.util.ThemeColors
import app.viewmodel.QuranUnicodeViewModel
import timber.log.Timber

class ViewerAyahAdapter(
    val viewModel: QuranUnicodeViewModel?,
    context: ViewerActivity,
    val ayahs: ArrayList<SurahAyahText>,
    var mode: Int,
    index: Int,
    clickHandler: AyahListHost.AyahClickHandler?
) : RecyclerView.Adapter<AyahViewHolder>() {

    interface OnAyahClickListener {
        fun onAyahClick(holder: AyahViewHolder, suraAyah: SuraAyah)
    }

    val context: Context = context

    /**
     * Non-null only when a click handler was supplied; the overflow button gets a listener only in
     * that case.
     */
    @JvmField
    val clickListener: OnAyahClickListener? = clickHandler

    private val inflater = LayoutInflater.from(context)

    /**
     * Null if getStartAyah finds no verse; currentItem then throws on the !!.
     */
    val startAyah: SuraAyah? = QuranIndex.getStartAyah(mode, index)

    /**
     * Backgrounds for odd and even positions; a theme value outside 0 to 4 leaves both at 0.
     */
    var activatedbackgroundres = 0
    var activatedbackgroundeven = 0
    val arabicTypeface: Typeface

    init {
        val selectedTheme: Int = PellemexSettings.theme
        when (selectedTheme) {
            0 -> {
                activatedbackgroundres = R.drawable.activatedbackgroundwhite
                activatedbackgroundeven = R.drawable.activatedbackgroundwhiteeven
            }
            1 -> {
                activatedbackgroundres = R.drawable.activatedbackgroundblack
                activatedbackgroundeven = R.drawable.activatedbackgroundblackeven
            }
            2 -> {
                activatedbackgroundres = R.drawable.activatedbackgroundgreen
                activatedbackgroundeven = R.drawable.activatedbackgroundgreeneven
            }
            3 -> {
                activatedbackgroundres = R.drawable.activatedbackgroundbrown
                activatedbackgroundeven = R.drawable.activatedbackgroundbrowneven
            }
            4 -> {
                activatedbackgroundres = R.drawable.activatedbackgrounddarkblue
                activatedbackgroundeven = R.drawable.activatedbackgroundblackeven
            }
        }
        // Loaded once and reused for the sura name and every verse's text.
        arabicTypeface = FontLoader.getInstance().loadTypeface(context, LocalizedNumbers.FONT_FILES[1])
    }


    /**
     * Maps an adapter position to a verse by counting forward from startAyah across sura
     * boundaries with AyahCounts.perSura. Example: starting at 2:280 in a sura of 286 verses,
     * position 10 first passes the 7 verses 280 to 286. That leaves 3, so the result is 3:4.
     */
    fun currentItem(position: Int): SuraAyah {
        val time = SystemClock.uptimeMillis()
        val start = startAyah!!
        var sura = start.sura
        // In mode 1 the start verse is ignored, and position p maps to verse p + 1 of the start
        // sura.
        if (mode == 1) {
            Timber.d(
                "%d getItm row %d%d:%d",
                mode,
                start.sura,
                sura,
                position
            )
            return SuraAyah(sura, position + 1)
        }
        var ayah = start.ayah
        var i = position
        // Walk forward through the suras until the position falls inside one.
        while (i > AyahCounts.perSura[sura - 1] - ayah) {
            // Skips the rest of the current sura plus one step, landing on verse 1 of the next.
            i -= AyahCounts.perSura[sura - 1] - ayah + 1
            sura++
            ayah = 1
        }
        ayah += i
        Timber.d(
            "%d Time getItm row %d%d:%d time %d ms ", mode,
            start.sura, sura, ayah + 1,
            SystemClock.uptimeMillis() - time
        )
        return SuraAyah(sura, ayah)
    }

    override fun getItemCount(): Int = ayahs.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position is its own view type, so RecyclerView only recycles a holder back into the
     * same position, and a header added to a row stays with it.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AyahViewHolder {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // it itself.
        val itemView = inflater.inflate(R.layout.item_viewer_aya_clean, parent, false)
        return AyahViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: AyahViewHolder, position: Int) {
        val adapterPos = holder.bindingAdapterPosition
        val suraAyah = currentItem(adapterPos)
        val ayah = ayahs[adapterPos]

        // ── Background alternation stripes ───────────────────────────────────
        val bg = if (position % 2 == 1) activatedbackgroundres else activatedbackgroundeven
        val itemView = holder.itemView
        itemView.setBackgroundResource(bg)

        // The sura comes from currentItem but the verse number from ayahs, so the list must run in
        // the same order starting at startAyah.
        val sura = suraAyah.sura
        val ayahNumber = ayah.ayah

        // Sura header is shown above the first ayah of each sura.
        if (ayahNumber == 1) {
            // With no header view in the row, one is inflated and inserted as the LinearLayout's
            // second child; the cast fails if the row root is another layout.
            var header: View? = itemView.findViewById(R.id.tvHeader)
            if (header == null) {
                header = LayoutInflater.from(context).inflate(R.layout.item_viewer_sura_header, null)
                (itemView as LinearLayout).addView(header, 1)
            }
            val suraHeader = header!!
            val suraName = suraHeader.findViewById<TextView>(R.id.tvSura)
            val transliteration = suraHeader.findViewById<TextView>(R.id.tvTransliteration)
            val location = suraHeader.findViewById<ImageView>(R.id.ivLocation)
            val verses = suraHeader.findViewById<TextView>(R.id.tvVerses)
            val bismillah = suraHeader.findViewById<ImageView>(R.id.ivBismillah)
            val info = QuranIndex.getSuraInfo(sura)
            suraName.setText(info.name)
            transliteration.setText(info.transliteration)
            // revelationType 0 selects the Makki icon; any other value selects the Madani one.
            location.setImageResource(if (info.revelationType == 0) R.drawable.ic_makki else R.drawable.ic_madani)
            location.setColorFilter(ThemeColors.getTextColor(context))
            verses.setText(context.getString(R.string.sura_num_ayahs) + LocalizedNumbers.formatLocalized(info.ayahCount))
            if (mode == 1) {
                suraName.visibility = View.GONE
            } else {
                suraName.visibility = View.VISIBLE
                suraName.setTypeface(arabicTypeface)
            }
            // Suras 1 and 9 get no separate bismillah image.
            if (sura != 1 && sura != 9) {
                bismillah.visibility = View.VISIBLE
                bismillah.setColorFilter(ThemeColors.getTextColor(context))
            } else {
                bismillah.visibility = View.GONE
            }
            suraHeader.setOnClickListener(ActionClickListener(suraAyah, 2, context))
            // Set explicitly because a reused row may have had the header hidden by the else
            // branch.
            suraHeader.visibility = View.VISIBLE
        } else {
            val header: View? = itemView.findViewById(R.id.tvHeader)
            if (header != null) {
                header.visibility = View.GONE
            }
        }

        holder.ayahNumberView.setText(LocalizedNumbers.formatLocalized(ayahNumber))

        val arabicView: ArabicFastTextView = holder.arabicView
        arabicView.setTypeface(arabicTypeface)
        arabicView.setTextSize(PellemexSettings.fontSizeArabic.toFloat())
        val arabic = ayah.textArabic
        SurahAyahText(sura, ayahNumber, arabic)
        // highlight's result is used directly, and the word spans are added on top of whatever
        // spans it carries.
        val spannable: Spannable = if (PellemexSettings.tajweed) {
            ArabicText.highlight(ArabicText.normalize(arabic))
        } else {
            SpannableString(ArabicText.normalize(arabic))
        }

        // One clickable span per space-terminated word.
        val spanTime = SystemClock.uptimeMillis()
        val plain = spannable.toString()
        var wordStart = 0
        var wordIndex = 0
        // Each space ends a word. For "ab cd ef", spans cover 0..2 and 3..5 with word numbers 1
        // and 2, and the text after the last space gets none.
        while (true) {
            val wordEnd = plain.indexOf(' ', wordStart)
            if (wordEnd < 0) {
                break
            }
            wordIndex++
            val word = PellemexWord(
                sura, ayahNumber, QuranIndex.toIndex(2, sura, ayahNumber),
                wordIndex, 0, plain.substring(wordStart, wordEnd), null, 0
            )
            spannable.setSpan(WordSpan(context, word), wordStart, wordEnd, 18)
            wordStart = wordEnd + 1
        }
        Timber.d("%d ms", SystemClock.uptimeMillis() - spanTime)
        arabicView.setText(spannable)
        arabicView.text as SpannableString

        val dataAyah = SuraAyah(sura, ayahNumber)
        // The status row follows LiveData keyed by the verse's absolute index, observed with the
        // activity as lifecycle owner, so updates stop once that activity is destroyed.
        if (PellemexSettings.showHifzStatus) {
            if (viewModel != null) {
                val data: LiveData<*>? = viewModel.memorisationDao.getAyahStatus(dataAyah.toAbsoluteIndex())
                // An earlier bind's observers are dropped first, or they would pile up on the row and
                // keep the holder alive. Turning the setting off below drops them too.
                holder.statusData?.removeObservers(context as LifecycleOwner)
                holder.statusData = data
                if (data != null) {
                    data.observe(context as LifecycleOwner, StatusObserver(holder, context, viewModel, dataAyah))
                }
            }
        } else {
            // With the setting off, observers are dropped and any views left in the container from
            // an earlier bind are removed.
            holder.statusData?.removeObservers(context as LifecycleOwner)
            val container = holder.memorisationLayout
            if (container.childCount != 0) {
                container.removeAllViews()
            }
        }

        val noteAyah = SuraAyah(sura, ayahNumber)
        if (PellemexSettings.showAyahAnnotation) {
            if (viewModel != null) {
                val ayahId = noteAyah.toAbsoluteIndex()
                val noteDao = viewModel.verseDao as NoteDaoImpl
                // The query is built by hand with one bound argument, the verse's absolute index.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM note where ayah_id = ?", 1)
                query.bindLong(1, ayahId.toLong())
                holder.noteData?.removeObservers(context as LifecycleOwner)
                // Room's invalidation tracker reruns SingleNoteQuery whenever the issue or note
                // table changes, so the note row refreshes without a rebind.
                noteDao.database.invalidationTracker.createLiveData(arrayOf("issue", "note"), true, SingleNoteQuery(noteDao, query))
                    .also { holder.noteData = it }
                    .observe(context as LifecycleOwner, NoteCallback(holder, context, 1))
            }
        } else {
            holder.noteData?.removeObservers(context as LifecycleOwner)
            val container = holder.annotationLayout
            if (container.childCount != 0) {
                container.removeAllViews()
            }
        }

        // Juz / hizb quarter / page start description.
        val divisionAyah = SuraAyah(sura, ayahNumber)
        SystemClock.uptimeMillis()
        val builder = StringBuilder()
        // Default mode labels quarter starts and other modes label juz starts. A page number is
        // appended only when the same verse also starts a page, and a page start alone gets its
        // own label.
        if (PellemexSettings.isDefaultMode()) {
            var quarter = QuranIndex.toIndex(4, sura, divisionAyah.ayah)
            val quarterStart = QuranIndex.getStartAyah(4, quarter)
            val page = QuranIndex.toIndex(2, sura, divisionAyah.ayah)
            val pageStart = QuranIndex.getStartAyah(2, page)
            if (divisionAyah == quarterStart) {
                // Stepped back before dividing: quarter 9 becomes 8, giving juz 8 / 8 + 1 = 2 with
                // fraction label 0.
                quarter--
                builder.append(
                    context.getString(
                        R.string.juz2_description,
                        quarter / 8 + 1,
                        QuranIndex.fractionLabel(quarter % 8)
                    )
                )
                if (divisionAyah == pageStart) {
                    builder.append(context.getString(R.string.juzpage_description, page))
                }
            } else if (divisionAyah == pageStart) {
                builder.append(context.getString(R.string.page_description, page))
            }
        } else {
            val juz = QuranIndex.toIndex(3, sura, divisionAyah.ayah)
            val juzStart = QuranIndex.getStartAyah(3, juz)
            val page = QuranIndex.toIndex(2, sura, divisionAyah.ayah)
            val pageStart = QuranIndex.getStartAyah(2, page)
            if (divisionAyah == juzStart) {
                // Outside default mode the juz number is used as is, with an empty fraction.
                builder.append(context.getString(R.string.juz2_description, juz, ""))
                if (divisionAyah == pageStart) {
                    builder.append(context.getString(R.string.juzpage_description, page))
                }
            } else if (divisionAyah == pageStart) {
                builder.append(context.getString(R.string.page_description, page))
            }
        }
        SystemClock.uptimeMillis()
        val description = builder.toString()
        val divisionView = holder.pageNoView
        val visibility: Int
        // An empty description hides the view, so a reused row never keeps a stale label.
        if (description.length > 0) {
            divisionView.setText(description)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        divisionView.visibility = visibility

        if (clickListener != null) {
            // A new listener on each bind captures this holder's current verse, so taps report the
            // row's present data.
            val l = AyahClickListener(this, holder, suraAyah, ayah)
            holder.overflowView.setOnClickListener(l)
        }

        Timber.d("position $position, text $arabic")
    }

}

/*
 * Binds one list row per ayah string for a word-order exercise: each row shows its number, a sura
 * header when the ayah opens a sura, the words accepted so far, and the ayah's words as shuffled
 * tappable views. A row's position is turned into a sura and ayah by counting forward from the
 * first ayah of the page range. That pair is passed to the header and to each word's click
 * listener. The two maps keyed by adapter position carry state from one bind to the next: the
 * accepted text and the views to hide. Every bind rebuilds the word views from scratch and then
 * hides one view for each word already accepted, so a row rebound after scrolling shows only the
 * words still to place.
 */
package app.ayah.match

import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ClickDispatcher
import app.font.FontLoader
import logging.Logger
import quran.AyahCounts
import quran.QuranIndex
import app.settings.ArabicText
import app.settings.PellemexSettings
import app.util.LocalizedNumbers
import app.util.ThemeColors
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.widgets.WordView
import viewer.WordByWordViewHolder
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * testMode decides how positions map to ayahs and whether the header shows the sura name, and
 * startPage only fixes startAyah; ayahList is kept by reference, not copied, so rows added to the
 * caller's list later are the rows this adapter counts.
 */
class WordMatcherAdapter(
    @JvmField val context: Context,
    ayahList: ArrayList<String>, val testMode: Int ,startPage :Int
) : RecyclerView.Adapter<WordByWordViewHolder>() {

    val ayahs = ayahList
    val inflater = LayoutInflater.from(context)
    @JvmField var sectionIndexes = emptyArray<Int>()
    /**
     * Accepted words per adapter position, joined by spaces; each bind reads it both to fill the
     * Arabic line and to pick which word views to hide.
     */
    val wordTexts = HashMap<Int,StringBuilder>()
    /**
     * Word views per adapter position that are set to GONE again on every bind of that position.
     */
    val hiddenViews = HashMap<Int,ArrayList<View>>()
    /**
     * First ayah of the range, the anchor from which every row's sura and ayah are counted.
     */
    val startAyah:SuraAyah = QuranIndex.getStartAyah(testMode,startPage)
    val arabicTypeface: Typeface
    /**
     * Drawable ids for alternating rows; they stay 0 for a theme value outside 0 to 3, and
     * setBackgroundResource(0) then clears the row background.
     */
    var oddRowBackground = 0
    var evenRowBackground = 0


    init {
        QuranIndex.getEndAyah(testMode,startPage)

        val theme = PellemexSettings.theme

        when (theme) {
            0 -> {
                oddRowBackground = R.drawable.activatedbackgroundwhite
                evenRowBackground = R.drawable.activatedbackgroundwhiteeven
            }
            1 -> {
                oddRowBackground = R.drawable.activatedbackgroundblack
                evenRowBackground = R.drawable.activatedbackgroundblackeven
            }
            2 -> {
                oddRowBackground = R.drawable.activatedbackgroundgreen
                evenRowBackground = R.drawable.activatedbackgroundgreeneven
            }
            3 -> {
                oddRowBackground = R.drawable.activatedbackgroundbrown
                evenRowBackground = R.drawable.activatedbackgroundbrowneven
            }
        }

        // Loaded once here and set on the Arabic line and on every word view, so binds do not load
        // the font again.
        arabicTypeface = FontLoader.getInstance().loadTypeface(context, LocalizedNumbers.FONT_FILES[1])

    }
    override fun getItemCount(): Int {
        return ayahs.size
    }

    override fun onBindViewHolder(holder: WordByWordViewHolder, position: Int) {

        // Uses the holder's adapter position rather than the position argument; the ayah lookups
        // and both maps are keyed by it.
        val pos = holder.adapterPosition
        var sura : Int
        var ayah : Int = 0
        val suraAyah : SuraAyah
        val start = SystemClock.uptimeMillis()

        sura = startAyah.sura
        ayah = startAyah.ayah
        // In mode 1 rows map straight to ayah 1, 2, 3 and so on of the start sura, and the start
        // ayah number is ignored.
        if (testMode == 1){
            Logger.sink.log(
                "%d getItm row %d%d:%d", testMode,
                sura,sura, pos
            )
            ayah = pos + 1
        } else {
            // walk forward through the suras until the position falls inside one
            var posCounter = pos
            // While the position lies past the last ayah of the current sura, subtract the ayahs
            // left in it (the current one included) and move to ayah 1 of the next sura. Example:
            // start 2:285, sura 2 has 286 ayahs, position 3: 3 > 1, so 2 is subtracted, leaving 1
            // at 3:1; 1 fits in sura 3, giving 3:2.
            while (posCounter > AyahCounts.perSura[sura - 1] - ayah) {
                posCounter -= AyahCounts.perSura[sura - 1] - ayah + 1

                sura ++
                ayah = 1
            }
            ayah += posCounter

            Logger.sink.log(
                "%d Time getItm row %d%d:%d time %d ms ", testMode,
                startAyah.sura,sura, ayah + 1, SystemClock.uptimeMillis() - start
            )

        }
        suraAyah = SuraAyah(sura,ayah)
        val text = ayahs[pos]
        Logger.sink.log("pos $pos")
        val layout = holder.itemView
        // The header is added or hidden before the words are filled, so a reused row never keeps a
        // header that belongs to another ayah.
        this.configureAyahText(suraAyah, text, layout, pos)
        // Even positions take the even drawable and odd positions the odd one, so row 0 uses the
        // even drawable.
        layout.setBackgroundResource(if (pos % 2 != 1) evenRowBackground else oddRowBackground)
        holder.ayahNumberView.text = (pos + 1).toString()
        val arabic = holder.arabicView
        arabic.typeface = arabicTypeface

        // A single space keeps the line's height while nothing has been accepted for this row.
        if (wordTexts.containsKey(pos)) {
            arabic.text = wordTexts[pos].toString()
        } else {
            arabic.text = " "
        }
        val context = this.context
        val start1 = SystemClock.uptimeMillis()
        val wordSequenceMatchLayout =
            holder.wordFlow
        val preKitKat = wordSequenceMatchLayout.getChildAt(0) is TextView
        var arrSize: Int
        // Every bind starts from an empty flow, so the loop below inflates exactly one view per
        // word.
        wordSequenceMatchLayout.removeAllViews()
        // Words come from the normalized, stripped text split on single spaces, and tokens that
        // trim to fewer than two characters are dropped, so the word count can be less than the
        // number of spaces plus one.
        val list: List<String> = ArabicText.strip(ArabicText.normalize(text)).split(" ")
            // but the tokens that rule would hide are left out here, so none holds a place in the order
            .filter { it.trim().length >= 2 }
        // Copy in reading order, taken before the shuffle; the click listener gets both this copy
        // and the shuffled list. A new shuffle happens on every bind, so the order on screen
        // changes each time the row is rebound.
        val orig = ArrayList<String>(list)
        Collections.shuffle(list)
        arrSize = list.size
        Logger.sink.log("arabic arr " + list.getOrNull(0) + ", \n" + list.getOrNull(1))

        Logger.sink.log(
            "arabic " + text + ", \narabics " + ArabicText.strip(text) + ", \nsplit " + list + " \nsize "
                    + arrSize
        )

        Logger.sink.log("%sms", (SystemClock.uptimeMillis() - start1).toString())

        // inflate enough word views
        while (wordSequenceMatchLayout.childCount < arrSize) {
            wordSequenceMatchLayout.addView(
                inflater.inflate(
                    R.layout.pre_kitkat_singleword_onlyarabic,
                    wordSequenceMatchLayout,
                    false
                )
            )
        }
        Logger.sink.log("%sms", (SystemClock.uptimeMillis() - start1).toString())
        val textSize = PellemexSettings.fontSizeArabic

        //update all word views
        run {
            var i = 0
            while (i < arrSize) {
                val wordView =
                    wordSequenceMatchLayout.getChildAt(i) as WordView
                wordView.setTextSize(textSize)
                val arText = list[i]
                val trans = list[i]
                // The comparison is by reference, not content: an equal string from a fresh split
                // still counts as a change and clears the cached layout.
                if (wordView.arabicWord !== arText) {
                    wordView.layout = null
                    wordView.requestLayout()
                    wordView.invalidate()
                }
                wordView.arabicWord = arText
                // The translation slot holds the same shuffled token as the Arabic word.
                wordView.translationWord = trans

                wordView.setTypeface(arabicTypeface)
                // Each view gets its own listener, which captures this row's sura and ayah, the
                // view's index i in the shuffled list, and the holder.
                wordView.setOnClickListener(
                    WordClickListener(
                        this,
                        suraAyah,
                        i,
                        context,
                        holder,
                        list,orig
                    )
                )
                // Tokens shorter than two characters after trimming are hidden, but they still
                // keep their index in both lists.
                // (None reach here now: the split above leaves such tokens out.)
                wordView.visibility =
                    if (list[i].trim().length < 2) View.GONE else View.VISIBLE
                i++
            }
        }
        Logger.sink.log("%sms", SystemClock.uptimeMillis() - start1)

        // hide unused word views
        var i = arrSize
        run {
            val childCount1 = wordSequenceMatchLayout.childCount
            while (i < childCount1) {
                wordSequenceMatchLayout.getChildAt(i)
                    .setVisibility(View.GONE)
                i++
            }
        }

        wordSequenceMatchLayout.setVisibility(View.VISIBLE)
        // The key is the adapter position, so these views follow the row's data rather than the
        // holder that now shows it.
        if (hiddenViews.containsKey(holder.getAdapterPosition())) {
            val views = hiddenViews[holder.getAdapterPosition()]
            if (views != null && views.size != 0) {
                for (view in views) {
                    Logger.sink.log("current view " + (view as WordView).arabicWord)
                    view.setVisibility(View.GONE)
                }
            }
        }
        // Those are the views of an earlier bind, no longer in the flow: of the views just made, one
        // per word accepted so far is hidden as well.
        val madeViews = (0 until arrSize).map { wordSequenceMatchLayout.getChildAt(it) as WordView }
        // Each accepted word hides the first view that is still visible and has equal trimmed
        // text, so a word accepted twice hides two views. Example: accepted text "A B A" against
        // views A, B, A, C leaves only C visible.
        wordTexts[pos]?.trim()?.split(" ")?.forEach { word ->
            madeViews.firstOrNull { it.visibility == View.VISIBLE && it.arabicWord.trim().toString() == word }
                ?.visibility = View.GONE
        }

        Logger.sink.log("%sms ", (SystemClock.uptimeMillis() - start1).toString())
        Logger.sink.log("position " + pos + ", text " + text)

    }

    /**
     * Each call inflates a fresh row; configureAyahText later looks the header up in it by id and
     * inflates one only when it is missing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordByWordViewHolder {
        val itemView = LayoutInflater.from(this.context).inflate(R.layout.item_viewer_word_matcher,parent,false)

        return WordByWordViewHolder(itemView)
    }

    /**
     * Shows a header above the row for the first ayah of a sura and hides it for any other ayah.
     */
    private fun configureAyahText(
        suraAyah: SuraAyah,
        text: String,
        layout: View,
        ayahIndex: Int
    ) {
        var header = layout.findViewById<View>(R.id.tvHeader)
        val typeface = arabicTypeface
        if (suraAyah.ayah == 1) {
            if (header == null) {
                // Inflated at most once per row view and put at index 0, above the row's other
                // children; later binds find it by id and reuse it. This requires the row root to
                // be a LinearLayout.
                header = inflater.inflate(R.layout.item_viewer_sura_header, null)
                (layout as LinearLayout).addView(header, 0)
            }
            val tvSura = header!!.findViewById<TextView>(R.id.tvSura)
            val tvTransliteration = header.findViewById<TextView>(R.id.tvTransliteration)
            val ivLocation = header.findViewById<ImageView>(R.id.ivLocation)
            val tvVerses = header.findViewById<TextView>(R.id.tvVerses)
            val ivBismillah = header.findViewById<ImageView>(R.id.ivBismillah)
            val suraId = suraAyah.sura
            val info = QuranIndex.getSuraInfo(suraId)
            tvSura.text = info.name
            tvTransliteration.text = info.transliteration
            // A revelationType of 0 picks the Makki icon, and any other value picks the Madani
            // one.
            ivLocation.setImageResource(
                if (info.revelationType == 0) R.drawable.ic_makki
                else R.drawable.ic_madani
            )
            ivLocation.setColorFilter(ThemeColors.getTextColor(context))
            // The label string followed by the ayah count in localized digits.
            tvVerses.text = context.getString(R.string.sura_num_ayahs) +
                LocalizedNumbers.formatLocalized(info.ayahCount)
            // Mode 1 hides the sura name; in other modes the name is shown and the Arabic typeface
            // is set on it.
            if (this.testMode == 1) {
                tvSura.visibility = View.GONE
            } else {
                tvSura.visibility = View.VISIBLE
                tvSura.typeface = typeface
            }
            if (suraId != 1 && suraId != 9) {
                // show Bismillah
                ivBismillah.visibility = View.VISIBLE
                ivBismillah.setColorFilter(ThemeColors.getTextColor(context))
            } else {
                // no separate Bismillah for suras 1 and 9
                ivBismillah.visibility = View.GONE
            }
            // The click is handed to a ClickDispatcher with this row's sura and ayah, the value 2
            // and this adapter.
            header.setOnClickListener(
                ClickDispatcher(
                    suraAyah,
                    2,
                    this
                )
            )
            header.visibility = View.VISIBLE
        } else if (header != null) {
            // A row rebound to a later ayah hides a header left over from an earlier bind of the
            // same view.
            header.visibility = View.GONE
        }
    }

}

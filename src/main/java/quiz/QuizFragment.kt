/*
 * Runs a quiz that shows a random ayah from a range given in the host activity's intent and asks
 * the user to name its sura, page, juz or ayah number. onCreateView builds the view binding by
 * hand. onStart then reads the range and test mode, takes the enabled question types from
 * preferences, builds the sura, page and juz labels and shows the first question, or shows a
 * dialog when no type is enabled. Each showQuestion call draws a sura and ayah into currentSura
 * and ayahIndex, fills the spinner with labels for the chosen question type and sets up the
 * previous and next buttons. A spinner pick becomes a 1-based number that checkAnswer compares
 * with the shown ayah, and the result is shown as a toast.
 */
package quiz

import analytics.Analytics
import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import databinding.QuizBinding
import annotation.DialogDismissListener
import app.audio.ClickDispatcher
import logging.Logger
import org.dranerix.quranmemoriser.App
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView
import prefs.Preferences
import viewer.NoOpClickListener as HideAnswerListener
import quran.QuranIndex
import app.settings.ArabicText
import app.font.FontLoader
import app.util.LocalizedNumbers

/**
 * The order onCreateView, then onStart, then showQuestion matters: onStart writes to binding, and
 * showQuestion needs the question types and labels that onStart fills.
 */
class QuizFragment : Fragment() {

    /**
     * Assigned in onCreateView; any use before the view is created throws because the property is
     * lateinit.
     */
    private lateinit var binding: QuizBinding
    /**
     * Public fields, and this fragment is passed to the previous and next click listeners. Both
     * are overwritten on every showQuestion call.
     */
    @JvmField var currentSura = 1
    @JvmField var ayahIndex = currentSura
    /**
     * Bounds of the range drawn from. Depending on testMode they are read as sura numbers (mode
     * 1), page numbers (mode 2) or juz numbers (mode 3).
     */
    private var minAyah: Int = 1
    private var maxAyah: Int = minAyah
    private var testMode = 2
    private var questionType = QuestionType.WHICH_SURAH_IS_THIS_AYAH
    /**
     * Question types enabled in preferences, kept in a fixed order: sura, page, juz, number.
     * showQuestion draws from this list, so it must not be empty when showQuestion runs.
     */
    private val questionTypes = ArrayList<QuestionType>()
    private var suraNames: Array<String> = emptyArray()
    private var pageNames: Array<String> = emptyArray()
    private var juzNames: Array<String> = emptyArray()

    /**
     * Cached in onStart; onOptionsItemSelected casts it to reach the support fragment manager.
     */
    private var activity: FragmentActivity? = null
    override fun onStart() {
        super.onStart()
        activity = getActivity()
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
        // The intent extras fall back to 1, 1 and 2 when they are missing, so the default is a
        // one-item range in test mode 2.
        minAyah  = requireActivity().intent.getIntExtra("page_start", 1)
        maxAyah  = requireActivity().intent.getIntExtra("page_end", 1)
        testMode  = requireActivity().intent.getIntExtra("test_mode", 2)

        Logger.d("rangeStart $minAyah, rangeEnd $maxAyah, testMode $testMode ")

        Analytics.logQuizStart(
            testMode,
            "$minAyah-$maxAyah",
            "Ayah Finder Quiz"
        )

        val arabicFont = FontLoader.getInstance()
            .loadTypeface(context, LocalizedNumbers.FONT_FILES[1])

        // Apply Arabic font
        binding.atvTextPrev.setTypeface(arabicFont)
        binding.atvText.setTypeface(arabicFont)
        binding.atvTextNext.setTypeface(arabicFont)

        val checkWhichSura =
            Preferences.isEnabled("check_which_sura")

        // onStart can run more than once, for example after returning from the preferences dialog,
        // so the list is cleared to avoid adding the same types twice.
        questionTypes.clear()
        if (checkWhichSura) questionTypes.add(QuestionType.WHICH_SURAH_IS_THIS_AYAH)

        val checkWhichPage =
            Preferences.isEnabled("check_which_page")

        if (checkWhichPage) questionTypes.add(QuestionType.WHICH_PAGE_IS_THIS_AYAH)

        val checkWhichJuz =
            Preferences.isEnabled("check_which_juz")

        if (checkWhichJuz) questionTypes.add(QuestionType.WHICH_JUZ_IS_THIS_AYAH)

        val checkWhatNumber =
            Preferences.isEnabled("check_what_number")

        if (checkWhatNumber) questionTypes.add(QuestionType.WHAT_NUMBER_IS_THIS_AYAH)

        val ssize = questionTypes.size
        Logger.d("ssize $ssize")
        // The list is non-empty here, so showQuestion's random index is valid. With no types
        // enabled, the method skips to the dialog and no question is shown.
        if (ssize > 0) {

            for (question in this.questionTypes) {

                when (question) {
                    QuestionType.WHICH_SURAH_IS_THIS_AYAH -> {
                        suraNames = resources.getStringArray(R.array.sura_transliteration)
                    }
                    QuestionType.WHICH_PAGE_IS_THIS_AYAH -> {
                        // Spinner position i stands for page i + 1, so a pick of position p is
                        // compared with page number p + 1. For example, i = 0 gives the label
                        // "Page 1 …", followed by the start-ayah value and a formatted verse
                        // snippet in parentheses.
                        val pages = Array(604) { "" }
                        for (i in 0 until 604) {
                            val sura: String = "${QuranIndex.getStartAyah(2, i + 1)}"
                            val nu: Int = i + 1
                            pages[i] = "Page $nu" + " " + sura + " (" + ArabicText.format(
                                App.app.quranStore.getVerseSnippet(
                                    QuranIndex.getStartAyah(2, i + 1).sura,
                                    QuranIndex.getStartAyah(2, i + 1).ayah
                                )
                            ) + ")"
                        }
                        pageNames = pages
                    }
                    QuestionType.WHICH_JUZ_IS_THIS_AYAH -> {
                        // The juz count comes from QuranIndex rather than a fixed size. Labels
                        // follow the same 1-based layout as the page labels.
                        val juzCount: Int = QuranIndex.getCount(3)
                        val juzs = Array(juzCount) { "" }
                        for (i in 0 until juzCount) {
                            val nu: Int = i + 1
                            juzs[i] = "Juzz $nu" + " (" + ArabicText.format(
                                App.app.quranStore.getVerseSnippet(
                                    QuranIndex.getStartAyah(3, i + 1).sura,
                                    QuranIndex.getStartAyah(3, i + 1).ayah
                                )
                            ) + ")"
                        }
                        juzNames = juzs
                    }
                    else -> {}
                }
            }

            showQuestion()
            binding.btnNextQuestion
                .setOnClickListener { showQuestion() }

            // Returning here keeps the dialog below from appearing when a question was shown.
            return
        }
        // Shown only when no question type is enabled.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(getString(R.string.quiz))
        dialogBuilder.setMessage(getString(R.string.show_atleast_one_question_type))
            .setPositiveButton(getString(R.string.ok), DialogDismissListener(4))
        dialogBuilder.show()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_quiz_pref, menu)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        // The layout is inflated with no parent, and the required children are then looked up one
        // by one. Each missing child stops view creation with an exception that names its
        // resource.
        val binding = inflater.inflate(R.layout.fragment_quiz, null, false)

        // A required view that is missing fails with its resource name
        fun missingView(id: Int): NullPointerException =
                NullPointerException("Missing required view with ID: ".plus(binding.resources.getResourceName(id)))

        /*Binding*/
        val atvText: ArabicFastTextView =
                ViewBindings.findChildViewById<ArabicFastTextView>(binding, R.id.atvText)
                        ?: throw missingView(R.id.atvText)
        val atvTextNext: ArabicFastTextView =
                ViewBindings.findChildViewById<ArabicFastTextView>(binding, R.id.atvTextNext)
                        ?: throw missingView(R.id.atvTextNext)
        val atvTextPrev: ArabicFastTextView =
                ViewBindings.findChildViewById<ArabicFastTextView>(binding, R.id.atvTextPrev)
                        ?: throw missingView(R.id.atvTextPrev)
        val btnNextQuestion: MaterialButton =
                ViewBindings.findChildViewById<MaterialButton>(binding, R.id.btnNextQuestion)
                        ?: throw missingView(R.id.btnNextQuestion)
        val btnShowNext: MaterialButton =
                ViewBindings.findChildViewById<MaterialButton>(binding, R.id.btnShowNext)
                        ?: throw missingView(R.id.btnShowNext)
        val btnShowPrev: MaterialButton =
                ViewBindings.findChildViewById<MaterialButton>(binding, R.id.btnShowPrev)
                        ?: throw missingView(R.id.btnShowPrev)
        // linearLayout is checked for presence only; it is not passed to QuizBinding.
        ViewBindings.findChildViewById<LinearLayout>(binding, R.id.linearLayout)
                ?: throw missingView(R.id.linearLayout)
        val spChooseItem: AppCompatSpinner =
                ViewBindings.findChildViewById<AppCompatSpinner>(binding, R.id.spChooseItem)
                        ?: throw missingView(R.id.spChooseItem)
        val tvQuestion: TextView =
                ViewBindings.findChildViewById<TextView>(binding, R.id.tvQuestion)
                        ?: throw missingView(R.id.tvQuestion)

        // This property holds the QuizBinding, while the local named binding is the inflated root
        // view that is returned.
        this.binding = QuizBinding(
                binding as ConstraintLayout,
                atvText,
                atvTextNext,
                atvTextPrev,
                btnNextQuestion,
                btnShowNext,
                btnShowPrev,
                spChooseItem,
                tvQuestion
        )

        return binding
    }

    /**
     * Only the quiz-preferences item is handled. Returning false for other items lets them be
     * handled elsewhere.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menuQuizPrefs -> {
                QuizPrefsFragment()
                        .show((activity as FragmentActivity).supportFragmentManager, "SettingsFragment")
                return true
            }
            else -> return false
        }
    }

    /**
     * Draws a new question, fills the spinner and resets the verse views. Both onStart and the
     * next-question button call it.
     */
    private fun showQuestion() {

        // Picks a question type at random. nextInt needs a positive size, so the list must hold at
        // least one type.
        val idx = questionTypes.get(RandomUtil.random.nextInt(questionTypes.size))
        this.questionType = idx
        // A one-item or inverted range skips the random draw and uses minAyah directly.
        var rand = minAyah
        if (maxAyah - minAyah > 0) {
            // RandomUtil.between takes the upper bound first and the lower bound second, in the
            // same order used in the lines below.
            rand = RandomUtil.between(maxAyah, minAyah)
        }
        // A test mode other than 1, 2 or 3 leaves currentSura from the previous question (1 at
        // first).
        when(testMode) {
            1 -> {
                currentSura = rand
            }
            // Indexes 2 and 0 of the bounds array returned for page rand are passed as the upper
            // and lower sura bounds.
            2 -> {
                val bounds = QuranIndex.getPageBounds(rand)
                currentSura = RandomUtil.between(bounds[2], bounds[0])
            }
            // The sura is drawn between the sura where juz rand starts and the sura where it ends.
            3 -> {
                currentSura = RandomUtil.between(QuranIndex.getEndAyah(3, rand).sura, QuranIndex.getStartAyah(3, rand).sura)
            }
        }
        // The upper argument is the sura's ayah count minus one, and the lower one is 1.
        ayahIndex = RandomUtil.between(QuranIndex.getAyahCount(currentSura) - 1, 1)
        Logger.d("Page range %d, %d, rand %d, %d:%d", minAyah, maxAyah, rand, currentSura, ayahIndex)
        binding.tvQuestion.setText(
        when(questionType) {
        QuestionType.WHICH_SURAH_IS_THIS_AYAH -> getString(R.string.which_sura)
        QuestionType.WHICH_PAGE_IS_THIS_AYAH -> getString(R.string.which_page)
        QuestionType.WHICH_JUZ_IS_THIS_AYAH -> getString(R.string.which_juz)
        // Only the number question names the sura in its text, because the user is picking an ayah
        // within that known sura.
        QuestionType.WHAT_NUMBER_IS_THIS_AYAH -> resources.getString(R.string.what_number,
            QuranIndex.getSuraName(App.app, currentSura), currentSura)
        }
        )
        // Sura, page and juz labels are built once in onStart. Number labels are rebuilt here
        // because they depend on currentSura.
        val names =
        when (questionType) {
            QuestionType.WHICH_SURAH_IS_THIS_AYAH -> {
                suraNames
            }
            QuestionType.WHICH_PAGE_IS_THIS_AYAH -> {
                pageNames
            }
            QuestionType.WHICH_JUZ_IS_THIS_AYAH -> {
                juzNames
            }
            QuestionType.WHAT_NUMBER_IS_THIS_AYAH -> {
                // Builds one label per ayah of currentSura. Position i stands for ayah i + 1,
                // matching the pick number passed to checkAnswer.
                val names = Array<String>(QuranIndex.getAyahCount(currentSura)) {""}
                for (i in names.indices) {
                    names[i] = "Sura " + QuranIndex.getSuraName(App.app, currentSura) + "(" + currentSura +"), ayah ${i+1}"
                }
                names
            }
        }

        // The spinner is looked up through the fragment's view; if the view is null, the adapter
        // and listener are not set for this question.
        val spinner = view?.findViewById<AppCompatSpinner>(R.id.spChooseItem)
        val adapter =
                ArrayAdapter(
                        (context as FragmentActivity),
                        android.R.layout.simple_spinner_item,
                        names
                ).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
        spinner?.adapter = adapter
        // The spinner selects its first item itself once the list is set: that is no pick.
        var listJustSet = true
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val ownSelection = listJustSet && position == 0
                listJustSet = false
                // Adding 1 to the position gives a 1-based sura, page, juz or ayah number.
                // Choosing position 2 for a sura question checks against sura 3.
                if (!ownSelection) checkAnswer(position + 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Clears the previous question's verses and hides the previous-ayah controls, so nothing
        // from the last question stays visible.
        binding.atvTextPrev.text = ""
        binding.atvText.text = ""
        binding.atvTextNext.text = ""
        binding.btnShowPrev.visibility = View.GONE
        binding.atvTextPrev.visibility = View.GONE
        // Both buttons first get HideAnswerListener; the checks below replace it with the real
        // listener when a neighbouring ayah exists.
        binding.btnShowPrev.setOnClickListener(HideAnswerListener())
        binding.btnShowNext
                .setOnClickListener(HideAnswerListener())

        // The verse is shown only when ayahIndex lies strictly between 0 and the sura's ayah
        // count; otherwise the main text stays empty.
        if (ayahIndex > 0 && ayahIndex < QuranIndex.getAyahCount(currentSura)) {

            Logger.d("Quiz , QuizFragment")

            binding.atvText.text = App.app.quranStore.getVerseText(currentSura, ayahIndex).let {
                ArabicText.highlight(ArabicText.format(it))
            }
        }

        // Ayah 1 has no previous ayah, so the previous-ayah controls stay hidden.
        if (ayahIndex <= 1) {
            binding.btnShowPrev.visibility = View.GONE
            binding.atvTextPrev.visibility = View.GONE
        } else {
            binding.btnShowPrev.visibility = View.VISIBLE
            binding.btnShowPrev.setOnClickListener(PrevClickListener(binding, this, 0))
        }

        // An ayahIndex at or past the sura's last ayah hides the next-ayah controls.
        if (ayahIndex >= QuranIndex.getAyahCount(currentSura)) {
            binding.atvTextNext.visibility = View.GONE
            binding.btnShowNext.visibility = View.GONE
        } else {
            binding.btnShowNext.visibility = View.VISIBLE
            binding.btnShowNext
                    .setOnClickListener(ClickDispatcher(binding, 3, this))
        }
    }

    /** Compares a pick (sura, page, juz or ayah number, as the spinner lists them) with the shown ayah's. */
    private fun checkAnswer(pick: Int) {
        val answer = when (questionType) {
            QuestionType.WHICH_SURAH_IS_THIS_AYAH -> currentSura
            // Page and juz answers are worked out from the shown sura and ayah through
            // QuranIndex.toIndex, and are compared with the 1-based spinner pick.
            QuestionType.WHICH_PAGE_IS_THIS_AYAH -> QuranIndex.toIndex(QuranIndex.PAGE, currentSura, ayahIndex)
            QuestionType.WHICH_JUZ_IS_THIS_AYAH -> QuranIndex.toIndex(QuranIndex.JUZ, currentSura, ayahIndex)
            QuestionType.WHAT_NUMBER_IS_THIS_AYAH -> ayahIndex
        }
        // Any pick that differs from the answer, including an out-of-range one, is reported as a
        // wrong selection.
        showToast(getString(if (pick == answer) R.string.text_right_answer else R.string.text_wrong_selection))
    }

    /**
     * Shows a short toast in the middle of the screen rather than at the default position.
     */
    fun showToast(message: String) {
        with(Toast.makeText(context, message, Toast.LENGTH_SHORT)) {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}

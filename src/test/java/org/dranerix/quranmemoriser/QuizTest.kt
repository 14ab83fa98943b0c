/*
 * Runs the memorisation tests and the quiz under Robolectric: the test menu that turns a chosen
 * range into a TestActivity intent, the ayah matcher and word matcher over one sura, and
 * QuizActivity with its question types stored in preferences. testController builds TestActivity
 * from test_code, test_mode and a range, and settle then joins the QuizViewModel's jobs and idles
 * the main looper. Word matcher rows are read by laying the list out and taking the visible
 * WordView children of each row's FlowLayout. A right tap appends the word to tvArabic, while a
 * wrong one shows a toast. Several tests pause and resume the activity, or recreate it, and check
 * that accepted words, the ayah round and the fragment count are kept.
 */
package org.dranerix.quranmemoriser

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ayah.match.AyahAdapter
import app.ayah.match.AyahMatcherFragment
import app.settings.ArabicText
import app.viewmodel.QuizViewModel
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.dranerix.quranmemoriser.ui.test.AyahTestFragment
import org.dranerix.quranmemoriser.ui.test.TestActivity
import org.dranerix.quranmemoriser.ui.test.quiz.QuizActivity
import org.dranerix.quranmemoriser.widgets.FlowLayout
import org.dranerix.quranmemoriser.widgets.WordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import prefs.Preferences
import quiz.QuizFragment

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** TestActivity over sura 1 (or another); code 3 adds no fragment, so the test menu can be hosted in it. */
    private fun testActivity(code: Int, sura: Int = 1): TestActivity = testController(code, sura).get()

    private fun testController(code: Int, sura: Int = 1): ActivityController<TestActivity> {
        ShadowLooper.idleMainLooper() // App opens the Quran text on the main looper
        // page_start and page_end are both set to the sura, so the range is that one sura. Code 1
        // builds an AyahMatcherFragment and code 2 the word matcher list.
        val intent = Intent(app, TestActivity::class.java).putExtra("test_code", code)
            .putExtra("test_mode", 1).putExtra("page_start", sura).putExtra("page_end", sura)
        val controller = Robolectric.buildActivity(TestActivity::class.java, intent).setup()
        settle(controller.get())
        return controller
    }

    /** The ayahs of the range load on the IO dispatcher and reach the screen on the main looper. */
    private fun settle(activity: TestActivity) {
        // ViewModelProvider returns the activity's existing QuizViewModel, and only the jobs it
        // has started so far are joined.
        runBlocking { ViewModelProvider(activity)[QuizViewModel::class.java].job.children.forEach { it.join() } }
        ShadowLooper.idleMainLooper()
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        // An exact measure and layout makes the RecyclerView bind its rows, so holders exist for
        // the positions the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list
    }

    /**
     * Accepted words and left-out words stay in the FlowLayout but are not visible, so only
     * visible views count as offered words.
     */
    private fun shownWords(row: View): List<WordView> = row.findViewById<FlowLayout>(R.id.flowlWordByWord).let { flow ->
        (0 until flow.childCount).map { flow.getChildAt(it) as WordView }.filter { it.visibility == View.VISIBLE }
    }

    /**
     * Clicks the first visible word with that text, and throws if no visible word matches.
     */
    private fun tap(row: View, word: String) = shownWords(row).first { it.arabicWord.toString() == word }.performClick()

    private fun testMenu(): Pair<TestActivity, View> {
        val activity = testActivity(3)
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragmentHolder, AyahTestFragment()).commitNow()
        return activity to activity.findViewById(R.id.tabLayout)
    }

    @Test
    fun testMenuWithAnEmptyEndFieldToastsAndStartsNothing() {
        val (activity, _) = testMenu()
        // With an empty end field, the ayah matcher button only toasts the range reminder, and no
        // activity is started.
        activity.findViewById<EditText>(R.id.end_ayah_editext).setText("")
        activity.findViewById<View>(R.id.btnAyahMatcher).performClick()
        assertEquals(activity.getString(R.string.msg_reminder_test_range_select), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun juzTabLimitsTheRangeAndTheWordMatcherCardSendsIt() {
        val (activity, tabs) = testMenu()
        (tabs as TabLayout).getTabAt(2)!!.select()
        val start = activity.findViewById<EditText>(R.id.etStartAyah)
        start.setText("31")
        assertEquals("", start.text.toString())
        start.setText("30")
        activity.findViewById<View>(R.id.btnWordMatcher).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TestActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("test_code", 0))
        // The juz tab sends test_mode 3 along with test_code 2 for the word matcher.
        assertEquals(3, started.getIntExtra("test_mode", 0))
        // a reversed range collapses to its start
        assertEquals(30, started.getIntExtra("page_end", 0))
    }

    @Test
    fun ayahMatcherOverSura1AppendsTheRightPickAndCountsAWrongOne() {
        val activity = testActivity(1)
        val fragment = activity.supportFragmentManager.fragments.single() as AyahMatcherFragment
        val adapter = (fragment.requireView() as RecyclerView).adapter as AyahAdapter
        // ayah 1, the prompt and three options, one of them ayah 2
        assertEquals(5, adapter.itemCount)
        // correctAnswers[1] is ayah 2, and scrollPosition points at it among the options.
        val ayah2 = fragment.correctAnswers[1]
        assertEquals(ayah2, adapter.ayahList[fragment.scrollPosition])
        // Position 0 holds ayah 1, which is already shown. Picking it counts one wrong click and
        // toasts.
        adapter.listener.onItemClick(null, 0)
        assertEquals(1, fragment.wrongClicks)
        assertEquals(app.getString(R.string.text_wrong_selection), ShadowToast.getTextOfLatestToast())
        // The right pick appends ayah 2 after ayah 1, and the wrong-click count stays at 1.
        adapter.listener.onItemClick(null, fragment.scrollPosition)
        assertEquals(listOf(fragment.correctAnswers[0], ayah2), adapter.ayahList.take(2))
        assertEquals(1, fragment.wrongClicks)
    }

    @Test
    fun wordMatcherAcceptsTheWordsOf1v1InOrderAndRejectsOneOutOfOrder() {
        val activity = testActivity(2)
        val list = activity.supportFragmentManager.fragments.single().requireView() as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val flow = row.findViewById<FlowLayout>(R.id.flowlWordByWord)
        // The words are normalized and stripped as the WordView texts are, then split on spaces.
        val words = ArabicText.strip(ArabicText.normalize(App.app.quranStore.getVerseText(1, 1))).split(" ")
        fun tap(word: String) = (0 until flow.childCount).map { flow.getChildAt(it) as WordView }
            .first { it.arabicWord.toString() == word }.performClick()
        // words[1] before words[0] is out of order: it toasts and tvArabic stays a single space.
        tap(words[1])
        assertEquals(app.getString(R.string.text_wrong_selection), ShadowToast.getTextOfLatestToast())
        assertEquals(" ", row.findViewById<TextView>(R.id.tvArabic).text.toString())
        // Tapping all words in order adds no second toast and builds the whole ayah after the
        // leading space.
        words.forEach { tap(it) }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(" " + words.joinToString(" "), row.findViewById<TextView>(R.id.tvArabic).text.toString())
    }

    @Test
    fun wordMatcherRowKeepsItsAcceptedWordsHiddenWhenBoundAgain() {
        val activity = testActivity(2)
        val list = laidOut(activity.supportFragmentManager.fragments.single().requireView() as RecyclerView)
        val words = ArabicText.strip(ArabicText.normalize(App.app.quranStore.getVerseText(1, 1))).split(" ")
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView, words[0])
        // Rebinds row 0. The accepted first word must stay hidden, so only the rest show, compared
        // sorted so their order does not matter.
        list.adapter!!.notifyItemChanged(0)
        laidOut(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(words.drop(1).sorted(), shownWords(row).map { it.arabicWord.toString() }.sorted())
    }

    @Test
    fun wordMatcherOver50v1LeavesOutTheOneLetterWordItHides() {
        val activity = testActivity(2, 50)
        val list = laidOut(activity.supportFragmentManager.fragments.single().requireView() as RecyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val words = ArabicText.strip(ArabicText.normalize(App.app.quranStore.getVerseText(50, 1))).split(" ")
        // 50:1 gives three words, and the row leaves out words[0]. Tapping the other two in order
        // is accepted with no toast, and tvArabic holds just those two.
        assertEquals(3, words.size)
        words.drop(1).forEach { tap(row, it) }
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(" " + words.drop(1).joinToString(" "), row.findViewById<TextView>(R.id.tvArabic).text.toString())
    }

    @Test
    fun wordMatcherKeepsARowsProgressWhenTheAppComesBack() {
        val controller = testController(2)
        val activity = controller.get()
        val list = laidOut(activity.supportFragmentManager.fragments.single().requireView() as RecyclerView)
        val words = ArabicText.strip(ArabicText.normalize(App.app.quranStore.getVerseText(1, 1))).split(" ")
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView, words[0])
        // After the pause and resume, row 0 still shows the accepted first word, and the second
        // word is taken as the next right one.
        controller.pause().stop().start().resume()
        settle(activity)
        laidOut(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(" " + words[0], row.findViewById<TextView>(R.id.tvArabic).text.toString())
        tap(row, words[1])
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun ayahMatcherKeepsItsRoundWhenTheAppComesBack() {
        val controller = testController(1)
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.fragments.single() as AyahMatcherFragment
        val adapter = (fragment.requireView() as RecyclerView).adapter as AyahAdapter
        // Makes one right pick, so the round has moved on before the activity is paused.
        adapter.listener.onItemClick(null, fragment.scrollPosition)
        val shown = adapter.ayahList.toList()
        controller.pause().stop().start().resume()
        settle(activity)
        // The same adapter instance is still attached, holding the same ayah list as before the
        // pause.
        assertTrue(adapter === (fragment.requireView() as RecyclerView).adapter)
        assertEquals(shown, adapter.ayahList.toList())
    }

    @Test
    fun recreatedTestActivityHoldsOneTestFragment() {
        val controller = testController(2)
        // After recreation only one test fragment is present, not a restored one plus a newly
        // added one.
        controller.recreate()
        settle(controller.get())
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun theFirstChoiceOfTypesAsksAtOnceAndAPickIsChecked() {
        ShadowLooper.idleMainLooper() // App opens the preferences and the Quran text on the main looper
        val intent = Intent(app, QuizActivity::class.java)
            .putExtra("test_mode", 1).putExtra("page_start", 2).putExtra("page_end", 2)
        val activity = Robolectric.buildActivity(QuizActivity::class.java, intent).setup().get()
        val question = { activity.findViewById<TextView>(R.id.tvQuestion).text.toString() }
        // Until a question type is chosen, the quiz asks nothing and the question text is empty.
        assertEquals("", question())
        shadowOf(activity).clickMenuItem(R.id.menuQuizPrefs)
        ShadowLooper.idleMainLooper()
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the first type in the dialog's list. The positive button stores it and the first
        // question appears.
        types.listView.performItemClick(null, 0, 0)
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.which_sura), question())

        // the spinner's own first selection is no pick; sura 3 is wrong, sura 2 right
        assertEquals(0, ShadowToast.shownToastCount())
        val spinner = activity.findViewById<AppCompatSpinner>(R.id.spChooseItem)
        spinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.text_wrong_selection), ShadowToast.getTextOfLatestToast())
        spinner.setSelection(1)
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.text_right_answer), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quizAsksOnlyTheEnabledTypeAndItsSpinnerHoldsTheRightSura() {
        ShadowLooper.idleMainLooper() // App opens the preferences and the Quran text on the main looper
        // Set before the activity is built, so its first question is which_sura. commit writes
        // synchronously.
        Preferences.sharedPreferences!!.edit().putBoolean("check_which_sura", true).commit()
        val intent = Intent(app, QuizActivity::class.java)
            .putExtra("test_mode", 1).putExtra("page_start", 2).putExtra("page_end", 2)
        val controller = Robolectric.buildActivity(QuizActivity::class.java, intent).setup()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.fragments.single() as QuizFragment
        assertEquals(activity.getString(R.string.which_sura), activity.findViewById<TextView>(R.id.tvQuestion).text)
        // currentSura is 2 because the range holds only sura 2.
        assertEquals(2, fragment.currentSura)
        val spinner = activity.findViewById<AppCompatSpinner>(R.id.spChooseItem)
        assertTrue((0 until spinner.adapter.count).any { spinner.adapter.getItem(it) == "Al-Baqarah" })
        // a type turned off is no longer asked after the next start
        Preferences.sharedPreferences!!.edit().putBoolean("check_which_sura", false)
            .putBoolean("check_which_juz", true).commit()
        controller.pause().stop().start().resume()
        // Twenty questions in a row must all be which_juz, so which_sura, turned off before the
        // restart, is never asked.
        repeat(20) {
            assertEquals(activity.getString(R.string.which_juz), activity.findViewById<TextView>(R.id.tvQuestion).text)
            activity.findViewById<View>(R.id.btnNextQuestion).performClick()
        }
    }
}

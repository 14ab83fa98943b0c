/*
 * Shows a dialog with one checkbox per quiz question type, each backed by a boolean preference.
 * Every tick is written as soon as it is made, so a key that was never set shows as unchecked
 * through isEnabled's false default. OK then rebuilds any QuizFragment in the same manager so that
 * it rereads the types.
 */
package quiz

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.dranerix.quranmemoriser.R
import prefs.Preferences

/** Turns the quiz's four question types on and off (the check_* preferences). */
class QuizPrefsFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The order must match the entries of R.array.quiz_question_types, because the dialog's
        // which index picks the key.
        val keys = arrayOf("check_which_sura", "check_which_page", "check_which_juz", "check_what_number")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.quiz_settings)
            .setMultiChoiceItems(R.array.quiz_question_types, BooleanArray(keys.size) { Preferences.isEnabled(keys[it]) }) { _, which, checked ->
                Preferences.sharedPreferences?.edit()?.putBoolean(keys[which], checked)?.apply()
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                // The quiz reads the types as it starts: its view is made again, so it asks one now.
                for (quiz in parentFragmentManager.fragments.filterIsInstance<QuizFragment>()) {
                    // commitNow runs each transaction at once, so the detach finishes before the
                    // attach that rebuilds the view.
                    parentFragmentManager.beginTransaction().detach(quiz).commitNow()
                    parentFragmentManager.beginTransaction().attach(quiz).commitNow()
                }
            }
            .create()
    }
}

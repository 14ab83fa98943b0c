/*
 * Holds references to the quiz layout's views so the fragment can reach them as typed fields.
 * There are three Arabic text views (current, next and previous), three buttons, a spinner and a
 * question label. The constructor only stores what it is given. getRoot returns the
 * ConstraintLayout, which ViewBinding hands back as the screen's view.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView;

/**
 * The views of fragment_quiz that QuizFragment binds.
 */
public final class QuizBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ArabicFastTextView atvText;
    public final ArabicFastTextView atvTextNext;
    public final ArabicFastTextView atvTextPrev;
    public final MaterialButton btnNextQuestion;
    public final MaterialButton btnShowNext;
    public final MaterialButton btnShowPrev;
    public final AppCompatSpinner spChooseItem;
    public final TextView tvQuestion;

    public QuizBinding(ConstraintLayout root, ArabicFastTextView atvText, ArabicFastTextView atvTextNext,
                       ArabicFastTextView atvTextPrev, MaterialButton btnNextQuestion, MaterialButton btnShowNext,
                       MaterialButton btnShowPrev, AppCompatSpinner spChooseItem, TextView tvQuestion) {
        this.root = root;
        this.atvText = atvText;
        this.atvTextNext = atvTextNext;
        this.atvTextPrev = atvTextPrev;
        this.btnNextQuestion = btnNextQuestion;
        this.btnShowNext = btnShowNext;
        this.btnShowPrev = btnShowPrev;
        this.spChooseItem = spChooseItem;
        this.tvQuestion = tvQuestion;
    }

    /**
     * Returns the root passed to the constructor, unchanged; this is the view the inflating code
     * attaches.
     */
    @Override
    public View getRoot() {
        return root;
    }
}

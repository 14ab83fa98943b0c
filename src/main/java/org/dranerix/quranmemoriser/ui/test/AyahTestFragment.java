/*
 * Test menu screen that starts a test from whichever of three cards is tapped. onCreateView
 * inflates the menu and requires all three cards, keeping them in a ScriptScope binding that
 * onViewCreated needs for the card listeners, so the two must run in that order. onViewCreated
 * also finds a start field, an ending field and a tab bar, and hands this fragment to their
 * watchers and tab listener. startTest checks that both fields are non-empty, then sends the
 * testMode, pageStart and pageEnd fields as intent extras.
 */
package org.dranerix.quranmemoriser.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.viewbinding.ViewBindings;

import analytics.Analytics;

import androidx.cardview.widget.CardView;

import app.ui.click.DispatchingClickListener;

import com.google.android.material.tabs.TabLayout;

import app.dialogs.ActionClickListener;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.ui.test.quiz.QuizActivity;

import app.script.ScriptScope;

import app.ayah.match.EndAyahWatcher;
import app.ayah.match.HiltTestFragmentBase;
import app.ayah.match.StartAyahWatcher;
import app.ayah.match.SurahTabListener;

import app.settings.EditableUtilsKt;

import app.util.NumberRangeFilter;

public final class AyahTestFragment extends HiltTestFragmentBase {

    public ScriptScope binding;
    public EditText endingAyahEditext;
    public EditText startAyahEditext;
    public TabLayout tabLayout;

    /**
     * Set to 2 by the constructor and to 1 in onViewCreated; it is sent as the test_mode extra.
     */
    public int testMode;
    /**
     * Start and end of the range sent to the test; startTest raises pageEnd to pageStart when
     * pageEnd is smaller.
     */
    public int pageStart = 1;
    public int pageEnd = 1;

    public AyahTestFragment() {
        super();
        this.testMode = 2;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_test_menu, (ViewGroup)null, false);
        // i holds the ID currently being looked up, so the exception below names the first missing
        // card; for example, if btnWordMatcher is absent, i equals that ID when the throw is
        // reached.
        int i = R.id.btnAyahMatcher;
        final CardView cardView = ViewBindings.findChildViewById(inflate, R.id.btnAyahMatcher);
        if (cardView != null) {
            i = R.id.btnWhichAyahSuraPage;
            final CardView cardView2 = ViewBindings.findChildViewById(inflate, R.id.btnWhichAyahSuraPage);
            if (cardView2 != null) {
                i = R.id.btnWordMatcher;
                final CardView cardView3 = ViewBindings.findChildViewById(inflate, R.id.btnWordMatcher);
                if (cardView3 != null) {
                    // Once all three cards are found, binding keeps the inflated root, read back
                    // through parent, together with the cards.
                    this.binding = new ScriptScope((ScrollView) inflate, cardView, cardView2, cardView3);
                    final ScrollView root = (ScrollView) this.binding.parent;
                    return root;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.logEvent("test_viewed");
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        this.startAyahEditext = (EditText) view.findViewById(R.id.etStartAyah);
        this.endingAyahEditext = (EditText) view.findViewById(R.id.end_ayah_editext);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Replaces the constructor's 2 once the view exists, so a test started from here sends
        // test_mode 1 unless something changes it later.
        this.testMode = 1;
        // Both fields show min(pageStart, 114), which is "1" with the default pageStart, and each
        // gets a NumberRangeFilter(114).
        this.setAyahRange(114);
        this.startAyahEditext.addTextChangedListener(new StartAyahWatcher(this));
        this.endingAyahEditext.addTextChangedListener(new EndAyahWatcher(this));
        // Of the three card listeners below, only binding.constants calls startTest directly, with
        // code 2; the other two go through DispatchingClickListener and ActionClickListener with
        // 3.
        this.tabLayout.addOnTabSelectedListener(new SurahTabListener(this));
        ((CardView) this.binding.evaluator).setOnClickListener(new DispatchingClickListener(3, this));
        ((CardView) this.binding.constants).setOnClickListener(v -> startTest(2));
        ((CardView) this.binding.variables).setOnClickListener(new ActionClickListener(3, this));
    }

    /**
     * If either field is empty, a toast asks for a range and nothing starts; otherwise the numbers
     * sent come from pageStart and pageEnd, not from the field text.
     */
    public final void startTest(final int n) {
        if (!TextUtils.isEmpty(this.startAyahEditext.getText())) {
            if (!TextUtils.isEmpty(this.endingAyahEditext.getText())) {
                final Intent intent;
                // Code 3 opens QuizActivity, and any other code opens TestActivity; the code
                // itself travels as test_code.
                if (n == 1) {
                    intent = new Intent(this.getActivity(), TestActivity.class);
                } else if (n == 2) {
                    intent = new Intent(this.getActivity(), TestActivity.class);
                } else if (n == 3) {
                    intent = new Intent(this.getActivity(), QuizActivity.class);
                } else {
                    intent = new Intent(this.getActivity(), TestActivity.class);
                }
                intent.putExtra("test_mode", this.testMode);
                // A reversed range becomes a single page: start 7 with end 3 sends 7 to 7, and
                // pageEnd stays 7 for later taps.
                if (this.pageEnd < this.pageStart) {
                    this.pageEnd = this.pageStart;
                }
                intent.putExtra("page_start", this.pageStart);
                intent.putExtra("page_end", this.pageEnd);
                intent.putExtra("test_code", n);
                this.startActivity(intent);
                return;
            }
        }
        Toast.makeText(this.getContext(), this.getString(R.string.msg_reminder_test_range_select), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both fields take pageStart clamped to n, so the ending field starts from pageStart rather
     * than from pageEnd.
     */
    public final void setAyahRange(final int n) {
        this.startAyahEditext.setText(EditableUtilsKt.toEditable(String.valueOf(Math.min(this.pageStart, n))));
        this.startAyahEditext.setFilters(new InputFilter[]{new NumberRangeFilter(n)});
        this.endingAyahEditext.setText(EditableUtilsKt.toEditable(String.valueOf(Math.min(this.pageStart, n))));
        this.endingAyahEditext.setFilters(new InputFilter[]{new NumberRangeFilter(n)});
    }

    public static final int defaultMode = 0;
}

/*
 * Shows the ayah finder quiz: the shared toolbar layout holds a QuizFragment, which reads its
 * range from this activity's intent.
 */
package org.dranerix.quranmemoriser.ui.test.quiz;

import android.os.Bundle;

import org.dranerix.quranmemoriser.R;

import app.ui.click.BaseActivity;
import quiz.QuizFragment;

/**
 * Hosts the ayah finder quiz over the range in the intent extras that QuizFragment reads.
 */
public final class QuizActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setTitle(R.string.ayah_finder_quiz);
        setupToolbar();
        // The fragment is added only on first creation, because a recreated activity gets its
        // fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new QuizFragment()).commit();
        }
    }
}

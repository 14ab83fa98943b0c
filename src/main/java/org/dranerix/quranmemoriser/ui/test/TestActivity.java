/*
 * Hosts one matcher test chosen by the launching intent. It reads test_code, test_mode and
 * page_start, each defaulting to 1, and gets the starting ayah and a range label from QuranIndex.
 * It then adds the matching fragment and puts the label into the toolbar title. Code 1 gives
 * AyahMatcherFragment and code 2 gives WordMatcherFragment; any other code adds no fragment and
 * sets no title.
 */
package org.dranerix.quranmemoriser.ui.test;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import quran.QuranIndex;

import app.ayah.match.AyahMatcherFragment;
import app.ayah.match.HiltActivityBase;
import app.ayah.match.WordMatcherFragment;

public final class TestActivity extends HiltActivityBase {

    public static enum TestType {
        AYAH_MATCHER,
        WORD_MATCHER,
        WHICH_SURA_PAGE
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main2);
        this.setupToolbar();
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final int intExtra = this.getIntent().getIntExtra("test_code", 1);
        final int intExtra2 = getIntent().getIntExtra("test_mode", 1);
        // page_start and test_mode together pick the starting ayah, and that ayah with the same
        // mode yields the label shown in the title.
        final SuraAyah startAyah = QuranIndex.getStartAyah(intExtra2, getIntent().getIntExtra("page_start", 1));
        final String rangeLabel = QuranIndex.getAyahTitle(getBaseContext(), startAyah, intExtra2);

        if (intExtra == 1) {
            // a recreated activity gets its fragment back from the saved state
            if (savedInstanceState == null) {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentHolder, new AyahMatcherFragment(), null);
                transaction.commit();
            }
            // If toolbarTitle is null, the fragment is still added but no title text is set.
            final String string = this.getString(R.string.ayah_matcher, new Object[]{rangeLabel});
            if (this.toolbarTitle != null) {
                this.toolbarTitle.setText(string);
                return;
            }
        } else if (intExtra == 2) {
            // a recreated activity gets its fragment back from the saved state
            if (savedInstanceState == null) {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentHolder, new WordMatcherFragment(), null);
                transaction.commit();
            }
            final String string2 = this.getString(R.string.word_matcher, new Object[]{rangeLabel});
            if (this.toolbarTitle != null) {
                this.toolbarTitle.setText(string2);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static final int defaultTestCode = 0;
}

/*
 * Click handler for a juz item that opens PageTrackerActivity from the adapter's context, passing
 * the juz number and the adapter's position as extras.
 */
package app.alriren;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import org.dranerix.quranmemoriser.ui.hifz.HifzTrackerActivity;
import org.dranerix.quranmemoriser.ui.hifz.JuzAdapter;
import org.dranerix.quranmemoriser.ui.hifz.PageTrackerActivity;

public final class JuzClickListener implements View.OnClickListener {

    public final int juzIndex;
    public final JuzAdapter owner;

    public JuzClickListener(JuzAdapter owner, int juzIndex) {
        this.owner = owner;
        this.juzIndex = juzIndex;
    }

    @Override
    public final void onClick(View it) {
        JuzAdapter juzAdapter = owner;
        Intrinsics.checkNotNullParameter(juzAdapter, "this$0");
        Intent i = new Intent(juzAdapter.context, PageTrackerActivity.class);
        Timber.d("JuzId " + (this.juzIndex + 1));

        int trackerTab = HifzTrackerActivity.trackerTab;
        // juzIndex is zero-based; the extra is one-based, so index 0 sends juzz 1.
        i.putExtra("juzz", this.juzIndex + 1);
        // category comes from the adapter's position field, not from the clicked item.
        i.putExtra("category", juzAdapter.position);
        juzAdapter.context.startActivity(i);
    }
}

/*
 * Click listener for a JuzAdapter row. It starts HifzTrackerActivity from the adapter's context
 * with the adapter's juz, the tapped page and the adapter's category as the extras juzz, page and
 * category, then logs them.
 */
package app.alriren;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import logging.Logger;

import org.dranerix.quranmemoriser.ui.hifz.HifzTrackerActivity;

// Opens HifzTrackerActivity for the tapped page of the adapter's juz and category.
public final class JuzPageClickListener implements View.OnClickListener {

    public final JuzAdapter adapter;
    public final int page;

    public JuzPageClickListener(JuzAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        JuzAdapter owner = this.adapter;
        Context context = owner.context;
        Intent intent = new Intent(context, HifzTrackerActivity.class);
        int trackerTab = HifzTrackerActivity.trackerTab;
        int juz = owner.juz;
        // The keys juzz, page and category are plain strings, so the receiving side has to use the
        // same spelling.
        intent.putExtra("juzz", juz);
        int page = this.page;
        intent.putExtra("page", page);
        int category = owner.category;
        intent.putExtra("category", category);
        context.startActivity(intent);
        Logger.instance.log("pagNum " + page + ", juzz" + juz + " cat " + category);
    }
}

/*
 * When a row is tapped, opens ViewerActivity at the first ayah of that row's sura.
 */
package app.progress;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

public final class SuraClickListener implements View.OnClickListener {
    public final SuraViewHolder holder;
    public final Context context;
    public final int mode;

    public SuraClickListener(SuraViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
        mode = 1;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, ViewerActivity.class);
        // The constructor sets mode to 1 and nothing changes it, so these extras are always added.
        if (mode == 1) {
            intent.putExtra("PAGING", 1);
            // The binding position plus one is the sura number, so row 0 opens sura 1 at aya 1.
            intent.putExtra("SURA", holder.getBindingAdapterPosition() + 1);
            intent.putExtra("AYA", 1);
            intent.putExtra("SOURCE", "Home: Surah");
        }
        context.startActivity(intent);
    }
}

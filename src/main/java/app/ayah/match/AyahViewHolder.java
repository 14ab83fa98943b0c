/*
 * Holds a row view for AyahAdapter and caches its tvArabic TextView once, so each bind skips that
 * lookup.
 */
package app.ayah.match;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dranerix.quranmemoriser.R;

public final class AyahViewHolder extends RecyclerView.ViewHolder {
    public final TextView arabicText;

    public AyahViewHolder(View view) {
        super(view);
        View arabicView = view.findViewById(R.id.tvArabic);
        this.arabicText = (TextView) arabicView;
    }
}

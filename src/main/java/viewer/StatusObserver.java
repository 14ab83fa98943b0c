/*
 * Observes one ayah's memorisation status and redraws the status label in that row's memorisation
 * layout on each change. A known status becomes a colored label based on its progress value. A
 * null status instead starts a coroutine on the view model's scope that stores a not-done record
 * for the ayah. In both cases a fresh label with a click handler tied to the ayah is added.
 */
package viewer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.audio.ClickDispatcher;
import app.util.DeviceIdentity;
import app.util.ThemeColors;
import app.viewmodel.InsertHifzCoroutine;
import app.viewmodel.QuranUnicodeViewModel;
import app.widget.DensityUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.MemorisationStatus;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class StatusObserver implements Observer {
    public final AyahViewHolder holder;

    public final Context context;

    public final QuranUnicodeViewModel quranUnicodeViewModel;

    public final SuraAyah suraAyah;

    public StatusObserver(AyahViewHolder holder, Context context, QuranUnicodeViewModel quranUnicodeViewModel, SuraAyah suraAyah) {
        this.holder = holder;
        this.context = context;
        this.quranUnicodeViewModel = quranUnicodeViewModel;
        this.suraAyah = suraAyah;
    }

    @Override
    public final void onChanged(Object obj) {
        // Throws ClassCastException if the observed data emits anything other than a
        // MemorisationStatus.
        MemorisationStatus status = (MemorisationStatus) obj;
        Context context = this.context;
        SuraAyah suraAyah = this.suraAyah;
        ViewGroup viewGroup = holder.memorisationLayout;
        // Clearing first keeps repeated emissions from stacking several labels in the same row.
        viewGroup.removeAllViews();
        AppCompatTextView statusView = new AppCompatTextView(context, null);
        statusView.setTextColor(ThemeColors.getTextColor(context));
        int dpToPx = (int) DensityUtils.dpToPx(4.0f, context);
        // Adds 4 dp of padding on the left and right only, converted to pixels for the current
        // screen.
        statusView.setPadding(dpToPx, 0, dpToPx, 0);
        if(status != null) {
            Integer colorRes;
            Integer stringRes;
            // Progress 1 shows in progress and 3 shows done. 0 and every other value, including 2,
            // show not done.
            switch(status.getProgress()) {
                default: {
                    stringRes = Integer.valueOf(R.string.not_done);
                    colorRes = Integer.valueOf(R.color.color_not_memorised);
                    break;
                }
                case 1: {
                    stringRes = Integer.valueOf(R.string.in_progress);
                    colorRes = Integer.valueOf(R.color.color_in_progress);
                    break;
                }
                case 3: {
                    stringRes = Integer.valueOf(R.string.done);
                    colorRes = Integer.valueOf(R.color.color_done);
                    break;
                }
                case 0: {
                    stringRes = Integer.valueOf(R.string.not_done);
                    colorRes = Integer.valueOf(R.color.color_not_memorised);
                    break;
                }
            }

            // The text is the status caption, then the colon mark, then the state label, all taken
            // from string resources.
            statusView.setText(new StringBuilder(context.getString(R.string.status))
                .append(context.getString(R.string.colon_mark))
                .append(context.getString(stringRes)).toString());
            statusView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        } else {
            // No status stored yet: insert a "not memorised" entry for this ayah.
            MemorisationStatus status2 = new MemorisationStatus(DeviceIdentity.deviceUuid(context), suraAyah.toAbsoluteIndex(), 0);
            QuranUnicodeViewModel presenter = this.quranUnicodeViewModel;
            InsertHifzCoroutine insertCoroutine = new InsertHifzCoroutine(presenter, status2, null);
            // Launched on the view model's scope with an empty extra context and default start, so
            // the scope's own dispatcher and job govern the insert.
            BuildersKt.launch(presenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, insertCoroutine);
        }

        // In the null case the label has no text or background yet, but it still gets this handler
        // and is added.
        statusView.setOnClickListener(new ClickDispatcher(suraAyah, 4, context));
        viewGroup.addView(statusView);
    }
}

/*
 * Routes a click to one of six actions chosen by the integer kind fixed at construction, casting
 * target and payload to the types that kind expects. Kinds 0 to 4 report a sura row tap to a
 * download listener, open the viewer at a saved sura and ayah, show a sura information dialog,
 * reveal the next ayah in a quiz, or open a status chooser. Every other kind toggles word
 * annotation. A caller must pass objects that match its kind, or the casts throw
 * ClassCastException.
 */
package app.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import analytics.Analytics;
import app.ayah.match.WordMatcherAdapter;
import databinding.QuizBinding;
import app.progress.SuraJuzListFragment;
import quran.QuranIndex;
import app.settings.ArabicText;
import app.settings.PellemexSettings;
import app.alriren.StatusChooserDialog;
import app.util.LocalizedNumbers;
import quiz.QuizFragment;
import kotlin.jvm.internal.Intrinsics;
import viewer.SettingsListener;
import viewer.ViewerSettingsDialog;

public final class ClickDispatcher  implements View.OnClickListener{
    /**
     * What target and payload hold depends on kind, and the roles can swap: kind 2 passes the
     * SuraAyah as target, while kind 4 passes it as target and a Context as payload.
     */
    public final Object target;
    public final Object payload;

    public final int kind;

    /**
     * The parameter order is target, kind, payload, which differs from the order in which the
     * fields are declared.
     */
    public ClickDispatcher(Object t,int k,Object p)
    {
        this.kind=k;
        this.target=t;
        this.payload=p;
    }
    @Override
    public void onClick(View v) {
        // Any value outside 0 to 4 falls through to the default branch, so an unrecognised kind
        // toggles word annotation.
        switch (kind) {
            case 0:{
                SuraDownloadAdapter adapter = (SuraDownloadAdapter)target;
                SuraDownloadAdapter.SuraViewHolder holder = (SuraDownloadAdapter.SuraViewHolder)payload;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                SuraDownloadAdapter.DownloadListener listener = adapter.listener;
                // The same position is used to index suraNames and is passed to the listener, so
                // it must lie inside that array.
                int suraIdx = holder.getBindingAdapterPosition();

                StringBuilder title = new StringBuilder();
                title.append(adapter.qari.name).append(" - ");
                // For example, qari name "A" at position 0 gives the title "A - " followed by
                // suraNames[0].
                title.append(adapter.suraNames[suraIdx]);
                listener.onProgressChanged(title.toString(), suraIdx);
                break;
            }
            case 1:{
                    SuraJuzListFragment fragment = (SuraJuzListFragment)this.target;
                    SuraAyah suraAyah = (SuraAyah)this.payload;
                    Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);

                    intent.putExtra("SURA", suraAyah.sura);
                    intent.putExtra("AYA", suraAyah.ayah);
                    intent.putExtra("SOURCE", "Continue Memorising");
                    fragment.requireActivity().startActivity(intent);
                break;

            }
            case 2:{
                SuraAyah mark = (SuraAyah)this.target;
                WordMatcherAdapter adapter = (WordMatcherAdapter)this.payload;
                Intrinsics.checkNotNullParameter(mark, "$mark");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                QuranIndex.SuraInfo info = QuranIndex.getSuraInfo(mark.sura);
                String dialog1Title = LocalizedNumbers.formatLocalized(info.number) + ". " + info.name + "\n";
                Context ctx = adapter.context;
                // revelationType selects from a two-element array, so 0 gives makki and 1 gives
                // madani; any other value throws ArrayIndexOutOfBoundsException.
                String dialog2Message = "(" + info.subtitle + ")" + "\n" +
                        ctx.getString(R.string.surah_location) +
                        new String[]{ctx.getString(R.string.makki),
                                ctx.getString(R.string.madani)}[info.revelationType] + "\n" +
                        ctx.getString(R.string.sura_num_ayahs) + LocalizedNumbers.formatLocalized(info.ayahCount) + "\n" +
                        ctx.getString(R.string.sura_ruku_num) + LocalizedNumbers.formatLocalized(info.rukuCount);
                new AlertDialog.Builder(ctx).setTitle(dialog1Title).setMessage(dialog2Message).show();

                break;

            }
            case 3:{
                QuizBinding binding =  (QuizBinding)this.target;
                QuizFragment fragment = (QuizFragment)this.payload;
                Intrinsics.checkNotNullParameter(binding, "binding");
                Intrinsics.checkNotNullParameter(fragment, "fragment");

                // The button is hidden and the text view shown in its place, so the reveal happens
                // once per bind.
                binding.btnShowNext.setVisibility(View.GONE);
                binding.atvTextNext.setVisibility(View.VISIBLE);

                // ayahIndex + 1 is passed as the ayah number, so ayahIndex 4 requests ayah 5 of
                // currentSura, normalised and then formatted.
                binding.atvTextNext.setText(ArabicText.format(ArabicText.normalize(App.app.getQuranStore().getVerseText(fragment.currentSura,fragment.ayahIndex+1))));
                break;

            }
            case 4:{
                SuraAyah suraAyah = (SuraAyah)this.target;
                Context context = (Context)this.payload;
                {
                    Intrinsics.checkNotNullParameter(suraAyah, "$suraAyah");
                    Intrinsics.checkNotNullParameter(context, "$context");
                    // The context must be a FragmentActivity, because the dialog is shown through
                    // its support fragment manager.
                    StatusChooserDialog.Factory.newInstance(suraAyah.sura, suraAyah.ayah).show(((FragmentActivity) context).getSupportFragmentManager(), "AnnotateDailog");
                }
                break;

            }
            default:{
                SwitchCompat button = (SwitchCompat)this.target;
                ViewerSettingsDialog dialog = (ViewerSettingsDialog) this.payload;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The switch has already changed state when the click arrives, so isChecked is the
                // new value.
                boolean checked = button.isChecked();
                // The static field is set before the preference write, so code reading it sees the
                // change at once, while apply persists it asynchronously.
                PellemexSettings.showWordAnnotation = checked;
                SharedPreferences.Editor editor = PellemexSettings.preferences.edit();
                editor.putBoolean("showWordAnnotation", checked);
                editor.apply();

                String action = button.isChecked() ? "annotation_enabled" : "annotation_disabled";
                Analytics.track(action, "Quick Settings", "Word Annotation");
                SettingsListener listener = dialog.settingsListener;
                // With no listener attached, only the stored setting and the analytics event
                // change.
                if (listener != null) {
                    listener.onSettingsChanged();
                }

                break;

            }
        }
    }
}

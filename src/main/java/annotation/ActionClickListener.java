/*
 * Dispatches a view click to one of four behaviours chosen by the action code, casting target and
 * argument to the types that action expects. Code 0 hands a Note to the NotesAdapter's listener.
 * Codes 1 and 2 build the same sura summary from QuranIndex and show it in a dialog; they differ
 * only in where the Context comes from and which AlertDialog builder is used. Any other code
 * copies a SwitchCompat's state into the ayah-annotation setting, saves and logs it, then notifies
 * the ViewerSettingsDialog's listener. A wrong type pairing shows up only as a ClassCastException
 * at click time.
 */
package annotation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.Note;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import analytics.Analytics;

import app.ayah.match.AyahAdapter;
import app.settings.PellemexSettings;
import app.util.LocalizedNumbers;


import quran.QuranIndex;

import viewer.SettingsListener;
import viewer.ViewerSettingsDialog;

public final class ActionClickListener implements View.OnClickListener {

    // Selects which click action onClick performs.
    public final int action;

    /**
     * Cast per action: NotesAdapter for 0, SuraAyah for 1 and 2, SwitchCompat for anything else.
     */
    public final Object target;

    /**
     * Cast per action: Note for 0, AyahAdapter for 1, Context for 2, ViewerSettingsDialog for
     * anything else.
     */
    public final Object argument;

    /**
     * The first parameter is stored as target and the last as argument; nothing checks their types
     * until onClick casts them.
     */
    public ActionClickListener(Object obj, int action, Object obj2) {
        this.action = action;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        // The locals are crossed: obj holds argument and obj2 holds target.
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (action) {
            case 0:
                NotesAdapter notesAdapter = (NotesAdapter) obj2;
                Note note = (Note) obj;
                notesAdapter.listener.onNoteClick(note);
                return;
            case 1:
                SuraAyah suraAyah = (SuraAyah) obj2;
                AyahAdapter ayahAdapter = (AyahAdapter) obj;
                QuranIndex.SuraInfo info = QuranIndex.getSuraInfo(suraAyah.sura);
                StringBuilder sb = new StringBuilder();
                // The title is the localized sura number, a dot and a space, the name, then a
                // trailing newline.
                sb.append(LocalizedNumbers.formatLocalized(info.number));
                sb.append(". ");
                sb.append(info.name);
                sb.append("\n");
                String makki = ayahAdapter.context.getString(R.string.makki);
                String madani = ayahAdapter.context.getString(R.string.madani);
                // revelationType indexes a two-slot array, so 0 selects the makki string and 1 the
                // madani string; any other value throws ArrayIndexOutOfBoundsException before the
                // dialog is built.
                String message = "(" + info.subtitle + ")\n" + ayahAdapter.context.getString(R.string.surah_location) + new String[]{makki, madani}[info.revelationType] + "\n" + ayahAdapter.context.getString(R.string.sura_num_ayahs) + LocalizedNumbers.formatLocalized(info.ayahCount) + "\n" + ayahAdapter.context.getString(R.string.sura_ruku_num) + LocalizedNumbers.formatLocalized(info.rukuCount);
                String title = sb.toString();
                new AlertDialog.Builder(ayahAdapter.context).setTitle(title).setMessage(message).show();
                return;
            case 2:
                SuraAyah suraAyah2 = (SuraAyah) obj2;
                Context context = (Context) obj;
                QuranIndex.SuraInfo info2 = QuranIndex.getSuraInfo(suraAyah2.sura);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(LocalizedNumbers.formatLocalized(info2.number));
                sb2.append(". ");
                sb2.append(info2.name);
                sb2.append("\n");
                String makki2 = context.getString(R.string.makki);
                String madani2 = context.getString(R.string.madani);
                String message2 = "(" + info2.subtitle + ")\n" + context.getString(R.string.surah_location) + new String[]{makki2, madani2}[info2.revelationType] + "\n" + context.getString(R.string.sura_num_ayahs) + LocalizedNumbers.formatLocalized(info2.ayahCount) + "\n" + context.getString(R.string.sura_ruku_num) + LocalizedNumbers.formatLocalized(info2.rukuCount);
                String title2 = sb2.toString();
                // Same title and message as action 1, but through the appcompat builder rather than
                // the platform AlertDialog.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle(title2);
                builder.setMessage(message2);
                builder.show();
                return;
            default:
                SwitchCompat switchCompat = (SwitchCompat) obj2;
                ViewerSettingsDialog viewerSettingsDialog = (ViewerSettingsDialog) obj;
                boolean isChecked = switchCompat.isChecked();
                // The switch state goes both into the in-memory static flag and into
                // SharedPreferences under showAyahAnnotation; apply returns without waiting for
                // the disk write.
                PellemexSettings.showAyahAnnotation = isChecked;
                SharedPreferences preferences = PellemexSettings.preferences;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("showAyahAnnotation", isChecked);
                editor.apply();
                // isChecked is read again here, so the logged event reflects the switch's state at
                // this moment.
                Analytics.logEvent(switchCompat.isChecked() ? "annotation_enabled" : "annotation_disabled", "Quick Settings", "Ayah Annotation");
                SettingsListener listener = viewerSettingsDialog.settingsListener;
                // The listener is optional; with none set, the setting is still saved but the
                // viewer is not told.
                if (listener != null) {
                    listener.onSettingsChanged();
                    return;
                }
                return;
        }
    }
}

/*
 * Lets any holder of ayah rows open the options dialog for one ayah. The host supplies only an
 * activity. The nested handler builds an AlertDialog on that activity, titled by
 * QuranIndex.getSuraName, and hands the chosen item, the ayah and the host to
 * AnnotateClickListener.
 */
package viewer

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import quran.QuranIndex

/** What holds a list of ayah rows: the activity that its dialogs open on. */
interface AyahListHost {
    val activity: Activity

    /** The ayah options that the overflow button of a row opens; the second one sets its status. */
    class AyahClickHandler(private val host: AyahListHost) : ViewerAyahAdapter.OnAyahClickListener {
        override fun onAyahClick(holder: AyahViewHolder, suraAyah: SuraAyah) {
            AlertDialog.Builder(host.activity)
                .setTitle(QuranIndex.getSuraName(host.activity, suraAyah.sura, suraAyah.ayah))
                .setItems(R.array.ayah_options, AnnotateClickListener(suraAyah, host))
                .show()
        }
    }
}

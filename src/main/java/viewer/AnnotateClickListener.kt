package viewer

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.alriren.StatusChooserDialog
import org.dranerix.quranmemoriser.data.model.SuraAyah

/**
 * A click listener that opens the status-chooser dialog for the supplied [SuraAyah].
 *
 * @param mark  the verse that should be annotated when the second item is chosen.
 * @param owner the [AyahListHost] whose activity provides the dialog's fragment manager.
 */
class AnnotateClickListener(
    private val mark: SuraAyah,
    private val owner: AyahListHost
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        // Only the item at index 1 opens the dialog. Every other choice does nothing.
        if (which == 1) {
            val hifzDialog = StatusChooserDialog.Factory.newInstance(
                mark.sura,
                mark.ayah
            )
            // owner.activity must be a FragmentActivity, otherwise this cast throws.
            hifzDialog.show((owner.activity as FragmentActivity).supportFragmentManager, "AnnotateDailog")
        }
    }
}

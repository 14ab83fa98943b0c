/*
 * Shows a bottom-anchored, full-screen dialog for choosing the default qari, loading the qari list
 * and asking for audio read permission as the dialog is built. The current qari starts from the id
 * stored in PellemexSettings, or the first loaded qari if that id is absent. Tapping the
 * selected-qari text opens a SuraAudioDownloadDialog for a gapless qari. The okay button stores
 * the current qari's id, broadcasts the qari locally and closes the dialog.
 */
package app.audio

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.qari.Qari
import app.qari.QariUtils
import app.settings.PellemexSettings
import app.util.PermissionUtils
import app.util.StorageUtils
import app.util.ThemeColors
import org.dranerix.quranmemoriser.R
import app.permission.PermissionRequest

class QariSelectDialog : DialogFragment() {

    /**
     * Assigned in onCreateDialog before either click listener is attached; both listeners read it,
     * and reading it before that assignment throws.
     */
    lateinit var currentQari: Qari
    @JvmField var basePath: String? = null
    private var allQaris: List<Qari> = emptyList()
    /**
     * A separate ArrayList copied from allQaris in onCreateDialog, so changes to it leave allQaris
     * untouched.
     */
    @JvmField var qariItems = ArrayList<Qari>()
    @JvmField var recyclerView: RecyclerView?=null
    @JvmField var selectedQariText: TextView? = null

    override fun onStart() {
        super.onStart()
        // The window is adjusted here because the dialog built in onCreateDialog exists by this
        // point; it slides in from the bottom, takes the theme's background colour and fills the
        // screen.
        dialog?.window?.let {
            val attr = it.attributes
            attr.gravity = Gravity.BOTTOM
            it.setWindowAnimations(R.style.BottomSheetDialogAnimation)
            it.setBackgroundDrawable(ColorDrawable(ThemeColors.getBackgroundColor(it.context)))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_audio_manager, null)
        recyclerView = dialogView.findViewById(R.id.recyclerView)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        val radioGroup: RadioGroup = dialogView.findViewById(R.id.radioGroup)
        basePath = StorageUtils.rootDir()

        // Load the available qaris
        allQaris =QariUtils.loadQaris(requireContext())
        qariItems= ArrayList(allQaris)
        // Request permission to read the audio files
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO,
                )
            } else {
                PermissionUtils.LEGACY_PERMISSIONS
            }.clone()
        val permissionRequest = PermissionRequest(requireActivity())
        val requestedPermissions = permissionRequest.permissions
        // The request's own list is emptied and refilled, so it ends up holding exactly the
        // permissions chosen above and nothing left over.
        requestedPermissions.clear()
        requestedPermissions.addAll(arrayOf<String>().asList())
        requestedPermissions.clear()
        requestedPermissions.addAll(permission.asList())
        // The callback receives this dialog and is registered before request() is called, so it is
        // already in place for the result.
        val callback = DownloadListCallback(this)
        permissionRequest.callbacks.add(callback)
        permissionRequest.request()
        currentQari= findQariById(PellemexSettings.defaultQari)
        selectedQariText = dialogView.findViewById(R.id.tvSelectedQari)
        selectedQariText!!.text = resources.getString(R.string.default_qari,currentQari.name)


        selectedQariText?.setOnClickListener {
            // Only gapless qaris open their sura downloads; for any other qari the tap does
            // nothing. This dialog is dismissed before the next one is shown.
            if(currentQari.isGapless()) {
                dismiss()
                val dialog =
                    SuraAudioDownloadDialog()
                val b = Bundle()
                // The qari is passed as a Parcelable under the key "qari" in the new dialog's
                // arguments.
                b.putParcelable("qari", currentQari)
                dialog.arguments = b
                dialog.show(requireActivity().supportFragmentManager, "QariTrackDialog")
            }
        }


        dialogView.findViewById<View>(R.id.btnOkay).setOnClickListener {
            // Save the selected Qari's identifier
            PellemexSettings.defaultQari = currentQari.id
            // Broadcast the change
            val intent = Intent(AudioUtils.ACTION_REGION_CHANGED).apply {
                // The whole qari object goes along as EXTRA_METADATA, not just its id.
                putExtra(AudioUtils.EXTRA_METADATA, currentQari)
            }
            // The id is saved before broadcasting, so a receiver that reads
            // PellemexSettings.defaultQari already gets the new value.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            this.dismiss()
        }

        builder.setView(dialogView)
        return builder.create()
    }

    // Falls back to the first qari when the id is not found
    private fun findQariById(id: Int): Qari {
        // If the qari list is empty, the fallback index 0 throws IndexOutOfBoundsException.
        return allQaris.find { it.id == id } ?: allQaris[0]
    }
    companion object {
        const val DEFAULT_POSITION = 0
    }
}

package app.alriren

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.chip.ChipGroup
import app.util.ThemeColors
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.MemorisationStatus
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.viewmodel.QuranViewModel
import timber.log.Timber

/**
 * Dialog fragment for choosing the memorization status of an ayah.
 */
class StatusChooserDialog : DialogFragment() {

    // The opening activity's view model: this plain dialog has no factory that can make one.
    private val viewModel: QuranViewModel by activityViewModels()

    private var sura = -1
    private var aya = -1
    private var word = -1


    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog

        val window = dialog?.window

        val layoutParams = window?.attributes

        layoutParams?.gravity = Gravity.BOTTOM

        dialog?.window?.setWindowAnimations(R.style.BottomSheetDialogAnimation)

        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(ThemeColors.getBackgroundColor(requireContext()))
        )

        val height = resources.displayMetrics.heightPixels

        val width = -1
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width at
        // content height and sits at the bottom.
        dialog?.window?.setLayout(width, -2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = this.activity
        val inflater: LayoutInflater = requireActivity().layoutInflater

        // Retrieve the arguments from the bundle
        sura = arguments!!.getInt("SURA")
        // These keys must match those set in Factory.newInstance. Without an arguments bundle the
        // assertion throws, and a missing key reads as 0.
        aya = arguments!!.getInt("AYA")
        word = arguments!!.getInt("WORD")

        Timber.d("Wordfrag %d, %d, %d", sura, aya, word)

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)

        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.item_hifz_status_chooser, null)
        builder.setPositiveButton(
            view.resources.getString(R.string.close),
            { dialog, _ -> dialog.dismiss() }
        )
        val radioGroup = view.findViewById<ChipGroup>(R.id.radioGroup)



        // Codes 0, 1 and 3 map to the three chips, and any other value, including null, checks the
        // first chip. This must mirror the reverse mapping in the listener.
        val status: Observer<MemorisationStatus?> = Observer {
            radioGroup?.check(
                when (it?.progress) {
                    0 -> R.id.radioOne
                    1 -> R.id.radioTwo
                    3 -> R.id.radioThree
                    else -> R.id.radioOne
                }
            )
        }
        val textView: LiveData<MemorisationStatus>


        // The status is looked up by the absolute ayah index, not by sura and aya separately.
        textView =
            viewModel.database.statusDao().getAyahStatus(SuraAyah(sura, aya).toAbsoluteIndex())


        textView.observe(context as LifecycleOwner, status)
        // The activity outlives this dialog, so the observer goes when the dialog does.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) textView.removeObserver(status)
        })


        // A check made by the observer can also reach this listener, so a loaded status may be
        // saved again.
        radioGroup?.setOnCheckedChangeListener { _, id ->

            val code = when (id) {
                R.id.radioOne -> 0
                R.id.radioTwo -> 1
                R.id.radioThree -> 3
                else -> 0
            }

            viewModel.updateAyahStatus(sura, aya, code)
        }


        // Set the title, message and custom view of the dialog
        builder.setTitle(getString(R.string.memorization))
        builder.setMessage("Update this Note ($sura:$aya)")
        builder.setView(view)

        return builder.create()
    }


    object Factory {
        /**
         * Creates a new instance of the status chooser dialog.
         *
         * @param sura The Sura number.
         * @param ayah The Ayah number.
         * @return The new instance of the status chooser dialog.
         */
        @JvmStatic
        fun newInstance(sura: Int, ayah: Int): StatusChooserDialog {
            // Create a new Bundle and add the sura, ayah and word arguments to it
            val arguments = Bundle().apply {
                putInt("SURA", sura)
                putInt("AYA", ayah)
                // WORD is always DEFAULT_INDEX (0) when the dialog comes from this factory.
                putInt("WORD", DEFAULT_INDEX)
            }

            // Create a new instance of the status chooser dialog and set the arguments
            return StatusChooserDialog().apply {
                this.arguments = arguments
            }
        }
    }

}

/*
 * Lists the reciters in a RecyclerView and shows each one's name with a checkbox. A row is checked
 * when its id matches the default reciter in PellemexSettings, and its name is coloured by whether
 * the reciter's folder exists under audioDir. Each view holder wires the info icon, long press and
 * row click to click-listener objects that get the listener, the holder and this adapter. Binding
 * also records the checked row's position in selectedIndex.
 */
package app.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.qari.Qari
import app.settings.PellemexSettings
import app.util.ThemeColors
import java.io.File
import org.dranerix.quranmemoriser.R

/**
 * audioDir may be null, and java.io.File then resolves the reciter folder on its own.
 */
class QariAdapter(
    private val context: Context,
    @JvmField val qaris: ArrayList<Qari>,
    private val audioDir: String?,
    listener: QariSelectionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface QariListener {
        fun onSelect(qari: Qari)
        fun onInfo(qari: Qari)
    }

    private val listener: QariListener = listener
    private val inflater = LayoutInflater.from(context)
    /**
     * Starts at 0 and changes only when a bound row matches the default reciter. It is never
     * cleared.
     */
    @JvmField var selectedIndex: Int? = 0

    override fun getItemCount(): Int {
        return qaris.size
    }

    inner class QariViewHolder(view: View, listener: QariListener) : RecyclerView.ViewHolder(view) {
        @JvmField val checkBox: CheckBox = itemView.findViewById(R.id.cb)
        @JvmField val nameView: TextView = itemView.findViewById(R.id.tvTitle)

        init {
            val info = itemView.findViewById<ImageView>(R.id.ivBtnInfo)
            // The checkbox and title are not focusable, so taps go to the row's click listener.
            checkBox.isFocusable = false
            nameView.isFocusableInTouchMode = false
            nameView.isFocusable = false

            info.setOnClickListener(
                QariItemClickListener(listener, this, this@QariAdapter)
            )

            itemView.setOnLongClickListener(
                QariItemLongClickListener(listener, this, this@QariAdapter)
            )

            itemView.setOnClickListener(
                QariCheckClickListener(listener, this, this@QariAdapter)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_qari_name, parent, false)
        return QariViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as QariViewHolder
        val qari = qaris[position]

        val folder = qari.path
        val dir = File(audioDir, folder)

        vh.nameView.text = qari.name

        // Checked state is set in both branches because holders are reused across rows.
        if (PellemexSettings.defaultQari == qari.id) {
            vh.checkBox.isChecked = true
            selectedIndex = vh.bindingAdapterPosition
        } else {
            vh.checkBox.isChecked = false
        }

        // Accent colour marks a reciter whose folder exists, and the normal text colour marks the
        // rest.
        vh.nameView.setTextColor(
            if (dir.exists()) ThemeColors.getAccentColor(context)
            else ThemeColors.getTextColor(context)
        )
    }
}

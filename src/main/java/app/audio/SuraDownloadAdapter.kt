/*
 * Binds one row per sura name for a single qari; each row's title, colour and download button
 * reflect what is already on disk under the base path and the qari's folder. A gapless qari keeps
 * one file per sura, named by the padded sura number. Any other qari keeps one folder per sura,
 * and its file count is compared with that sura's ayah count. Progress passed to setSuraProgress
 * is stored per position and applied on the next bind, overriding the disk state unless the sura
 * was found complete. Taps on a row re-check the disk, and taps on the button go to a
 * DownloadButtonListener built from this adapter.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.qari.Qari
import quran.AyahCounts
import app.util.FileUtils
import app.util.LocalizedNumbers
import app.util.SpanFactory
import app.util.ThemeColors
import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.widgets.DownloadButtonProgress
import java.io.File

class SuraDownloadAdapter(
    @JvmField val context: Context,
    private val mBasePath:String,
    @JvmField val qari: Qari,
    @JvmField val listener: DownloadListener
) : RecyclerView.Adapter<SuraDownloadAdapter.SuraViewHolder>() {
    /**
     * Sets the item count; a row's sura number is its position plus one.
     */
    @JvmField val suraNames = context.resources.getStringArray(R.array.sura_transliteration)
    /**
     * One progress value per position, 0 by default, which the bind leaves alone. -1 shows the
     * spinner, -2 idle, 1 to 99 a percentage and 100 finished.
     */
    private val suraStates = IntArray(114)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SuraViewHolder =
            SuraViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_qari_sura_download, parent, false)
            )


    override fun getItemId(position: Int): Long = 0L
    override fun getItemCount() = suraNames.size


    override fun onBindViewHolder(holder: SuraViewHolder, position: Int) {
            // Built fresh on every bind, so the suffixes appended below never pile up on a
            // recycled row; position 0 gives "1. " in localized digits followed by the first sura
            // name.
            val item= "${LocalizedNumbers.formatLocalized(position+1)}. ${suraNames[position]}"
            holder.titleView.text = item
            val path= File(mBasePath, qari.path)
            // The click uses bindingAdapterPosition rather than the captured position, so it
            // checks the sura the row shows at tap time.
            holder.itemView.setOnClickListener{
                val qariFolder = File(mBasePath, qari.path)
                if(qariFolder.exists() ){
                    if(qari.isGapless()) {
                        val file =
                            File(qariFolder, "${FileNumbers.padThreeDigits(holder.bindingAdapterPosition + 1)}.mp3")
                        if (file.exists()) {
                            holder.downloadButton.showFinished()
                            holder.titleView.setTextColor(ThemeColors.getTextColor(context))
                            // The size replaces whatever follows the name, so another tap doesn't repeat it.
                            holder.titleView.text = item
                            holder.titleView.append(SpanFactory.createSizeSpan(file.length()))

                        }
                    }else{
                        // A sura counts as complete when its unpadded folder, such as "5", holds
                        // at least as many files as AyahCounts.perSura lists for it; a missing
                        // folder counts as 0 files.
                        if((File(qariFolder,(holder.bindingAdapterPosition+1).toString()).listFiles()?.size ?: 0)>=AyahCounts.perSura[holder.bindingAdapterPosition]){
                            holder.downloadButton.showFinished()
                            holder.titleView.setTextColor(ThemeColors.getTextColor(context))
                            holder.titleView.text = item
                            holder.titleView.append(SpanFactory.createSizeSpan(FileUtils.directorySize(File(qariFolder,(holder.bindingAdapterPosition+1).toString())).toLong()))
                        }
                    }
                }
            }
            // The button listener gets this adapter, the holder and the qari folder, and replaces
            // any listener left from an earlier bind.
            val listener = DownloadButtonListener(this, holder,path)
            // A recycled row drops the listener of the row it showed before
            holder.downloadButton.clickListeners.clear()
            holder.downloadButton.clickListeners.add(listener)

            // When the disk shows a sura complete, the bind returns early, so a stored progress
            // value can't hide a finished download.
            when {
                // Qari folder exists, show the download state
                path.exists() -> {
                    if(qari.isGapless()) {
                        val file =
                            File(path, "${FileNumbers.padThreeDigits(position + 1)}.mp3")
                        if (file.exists()) {
                            holder.downloadButton.showFinished()
                            holder.titleView.setTextColor(ThemeColors.getTextColor(context))
                            holder.titleView.append(SpanFactory.createSizeSpan(file.length()))
                            // Returning here skips the suraStates block below.
                            return
                        } else {
                            // Check if part file exists
                            val partFile = File(
                                path,
                                "${FileNumbers.padThreeDigits(position + 1)}.mp3.part"
                            )
                            // A leftover ".part" file marks an unfinished download; in both
                            // branches the row is idle and grey, and the only difference is the
                            // appended partial text.
                            val exists = partFile.exists()
                            holder.downloadButton.showIdle()

                            if (!exists) {
                                holder.titleView.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        android.R.color.darker_gray
                                    )
                                )
                            } else {
                                holder.titleView.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        android.R.color.darker_gray
                                    )
                                )
                                // Change text to show partial state
                                holder.titleView.append(context.getString(R.string.partial_text))
                            }
                        }
                    }else{
                        // Unlike the gapless file name, this folder name is not padded; for
                        // example, position 1 gives "2".
                        val suraFolder = File(path, (position+1).toString())
                        if(!suraFolder.exists()){
                            holder.downloadButton.showIdle()
                            holder.titleView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    android.R.color.darker_gray
                                )
                            );
                        } else {
                            val fileCount = suraFolder.listFiles().size
                            if(fileCount<AyahCounts.perSura[position]) {
                                holder.downloadButton.showIdle()
                                holder.titleView.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        android.R.color.darker_gray
                                    )
                                );
                                // Shows progress as a ratio; with 3 files against an ayah count of
                                // 7, the string is formatted with 3 and 7.
                                holder.titleView.append(
                                    context.getString(
                                        R.string.audio_verseratio, fileCount, AyahCounts.perSura[position]
                                    )
                                )
                            }else{
                                holder.downloadButton.showFinished();
                                holder.titleView.setTextColor(ThemeColors.getTextColor(context))
                                holder.titleView.append(SpanFactory.createSizeSpan(FileUtils.directorySize(suraFolder).toLong()))
                                return
                            }
                        }
                    }
                }
                // Without the reciter's folder nothing is downloaded, whatever a recycled row showed.
                else -> {
                    holder.downloadButton.showIdle()
                    holder.titleView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                }
            }
            // Applied after the disk state, so a running download's progress replaces the idle
            // look set above.
            when (suraStates[position]) {
                in 1..99 -> {
                    // The indeterminate animation is stopped and its sweep reset before switching
                    // to a determinate percentage.
                    with(holder.downloadButton) {
                        indeterminateAnimator.end()
                        indeterminateSweepAngle = 0
                        // Determinate state
                        state = 3
                        visibility = View.VISIBLE
                        invalidate()
                        setProgress(suraStates[position])
                    }
                }
                -1 -> {
                        // The start angle is reset to -90 before the spinner animation restarts.
                        with(holder.downloadButton) {
                        indeterminateStartAngle = -90
                        // Indeterminate state
                        state = 2
                        visibility = View.VISIBLE
                        invalidate()
                        indeterminateAnimator.start()
                    }
                }
                // 0, or any value outside these cases, keeps the disk state shown above.
                100 -> { holder.downloadButton.showFinished() }
                -2 -> { holder.downloadButton.showIdle() }
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSuraProgress(title: String, progress: Int) {
        // Titles are matched as "<qari name> - <sura name>", so for a qari named "A" the title "A
        // - " plus the first sura name gives position 0.
        val position = suraNames.indexOfFirst { "${qari.name} - $it" == title }
        if (position != -1) {
            suraStates[position] = progress
            // Only the matched row is rebound, which picks up the new value from suraStates.
            notifyItemRangeChanged(position,1, null)
        }else{
            // With no matching title, nothing is stored and every row is rebound.
            notifyDataSetChanged()
        }
    }


    /**
     * Callbacks for download progress, keyed by title, and for a request to stop.
     */
    interface DownloadListener {
        fun onProgressChanged(title:String,progress: Int)
        fun onStopRequested()
    }

    class SuraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tvTitle)
        val downloadButton: DownloadButtonProgress = view.findViewById(R.id.btnDownload)

    }
    object FileNumbers {
        /**
         * Left-pads to three digits: 7 becomes "007", 42 becomes "042", and 114 stays "114".
         */
        fun padThreeDigits(n: Int): String {
            return when {
                n < 10 -> "00$n"
                n < 100 -> "0$n"
                else -> n.toString()
            }
        }
    }

}

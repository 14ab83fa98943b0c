/*
 * Shows Quran pages in a ViewPager2 and keeps them in step with audio playback and audio
 * downloads. showPage picks one of two adapters (list or Pellemex view), moves the pager to the
 * page for a sura and ayah, and records the position through updateState. The activity acts as the
 * audio bar's listener and handles download broadcasts, turning controller and download events
 * into status, progress and message updates on the AudioStatusBar. Several handlers reach the bar
 * indirectly through audioController.listener. The start position comes from saved state first,
 * then from a quran: link or the intent extras, and the current page holder's ayah is read back on
 * pause and on save.
 */
package org.dranerix.quranmemoriser.ui.viewer

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.audio.AudioController
import app.audio.AudioSettingsDialog
import app.pellemex.ItemType
import app.pellemex.PellemexPageAdapter
import app.settings.PellemexSettings

import com.google.firebase.analytics.FirebaseAnalytics

import logging.Logger

import playback.AudioIntents
import highlight.WordHighlighter
import app.qari.GaplessRequest

import quran.QuranIndex

import analytics.Analytics

import app.download.DownloadReceiver

import viewer.ViewerAdapter
import viewer.ViewerBaseActivity
import viewer.ViewerControl
import viewer.ViewerSettingsDialog
import viewer.MemorisationModesDialog
import viewer.ModeChangeListener
import viewer.SettingsListener
import viewer.ScrollToAyahTask
import viewer.HideSystemUiListener
import viewer.ApplyPageStateTask
import viewer.PageChangeListener

import org.dranerix.quranmemoriser.R
import org.dranerix.quranmemoriser.data.model.SuraAyah
import org.dranerix.quranmemoriser.ui.audio.AudioService
import org.dranerix.quranmemoriser.ui.audio.AudioStatusBar
import org.dranerix.quranmemoriser.utils.download.QuranDownloadService

/**
 * Playback state is shared through numeric bar states: pause() sets 4, which playRange checks,
 * while stop() and close(false) set 1 and onProgressUpdate sets 2.
 */
class ViewerActivity : ViewerBaseActivity(), DownloadReceiver.DownloadListener, AudioController.AudioListener, AudioStatusBar.AudioBarListener {
    @JvmField
    var audioController: AudioController? = null
    /**
     * currentSura and currentAyah are 0 until onCreate sets them. showPage, updateState and
     * onPause keep them current, and openSettings passes them to the audio dialog.
     */
    var currentSura: Int = 0
    var currentAyah: Int = 0
    /**
     * Assigned in onCreate before anything reads it, because getPageHolder and every highlight
     * call go through it.
     */
    lateinit var viewPager: ViewPager2
    /**
     * Holds either a ViewerAdapter or a PellemexPageAdapter, and both are cast to ViewerControl.
     * It stays null until the first showPage in onCreate.
     */
    var adapter: RecyclerView.Adapter<*>? = null
    @JvmField
    var audioStatusBar: AudioStatusBar? = null
    /**
     * Registered with LocalBroadcastManager in onCreate, then unregistered and set back to null in
     * onDestroy.
     */
    var progressReceiver: DownloadReceiver? = null
    /**
     * The paging mode passed to QuranIndex.toIndex for page positions and titles. It defaults to
     * 1, and Pellemex view forces it to 2.
     */
    @JvmField
    var pagingMode: Int = 1
    /**
     * The mode most recently passed to showPage. refreshPageHighlights applies it again to the
     * visible pages.
     */
    var memorisingMode: ItemType = ItemType.ItemTypeDivider
    /**
     * Filled only from the SOURCE extra of a non-quran intent and sent to analytics in onCreate.
     */
    var source: String = ""

    /**
     * Does nothing when the current page has no bound holder.
     */
    override fun rewind() {
        getCurrentPageHolder()?.onReset()
    }

    /**
     * isError is false here, so showMessage keeps the progress bar visible. onDownloadError passes
     * true instead.
     */
    override fun onDownloadFailed(title: String, key: String, errorId: String) {
        Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show()
        if (key.contains("audio")) {
            audioController?.listener?.showMessage(errorId, false)
        }
    }

    override fun playRange(from: SuraAyah, to: SuraAyah) {
        // State 4 is the state pause() sets through setStatus(4). From that state the controller's
        // startPlayback is called with null instead of building a new range request.
        if (audioStatusBar!!.audioState == 4) {
            audioController?.startPlayback(null)
        } else {
            // The start index is computed with paging mode 2, whatever pagingMode currently holds.
            audioController?.checkPermissionsThenPlay(from, to, QuranIndex.toIndex(2, from.sura, from.ayah), 0, 0, false, false, false)
        }
    }

    override fun openSettings() {
        // Uses the same SURA and AYA keys as the saved instance state.
        val bundle = Bundle()
        bundle.putInt("SURA", currentSura)
        bundle.putInt("AYA", currentAyah)
        val audioSettings = AudioSettingsDialog()
        audioSettings.arguments = bundle
        audioSettings.show(supportFragmentManager, "Audio")
    }


    override fun setStatus(status: Int) {
        audioStatusBar?.switchState(status)
    }

    override fun onDownloadProgress(title: String, key: String, percent: Int, total: Int, totalSize: Int) {
        if (key.contains("audio")) {
            audioController?.let {
                // The message is built from total and totalSize through the process_progress
                // string. setProgress2(-1) is then forwarded to the bar's setProgress.
                val progressText = it.context.getString(R.string.process_progress, total, totalSize)
                val listener = it.listener
                listener.showMessage(progressText, false)
                listener.setProgress2(-1)
            }
        }
    }

    /**
     * Stores value in PellemexSettings.autoScrollSpeed and in the AutoScrollSpeed preference, then
     * updates the current page. For example, 3 calls highlightPlaying and 0 calls clearPlaying.
     */
    override fun setAyahRepeat(value: Int) {
        PellemexSettings.autoScrollSpeed = value
        val editor = PellemexSettings.preferences.edit()
        editor.putInt("AutoScrollSpeed", value)
        // apply() writes the preference asynchronously, but the in-memory setting above is already
        // updated.
        editor.apply()
        val currentPageHolder = getCurrentPageHolder()
        if (currentPageHolder != null) {
            if (value > 0) {
                currentPageHolder.highlightPlaying()
            } else {
                currentPageHolder.clearPlaying()
            }
        }
    }

    override fun setProgress2(value: Int) {
        audioStatusBar?.setProgress(value)
    }

    override fun close(cancel: Boolean) {
        audioController?.let {
            val listener = it.listener
            // Cancelling sets needsPermission, shows the canceling text as an error, and sends
            // CANCEL_DOWNLOADS to QuranDownloadService. Without cancel, the bar just goes back to
            // state 1.
            if (cancel) {
                it.needsPermission = true
                val context = it.context
                listener.showMessage(context.getString(R.string.canceling), true)
                val intent = Intent(context, QuranDownloadService::class.java)
                intent.action = "org.dranerix.quranmemoriser.CANCEL_DOWNLOADS"
                context.startService(intent)
            } else {
                listener.setStatus(1)
            }
        }
    }

    override fun onDownloadSuccess(title: String, key: String) {
        Toast.makeText(this, getString(R.string.download_successful) + ": " + title, Toast.LENGTH_SHORT).show()
        // Only keys that contain audio resume playback; any other finished download shows just the
        // toast.
        if (key.contains("audio")) {
            audioController?.let {
                val request = it.pendingRequest
                // A streaming request has to be restarted through playGapless. Any other last
                // request is replayed with requestAudio.
                if (request is GaplessRequest) {
                    it.playGapless(request)
                } else {
                    it.requestAudio(request)
                }
            }
        }
    }

    override fun setPaused(paused: Boolean) {
        // paused true calls highlightPlaying and false calls clearPlaying, the same branches
        // setAyahRepeat uses.
        val currentPageHolder = getCurrentPageHolder()
        if (currentPageHolder != null) {
            if (paused) {
                currentPageHolder.highlightPlaying()
            } else {
                currentPageHolder.clearPlaying()
            }
        }
    }

    override fun confirmDownload() {
        // Nothing happens when no request is pending.
        audioController?.let {
            val request = it.pendingRequest
            // needsPermission is reset, otherwise a download cancelled earlier through
            // close(true) could keep blocking play.
            if (request != null) {
                it.needsPermission = false
                it.requestAudio(request)
            }
        }
    }

    override fun reset() {
        // Clears the highlight only on the current page, not on its neighbours.
        getCurrentPageHolder()?.clearHighlight()
    }

    override fun showAyah(sura: Int, ayah: Int) {
        // With auto-scroll turned off, the pager stays where the reader left it even while audio
        // moves on.
        if (!PellemexSettings.shouldAutoScroll) {
            return
        }
        // toIndex is 1-based while the pager is 0-based. The scroll task is posted so it
        // runs after the pager has handled this page change on the main thread.
        viewPager.setCurrentItem(QuranIndex.toIndex(pagingMode, sura, ayah) - 1)
        Handler().postDelayed(ScrollToAyahTask(this, sura, ayah), 0)
    }

    override fun previous() {
        audioController?.let {
            // previous, pause, next and stop all reach AudioService only through
            // AudioIntents.build actions and never call the service directly.
            it.context.startService(AudioIntents.build(it.context, "org.dranerix.quranmemoriser.action.REWIND"))
        }
    }

    override fun pause() {
        audioController?.let {
            it.context.startService(AudioIntents.build(it.context, "org.dranerix.quranmemoriser.action.PAUSE"))
            // Setting state 4 is what lets a later playRange resume instead of starting a new
            // range.
            it.listener.setStatus(4)
        }
    }

    override fun setRepeatMode(count: Int) {
        val controller = audioController
        // Only acts while a request is active. After stop() clears currentRequest, this does
        // nothing until playback starts again.
        if (controller != null && controller.currentRequest != null) {
            val context = controller.context
            val intent = Intent(context, AudioService::class.java)
            intent.action = "org.dranerix.quranmemoriser.action.UPDATE_REPEAT"
            intent.putExtra("org.dranerix.quranmemoriser.VERSE_REPEAT_COUNT", count)
            // The new count is sent to AudioService as UPDATE_REPEAT and then stored on the
            // current request.
            context.startService(intent)
            controller.currentRequest!!.repeatVerse.sura = count
        }
    }

    fun getCurrentPageHolder(): WordHighlighter? {
        // Returns null when the current page has not been bound yet.
        return getPageHolder(viewPager.currentItem)
    }

    override fun onDownloadStart(title: String, key: String, totalSize: Int) {
        Toast.makeText(this, title + " " + getString(R.string.download_processing), Toast.LENGTH_SHORT).show()
        val isAudio = key.contains("audio")
    }

    fun getPageHolder(page: Int): WordHighlighter? {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, so holders
        // are looked up there by adapter position. The result is null when that position has no
        // bound holder or the holder is not a WordHighlighter.
        val rv = viewPager.getChildAt(0) as RecyclerView
        return rv.findViewHolderForAdapterPosition(page) as? WordHighlighter
    }

    fun refreshPageHighlights() {
        val currentItem = viewPager.currentItem
        // offscreenPageLimit 1 keeps both neighbouring pages laid out, so they get the mode too.
        // For example, currentItem 10 updates items 10, 11 and 9, and swiping shows the new mode
        // at once.
        getCurrentPageHolder()?.setMode(memorisingMode)
        getPageHolder(currentItem + 1)?.setMode(memorisingMode)
        getPageHolder(currentItem - 1)?.setMode(memorisingMode)
        // Called again here because the settings dialog may have changed the rtl setting.
        updateLayoutDirection()
    }

    override fun stop() {
        audioController?.let {
            val intent = AudioIntents.build(it.context, "org.dranerix.quranmemoriser.action.STOP")
            it.context.startService(intent)
            it.listener.setStatus(1)
            // Clearing currentRequest makes setRepeatMode a no-op, and a later onCreate shows only
            // the play and modes buttons.
            it.currentRequest = null
        }
    }

    // Pages run right to left only when the setting asks for it and the locale is not already RTL
    fun updateLayoutDirection() {
        // For example, with rtl on, an English locale gives an RTL pager, while an Arabic locale,
        // which is already RTL, gives LTR.
        if (PellemexSettings.rtl && TextUtils.getLayoutDirectionFromLocale(this.resources.configuration.locale) != View.LAYOUT_DIRECTION_RTL) {
            ViewCompat.setLayoutDirection(viewPager, ViewCompat.LAYOUT_DIRECTION_RTL)
        } else {
            ViewCompat.setLayoutDirection(viewPager, ViewCompat.LAYOUT_DIRECTION_LTR)
        }
    }

    fun showAyahTitle(ayah: SuraAyah?) {
        toolbarTitle?.let {
            // Does nothing without a toolbar title, and a null ayah throws here.
            it.text = QuranIndex.getAyahTitle(baseContext, ayah!!, pagingMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Measures how long setContentView takes and logs it.
        val currMS = SystemClock.uptimeMillis()
        setContentView(R.layout.activity_viewer)
        Logger.log("%s ms", SystemClock.uptimeMillis() - currMS)

        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewPager = findViewById<ViewPager2>(R.id.recyclerView)
        updateLayoutDirection()
        // Keeping one page on each side bound is what getPageHolder relies on for the neighbouring
        // pages.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(PageChangeListener(this))

        audioStatusBar = findViewById(R.id.bottomSheet)
        audioStatusBar?.setAudioBarListener(this)

        progressReceiver = DownloadReceiver(this, 0)
        // The receiver is registered before its listener is set, so an update that arrives in
        // between reaches no listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver!!, IntentFilter("org.dranerix.quranmemoriser.download.ProgressUpdate"))
        progressReceiver?.setListener(this)

        // The controller is built before saved state or the intent is read, so it starts with the
        // default paging mode of 1. showPage later calls updateState, which passes the real sura
        // on to the audio bar.
        audioController = AudioController(this, pagingMode, this)
        // A controller that already has a request gets the full playback controls. Otherwise the
        // bar is reset to state 1 with only the play and modes buttons.
        if (audioController?.currentRequest != null) {
            audioStatusBar?.setupPlaybackControls(true)
        } else {
            audioStatusBar?.let {
                it.audioState = 1
                it.removeAllViews()
                it.addButton(R.drawable.ic_action_play, false)
                it.addButton(R.drawable.ic_modes, false)
            }
        }

        // Saved state takes priority over the intent, and each missing key defaults to 1. For
        // example, a bundle saved with no page holder restores paging 1 at 1:1.
        if (savedInstanceState != null) {
            pagingMode = savedInstanceState.getInt("PAGING", 1)
            currentSura = savedInstanceState.getInt("SURA", 1)
            currentAyah = savedInstanceState.getInt("AYA", 1)
            Logger.log("instate $pagingMode$currentSura:$currentAyah")
        } else {
            // Handle intent parsing
            val intent = intent
            // For quran links, pagingMode and source keep their defaults.
            if (intent.scheme == "quran") {
                val uri = intent.data
                if (uri != null) {
                    // Parse Uri: first number is the surah, second the ayah
                    var surah: Int? = null
                    var ayah = 1
                    for (part in uri.toString().split("/")) {
                        try {
                            val num = part.toInt()
                            if (surah != null) {
                                ayah = num
                                break
                            }
                            surah = num
                        } catch (e: NumberFormatException) {
                            // Not a number, ignore
                        }
                    }
                    // A link without a number opens the viewer at its start, 1:1.
                    if (surah != null) {
                        currentSura = surah
                        currentAyah = ayah
                    }
                    if (surah == null) {
                        currentSura = 1
                        currentAyah = 1
                    }
                }
            } else {
                // Any other intent reads its position from the PAGING, SURA and AYA extras, each
                // defaulting to 1.
                pagingMode = intent.getIntExtra("PAGING", 1)
                currentSura = intent.getIntExtra("SURA", 1)
                currentAyah = intent.getIntExtra("AYA", 1)
                // toString() on a null extra produces the text null, so source is never a Kotlin
                // null.
                source = (intent.getStringExtra("SOURCE") as String?).toString()
            }
            Logger.log("intent $pagingMode, $currentSura:$currentAyah")
        }

        // Every new activity starts in the ItemTypeDivider mode, whatever mode was last used.
        showPage(pagingMode, PellemexSettings.viewStyle, ItemType.ItemTypeDivider, currentSura, currentAyah)
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Hides the system bars in sticky immersive mode. HideSystemUiListener then receives every
        // later visibility change.
        window.decorView.systemUiVisibility = uiOptions
        window.decorView.setOnSystemUiVisibilityChangeListener(HideSystemUiListener(this))

        // Show title
        showAyahTitle(SuraAyah(currentSura, currentAyah))
        val modeName = getModeLabel(memorisingMode)
        val bundle = Bundle()
        bundle.putString("source", source)
        bundle.putInt("surah_no", currentSura)
        bundle.putInt("ayah_no", currentAyah)
        bundle.putString("view_mode", modeName)
        // view_mode is logged as the label from getModeLabel, so it is always one of the five
        // strings.
        FirebaseAnalytics.getInstance(Analytics.appContext()).logEvent("pellemex_viewed", bundle)
    }

    override fun onDestroy() {
        audioController?.let {
            // The controller's own receiver is unregistered here because the activity owns its
            // lifetime.
            LocalBroadcastManager.getInstance(it.context).unregisterReceiver(it.receiver)
        }
        progressReceiver?.let {
            // The listener is cleared before unregistering, and the field is set to null so a
            // repeated call skips this block.
            it.setListener(null as DownloadReceiver.DownloadListener?)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            progressReceiver = null
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home returns true right away. The other branches fall through to super.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        } else if (id == R.id.pellemex) {
            // The toggled style is saved, and the page is rebuilt at the ayah the current holder
            // shows. Without a holder, only the setting and the menu change.
            PellemexSettings.viewStyle = !PellemexSettings.viewStyle
            PellemexSettings.preferences.edit().putBoolean("viewStyle", PellemexSettings.viewStyle).apply()
            val holder = getCurrentPageHolder()
            if (holder != null) {
                val currentAyah = holder.currentAyah()
                showPage(pagingMode, PellemexSettings.viewStyle, memorisingMode, currentAyah.sura, currentAyah.ayah)
            }
            // Makes onCreateOptionsMenu run again so the icon matches the new style.
            invalidateOptionsMenu()
        } else if (id == R.id.btnSettings) {
            val ayah = SuraAyah(currentSura, currentAyah)
            val mode = (adapter as ViewerControl).getMode()
            val dialog = ViewerSettingsDialog()
            dialog.currentAyah = ayah
            dialog.settingsListener = object : SettingsListener {
                // Any change made in the dialog is applied again to the visible pages.
                override fun onSettingsChanged() {
                    refreshPageHighlights()
                }
            }
            dialog.show(supportFragmentManager, "settings")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * isError true makes showMessage hide the progress bar and keep the bar from closing.
     */
    override fun onDownloadError(title: String, key: String, errorId: String) {
        Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show()
        if (key.contains("audio")) {
            audioController?.listener?.showMessage(errorId, true)
        }
    }

    /**
     * In list view the adapter is rebuilt only on a view-type change, and it counts as changed
     * only when the paging differs. Pellemex view forces paging mode 2 and always reports a change.
     */
    fun showPage(paging: Int, viewStyle: Boolean, memorisingMode: ItemType, sura: Int, ayah: Int) {
        this.memorisingMode = memorisingMode
        var adapterChanged = false
        if (!viewStyle) {
            if (adapter !is ViewerAdapter) {
                adapter = ViewerAdapter(layoutInflater, pagingMode)
                viewPager.adapter = adapter
            }
            // For example, with pagingMode 1, a call with paging 2 sets adapterChanged and
            // switches to 2, while a call with paging 1 leaves the flag false.
            val oldPaging = pagingMode
            currentSura = sura
            currentAyah = ayah
            if (oldPaging != paging) {
                adapterChanged = true
                pagingMode = paging
                Logger.log("showpage setAdapter $paging$sura:$ayah")
            } else {
                Logger.log("showpage same $paging $viewStyle")
            }
        } else {
            if (adapter !is PellemexPageAdapter) {
                adapter = PellemexPageAdapter(this)
                viewPager.adapter = adapter
            }
            pagingMode = 2
            adapterChanged = true
        }
        if (adapter != null) {
            (adapter as ViewerControl).updatePosition(sura, ayah, pagingMode, PellemexSettings.viewStyle, memorisingMode, adapterChanged)
        }
        val suraAyah = SuraAyah(sura, ayah)
        // Sets pagingMode and the current position for both view styles and passes the sura to the
        // audio bar.
        updateState(pagingMode, suraAyah.sura, suraAyah.ayah)
        showAyahTitle(suraAyah)
        // Same 1-based to 0-based shift as in showAyah. For example, a toIndex of 5 selects
        // item 4 without animation.
        val position = QuranIndex.toIndex(pagingMode, sura, ayah) - 1
        viewPager.setCurrentItem(position, false)
        // Posted at delay 0, so it runs after the pager has handled the page change, with the same
        // 0-based position.
        Handler().postDelayed(
            ApplyPageStateTask(this, position, suraAyah.sura, suraAyah.ayah),
            0
        )
    }

    fun updateState(pagingMode: Int, sura: Int, ayah: Int) {
        this.pagingMode = pagingMode
        this.currentSura = sura
        this.currentAyah = ayah
        // This is where the audio bar first learns the real sura, after it was created with the
        // defaults.
        audioStatusBar?.setSura(sura)
        Logger.log("update constraints $pagingMode$sura:$ayah")
    }

    override fun onProgressUpdate(value: Int, title: String, key: String) {
        if (key.contains("audio")) {
            audioController?.let {
                val listener = it.listener
                listener.showMessage(title, false)
                // Each progress update moves the bar to state 2 and shows the title with the
                // value.
                listener.setStatus(2)
                listener.setProgress2(value)
            }
        }
    }

    override fun showModes() {
        // The dialog opens with the adapter's current mode already selected.
        val mode = (adapter as ViewerControl).getMode()
        val modeListener = object : ModeChangeListener {
            override fun onModeSelected(memorisingMode: ItemType) {
                val holder = getCurrentPageHolder()
                // Without a bound holder, choosing a mode changes nothing and logs nothing.
                if (holder != null) {
                    val ayah = holder.currentAyah()
                    val modeName = getModeLabel(memorisingMode)
                    val bundle = Bundle()
                    bundle.putInt("surah_no", ayah.sura)
                    bundle.putInt("ayah_no", ayah.ayah)
                    bundle.putString("view_mode", modeName)
                    FirebaseAnalytics.getInstance(Analytics.appContext()).logEvent("pellemex_mode_changed", bundle)
                    // Reopens the page at the holder's ayah with the chosen mode, using the
                    // current paging and view style.
                    showPage(pagingMode, PellemexSettings.viewStyle, memorisingMode, ayah.sura, ayah.ayah)
                }
            }
        }
        val dialog = MemorisationModesDialog()
        dialog.modeListener = modeListener
        dialog.selectedMode = mode
        dialog.show(supportFragmentManager, "modes")
    }

    override fun showMessage(text: String?, isError: Boolean) {
        audioStatusBar?.let { bar ->
            val progressLabel = bar.progressText
            // Does nothing until the bar has a progress label. needsReset is set whenever a
            // message is shown.
            if (progressLabel != null) {
                bar.needsReset = true
                progressLabel.text = text
                if (isError) {
                    // Errors hide the progress bar, set the text size in pixels from textFontSize
                    // and set skipClose. This only happens when the bar has a progress bar.
                    bar.progressBar?.let { progress ->
                        progress.visibility = View.GONE
                        val fontSize = bar.textFontSize
                        progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
                        bar.skipClose = true
                    }
                }
            }
        }
    }

    override fun next() {
        audioController?.let {
            it.context.startService(AudioIntents.build(it.context, "org.dranerix.quranmemoriser.action.SKIP"))
        }
    }

    override fun setRepeatCount2(value: Int) {
        audioStatusBar?.setRepeatCount(value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 123 with result 1 refreshes the pages' highlights.
        if (requestCode == 123 && resultCode == 1) {
            refreshPageHighlights()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base, menu)
        val isPellemex = PellemexSettings.viewStyle
        val item = menu.findItem(R.id.pellemex)
        // The icon shows the view the button switches to: a list icon while in Pellemex view, and
        // the Pellemex icon otherwise.
        item.setIcon(if (isPellemex) R.drawable.ic_view_list_black_24dp else R.drawable.ic_pellemex)
        return true
    }

    override fun onPause() {
        val ms = SystemClock.uptimeMillis()
        // The position is taken from the visible holder, so scrolling done since the last showPage
        // is kept. Without a holder, the old values stay.
        val holder = getCurrentPageHolder()
        if (holder != null) {
            val ayah = holder.currentAyah()
            currentSura = ayah.sura
            currentAyah = ayah.ayah
        }
        Logger.log("Time qfl onpause $currentSura:$currentAyah${SystemClock.uptimeMillis() - ms} ms")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val currMS = SystemClock.uptimeMillis()
        // The window flag is applied again on every resume, because the setting may have changed
        // while the activity was in the background.
        if (PellemexSettings.keepScreenOn) {
            window.addFlags(128)
        } else {
            window.clearFlags(128)
        }
        Logger.debug("time viewact onresume")
        Logger.log("%s ms", SystemClock.uptimeMillis() - currMS)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val holder = getCurrentPageHolder()
        // Nothing is written without a bound holder, and onCreate then falls back to its defaults.
        if (holder != null) {
            val ayah = holder.currentAyah()
            Logger.log("outstate " + pagingMode + ayah.sura + ":" + ayah.ayah)
            outState.putInt("PAGING", pagingMode)
            outState.putInt("SURA", ayah.sura)
            outState.putInt("AYA", ayah.ayah)
        }
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Supplies the view_mode analytics value. Any ItemType not listed maps to the quick mark
         * label.
         */
        fun getModeLabel(mode: ItemType): String {
            return when (mode) {
                ItemType.ItemTypeDivider -> "Show All Ayahs"
                ItemType.ItemTypeSpacer -> "Hide All Ayahs"
                ItemType.ItemTypeLoading -> "Show Ayah First Word Only"
                ItemType.ItemTypeText -> "Hide WIP ayahs"
                else -> "Quick Mark Mode (Word Mistake Issue)"
            }
        }
    }
}

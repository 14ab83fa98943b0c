/*
 * Robolectric tests, run with native graphics, that build the app's widgets from the application
 * context and check what they do. Most tests drive measure and layout by hand with explicit
 * MeasureSpecs, then read back child positions, sizes or the text Layout, so the expected numbers
 * follow from fixed sizes and paddings. The touch test feeds the view a real down/up pair of
 * MotionEvents. The theme test changes global settings and cached colours, and restores them in a
 * finally block so later tests see the original theme.
 */
package org.dranerix.quranmemoriser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.ContributeDialog
import app.settings.PellemexSettings
import app.text.ReplacedSpanned
import app.util.ThemeColors
import org.dranerix.quranmemoriser.widgets.FlowLayout
import org.dranerix.quranmemoriser.widgets.WordView
import org.dranerix.quranmemoriser.widgets.fasttextview.ArabicFastTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    /**
     * Every view here is built on this one application context, with no activity or activity theme
     * behind it, except in the dialog test.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A child that always measures w x h. */
    private fun box(w: Int, h: Int) = object : View(context) {
        // Both specs are ignored, so each child is exactly w x h whatever the parent offers, and
        // that is what lets the FlowLayout positions be predicted exactly.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(w, h)
    }

    @Test
    fun flowLayoutWrapsThreeWideChildrenOntoTwoRowsInsideItsPadding() {
        val flow = FlowLayout(context, null)
        flow.setPadding(10, 5, 10, 7)
        // Inner width is 120 - 10 - 10 = 100: two 45-wide boxes take 90, a third would need 135,
        // so the third must start a new row.
        val children = List(3) { box(45, 30) }
        children.forEach { flow.addView(it) }

        // EXACTLY pins the width at 120, while AT_MOST 500 lets the layout report only the height
        // its rows need.
        flow.measure(
            View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST)
        )
        // Children only get left and top once layout runs, so this must come after measure.
        flow.layout(0, 0, flow.measuredWidth, flow.measuredHeight)

        // two rows of 30 plus the top and bottom padding
        assertEquals(120, flow.measuredWidth)
        assertEquals(5 + 30 + 30 + 7, flow.measuredHeight)
        // rows fill from the right edge inside the padding: [c1][c0] over [c2]
        assertEquals(listOf(65, 20, 65), children.map { it.left })
        // Row tops are the top padding, 5, and then 5 + 30.
        assertEquals(listOf(5, 5, 35), children.map { it.top })
        for (child in children) {
            assertTrue(child.left >= flow.paddingLeft && child.right <= flow.width - flow.paddingRight)
            assertTrue(child.top >= flow.paddingTop && child.bottom <= flow.height - flow.paddingBottom)
        }
    }

    @Test
    fun arabicFastTextViewSendsATapOnAClickableSpanToThatSpan() {
        val view = ArabicFastTextView(context, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setPadding(8, 8, 8, 8)
        val clicked = mutableListOf<View>()
        // The first word takes offsets 0..2 and the space 3, so the span over 4..8 covers exactly
        // the second word.
        val text = SpannableString("بسم الله الرحمن")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clicked.add(widget)
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setText(text)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val layout = view.layout
        fun tap(offset: Int): Boolean {
            // Midway between the edges of offset and offset + 1 is the middle of that character in
            // either direction, shifted by the left padding because Layout coordinates start
            // inside it.
            val x = view.paddingLeft + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2
            val y = view.paddingTop + layout.getLineBaseline(0) - 2f
            val time = SystemClock.uptimeMillis()
            val down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0)
            val up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0)
            // `and` does not short-circuit, so the up event is always dispatched, and the result
            // is true only when both events were handled.
            return view.dispatchTouchEvent(down) and view.dispatchTouchEvent(up)
        }

        // a tap on the first word, which has no span, goes on to View
        tap(1)
        assertTrue(clicked.isEmpty())
        // a tap on the second word reaches its span, with the view
        assertTrue(tap(6))
        assertEquals(listOf<View>(view), clicked)
    }

    @Test
    fun arabicFastTextViewEllipsizesTextPastItsLineLimit() {
        val view = ArabicFastTextView(context, null)
        view.layoutParams = ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setText("بسم الله الرحمن الرحيم الحمد لله رب العالمين الرحمن الرحيم مالك يوم الدين")
        view.setMaxLines(1)
        view.setEllipsize(3) // end
        view.measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The phrase must be wider than 200 px at the default text size for this to hold; maxLines
        // keeps one line and the ellipsis count on that line shows the rest was cut.
        assertEquals(1, view.layout.lineCount)
        assertTrue(view.layout.getEllipsisCount(0) > 0)
    }

    @Test
    fun themeColorsGiveEachOfTheFiveThemesItsOwnColours() {
        // The theme is global, so it is saved and restored to keep the other tests unaffected.
        val saved = PellemexSettings.theme
        try {
            val colours = (0..4).map { theme ->
                PellemexSettings.theme = theme
                // the settings screen refreshes the cached colours when the theme changes
                ThemeColors.cachedPrimaryColor = 0
                // Both caches are cleared before each theme's reads, so every colour is computed
                // for the theme just set.
                ThemeColors.cachedAccentColor = 0
                listOf(
                    ThemeColors.getPrimaryColor(context),
                    ThemeColors.getAccentColor(context),
                    ThemeColors.getPrimaryLightColor(context),
                    ThemeColors.getBackgroundColor(context)
                )
            }
            // No colour may come back as 0, the value the caches are cleared to.
            assertFalse(colours.flatten().contains(0))
            // every theme differs from every other in each of these colours
            for (i in 0 until 4) {
                // For each of the four colour kinds, the five themes must give five distinct
                // values; a set smaller than 5 means two themes share one.
                assertEquals(5, colours.map { it[i] }.toSet().size)
            }
        } finally {
            PellemexSettings.theme = saved
            // Cleared again so the next read recomputes for the restored theme.
            ThemeColors.cachedPrimaryColor = 0
            ThemeColors.cachedAccentColor = 0
        }
    }

    @Test
    fun contributeDialogOpensTheContributeLinkAndCloses() {
        // setup() takes the activity through create, start and resume, so a dialog can be shown on
        // it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val link = activity.getString(R.string.contribute_link_quick_settings)
        ContributeDialog.showContributeDialog(activity, link)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.btn_contribute).performClick()
        // The shadow records the started intent instead of launching anything, and this call takes
        // it off that record.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertEquals(link, opened.dataString)

        dialog.findViewById<View>(R.id.iv_close).performClick()
        // Runs pending main-thread work so a dismissal queued by the close click has taken effect
        // before isShowing is read.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun wordViewMeasuresItsWordAndNothingWithoutOne() {
        val spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST)
        val view = WordView(context, null)
        view.measure(spec, spec)
        // With no word set, the view measures to 0 x 0 even though 500 was offered.
        assertEquals(0, view.measuredWidth)
        assertEquals(0, view.measuredHeight)

        view.arabicWord = "الله"
        view.translationWord = "God"
        // Forces the next measure to recompute now that the words changed.
        view.requestLayout()
        view.measure(spec, spec)
        // the word's width plus 30 for the outline, and its height plus the translation's
        assertEquals(view.layout.width + 30, view.measuredWidth)
        // Strictly more than the word's height plus 15, so the translation line must add height.
        assertTrue(view.measuredHeight > view.layout.height + 15)
    }

    @Test
    fun replacedSpannedReportsItsOverlayToAQueryOverTheWholeText() {
        val overlay = object : ReplacementSpan() {
            // Zero width and an empty draw, because only the span's identity is checked.
            override fun getSize(p: Paint, t: CharSequence?, s: Int, e: Int, fm: Paint.FontMetricsInt?) = 0
            override fun draw(c: Canvas, t: CharSequence?, s: Int, e: Int, x: Float, top: Int, y: Int, bottom: Int, p: Paint) {}
        }
        val text = ReplacedSpanned(SpannableString("abcdefghij"))
        // The wrapped SpannableString has no spans, so the only ReplacementSpan getSpans can find
        // is this one, placed at 3..6 inside the query range 0..10.
        text.span = overlay
        text.spanStart = 3
        text.spanEnd = 6
        assertEquals(listOf<Any>(overlay), text.getSpans(0, 10, ReplacementSpan::class.java).toList())
    }
}

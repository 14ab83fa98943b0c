/*
 * Starts the app inside Robolectric for a manual run. It launches a helper server process for
 * reciters' audio, resolves the activity named by the start.activity system property and builds
 * its intent from start.args. It then runs the activity through setup and idles the main looper.
 * The window's decor view is drawn into a bitmap once animations are cleared, written out as a
 * PNG, and its visible texts are printed depth-first.
 */
package org.dranerix.quranmemoriser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The host's part of a start, run by `./build.sh run [Activity] [key=value ... | quran:link]`:
 * Robolectric creates App, then the activity (the launcher by default) as a phone would, lets the
 * main looper run, saves a picture of the screen to target/screen.png (BUILD_DIR/screen.png) and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // the reciters' stand-in server (README), on the app's audio_base_url while the app runs
        val reciters = ProcessBuilder("python3", "stubs/reciters/serve.py")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // The server process is destroyed only when the JVM exits, so it stays up for the whole
        // run of the activity.
        Runtime.getRuntime().addShutdownHook(Thread { reciters.destroy() })
        // Idling once before the lookup lets any work that App posted while being created run
        // first.
        ShadowLooper.idleMainLooper()
        val name = System.getProperty("start.activity").orEmpty().ifEmpty { "MainActivity" }
        // A name is first tried relative to the app's package, so both MainActivity and
        // .MainActivity work, and then as a full class name; if neither loads, the run ends with
        // App alone.
        val cls = try {
            try {
                Class.forName(app.packageName + "." + name.removePrefix("."))
            } catch (e: ClassNotFoundException) {
                Class.forName(name)
            }
        } catch (e: ClassNotFoundException) {
            println("$name is not in the build yet: started App alone (${app.javaClass.name})")
            return
        }
        val intent = Intent(app, cls)
        // start.args holds one argument per line; blank lines are skipped, and a quran: link turns
        // the intent into a VIEW of that URI.
        for (arg in System.getProperty("start.args").orEmpty().lines().filter { it.isNotBlank() }) {
            if (arg.startsWith("quran:")) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(arg)
            } else {
                // limit = 2 keeps any later '=' inside the value; every line that is not a link
                // must contain '=' so that the destructuring gets two parts.
                val (key, value) = arg.split("=", limit = 2)
                // Numbers go in as Int extras and everything else as String, so SURA=2 arrives as
                // the Int 2, which getIntExtra can read.
                value.toIntOrNull()?.let { intent.putExtra(key, it) } ?: intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps the bitmap valid when the decor view has no size yet, since a
        // bitmap cannot have zero width or height.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // the lists' fade-in animations don't advance in one drawn frame: the picture shows their end
        endAnimations(root)
        root.draw(Canvas(bmp))
        // The build.dir system property chooses the folder, with target as the fallback.
        val file = File(System.getProperty("build.dir") ?: "target", "screen.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("started ${cls.name}; picture of the screen: ${file.absolutePath}")
        printTexts(root)
    }

    /**
     * Clears every view's animation and each group's layout animation, recursing through the whole
     * tree before it is drawn.
     */
    private fun endAnimations(view: View) {
        view.clearAnimation()
        if (view is ViewGroup) {
            view.layoutAnimation = null
            for (i in 0 until view.childCount) endAnimations(view.getChildAt(i))
        }
    }

    private fun printTexts(view: View) {
        // Hidden views and their whole subtrees are skipped, so only texts actually on screen are
        // printed, each indented by two spaces.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

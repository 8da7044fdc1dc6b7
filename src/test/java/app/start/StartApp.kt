/*
 * Asserts nothing; its output is the printed lines and the PNG, which native graphics mode draws
 * with real pixels.
 */
package app.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.testing.AppTestBase
import app.util.AppSettings
import com.dalridex.mp3.app.app_activities.AppStarterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command: launches the manifest's launcher activity against the catalog
 * stand-in, runs the main looper past the starter's 2 s timer, saves a PNG of the screen and
 * prints its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AppStarterActivity::class.java).setup().get()
        // Waits for three signs of a finished start: a font size, a request to the server, and
        // appBg moved off the image value that the base class set.
        idleUntil { AppSettings.appFontSize != "" && server.requestCount() > 0 && AppSettings.appBg != "image" }
        // 2100 ms puts the clock past the starter's 2 s timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        idleUntil { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property picks the folder; without it, the file goes to
        // target, relative to the working directory.
        val out = File(System.getProperty("screenshot.dir", "target"), "start-screen.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("catalog: ${server.baseUrl()}")
        println("screenshot: ${out.absolutePath} ${bitmap.width}x${bitmap.height}")
        println("texts on screen: ${texts(root)}")
    }

    /**
     * Collects texts depth first, in child order, and drops any view that is not VISIBLE together
     * with its whole subtree, so hidden parts of the screen leave no text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

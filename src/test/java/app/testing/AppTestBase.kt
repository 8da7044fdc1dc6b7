/*
 * Before each test, starts a fresh catalog server, publishes its URL as a system property, and
 * resets the app's cached singletons and settings. After each test, closes and forgets the
 * database, tears Glide down and stops the server. idleUntil is how subclasses wait for work that
 * finishes on other threads.
 */
package app.testing

import android.os.Looper
import app.catalog.CatalogServer
import app.ringtone.network.RetrofitClient
import app.util.AppSettings
import com.bumptech.glide.Glide
import com.dalridex.mp3.app.app_room_database.MyRoomDatabase
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the catalog stand-in for each test and points the app at it through the
 * catalog.base.url setting, as the README's start command does. Statics that the app keeps
 * across screens are put back to their start values, since Robolectric keeps them between tests.
 */
abstract class AppTestBase {
    lateinit var server: CatalogServer

    @Before
    fun startCatalog() {
        // Retrofit delivers its callbacks on the main looper only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        server = CatalogServer.start(0)
        System.setProperty("catalog.base.url", server.baseUrl())
        RetrofitClient.retrofitInstance = null
        MyRoomDatabase.instance = null
        AppSettings.appBg = "image"
        AppSettings.splashBg = "image"
        AppSettings.selectedPriority = 0
        AppSettings.shouldCallRingtoneHit = true
        AppSettings.shouldCallPremiumHit = true
        AppSettings.detailGoingState = 0
    }

    @After
    fun stopCatalog() {
        // Closed before the field is cleared, so the next test neither reuses nor leaks the open
        // database.
        MyRoomDatabase.instance?.close()
        MyRoomDatabase.instance = null
        Glide.tearDown()
        server.stop()
        // Clearing it makes playersAnswerAsOnADevice last for one test only.
        System.clearProperty(INVALID_STATE)
    }

    /**
     * From here on, a MediaPlayer called in a state that doesn't allow the call answers as on a
     * device: with an error event, or with IllegalStateException once it is released.
     */
    fun playersAnswerAsOnADevice() = System.setProperty(INVALID_STATE, "EMULATE")

    private val INVALID_STATE = "robolectric.shadowMediaPlayer.invalidStateBehavior"

    /** Runs the main looper until the condition holds, waiting for calls on other threads. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle runs only tasks already due and does not move the looper clock, so delayed
            // posts stay pending.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline uses wall-clock time, not looper time, and is checked after the
            // condition, so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
            // Sleeping lets other threads post their results before the next pass.
            Thread.sleep(20)
        }
    }

    val context get() = RuntimeEnvironment.getApplication()
}

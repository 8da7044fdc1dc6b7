/*
 * Robolectric tests that build each launch screen on its own, drive it with clicks and looper
 * time, and use the shell helpers to check which activity it starts. The screens share state
 * outside their views: the AppSettings statics, which the base class resets before each test, the
 * catalog server's request log, and the Prefs shared preferences, which hold the consent flag.
 */
package app.shell

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.util.AppSettings
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_activities.AppPolicyViewerActivity
import com.dalridex.mp3.app.app_activities.AppPrivacyPoliciesActivity
import com.dalridex.mp3.app.app_activities.AppSplashActivity
import com.dalridex.mp3.app.app_activities.AppStarterActivity
import com.dalridex.mp3.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyTypeface
import org.robolectric.shadows.ShadowToast

/** Starter, splash, privacy consent (and the policy viewer). */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest : ShellTestBase() {

    /**
     * A getter, so each read goes to the current test's application.
     */
    private val prefs get() = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    /**
     * The tests match the ending of the family name that the legacy shadow recorded for a
     * typeface.
     */
    private fun fontOf(typeface: Typeface?) =
        Shadow.extract<ShadowLegacyTypeface>(typeface).fontDescription.familyName

    @Test
    fun starterStoresTheConfigAndOpensTheSplashAfterTwoSeconds() {
        // Set to a value other than the expected one, so the later check of 18 proves that the
        // starter stored the config's value.
        AppSettings.appFontSize = "0"
        val starter = Robolectric.buildActivity(AppStarterActivity::class.java).setup().get()
        // The base class resets splashBg to image, so a change means the config answer has been
        // stored.
        idleUntil { AppSettings.splashBg != "image" }
        assertEquals(server.fileUrl("splash.png"), AppSettings.splashBg)
        assertEquals(server.fileUrl("bg.png"), AppSettings.appBg)
        assertEquals("18", AppSettings.appFontSize)
        // Before this, a tap on next only toasts, as the next test shows; 2000 ms reaches the
        // starter's timer.
        advance(2000)
        starter.findViewById<View>(R.id.cvNext).performClick()
        assertEquals(AppSplashActivity::class.java.name, started(starter).component!!.className)
        assertTrue(starter.isFinishing)
    }

    @Test
    fun appClassSetsTheBundledFontForTheTextOnScreen() {
        val starter = Robolectric.buildActivity(AppStarterActivity::class.java).setup().get()
        idleUntil { AppSettings.splashBg != "image" }
        assertTrue(fontOf(Typeface.DEFAULT).endsWith("comfortaa_font.ttf"))
        assertTrue(fontOf(Typeface.MONOSPACE).endsWith("comfortaa_font.ttf"))
        val next = (starter.findViewById<View>(R.id.cvNext) as android.view.ViewGroup).getChildAt(0) as TextView
        assertTrue(fontOf(next.typeface).endsWith("comfortaa_font.ttf"))
    }

    @Test
    fun nextBeforeTwoSecondsOnlySaysPleaseWait_failedConfigToastsAndStillLetsNextThrough() {
        server.setFailing(true)
        // Not yet drawn: a drawn, spinning loader makes Robolectric run frames, moving the clock on.
        val starter = Robolectric.buildActivity(AppStarterActivity::class.java).create().start().resume().get()
        starter.findViewById<View>(R.id.cvNext).performClick()
        // The tap comes before the 2 s timer, so it is refused with a toast and starts nothing.
        assertEquals("Please wait.", ShadowToast.getTextOfLatestToast())
        assertNull(started(starter))
        // The failure is reported asynchronously, so the test waits for the toast instead of
        // expecting it at once.
        idleUntil { ShadowToast.showedToast("Cannot get Details.\nTry again Later") }
        // A failed config leaves splashBg at image, the value the splash tests treat as "use the
        // bundled picture".
        assertEquals("image", AppSettings.splashBg)
        advance(2000)
        starter.findViewById<View>(R.id.cvNext).performClick()
        assertEquals(AppSplashActivity::class.java.name, started(starter).component!!.className)
    }

    @Test
    fun splashShowsTheConfiguredImageAndOpensPrivacyAfterFourSeconds() {
        AppSettings.splashBg = server.fileUrl("splash.png")
        val splash = Robolectric.buildActivity(AppSplashActivity::class.java).setup().get()
        // 3800 ms and then 200 ms pin the start to 4 s: nothing has started at 3.8 s, and privacy
        // has started at 4.0 s.
        advance(3800)
        assertNull(started(splash))
        advance(200)
        assertEquals(AppPrivacyPoliciesActivity::class.java.name, started(splash).component!!.className)
        assertTrue(splash.isFinishing)
        val image = splash.findViewById<ImageView>(R.id.ivParent)
        idleUntil { image.drawable != null }
        // The server's request log proves the picture was fetched from the configured URL.
        assertTrue(server.requests().contains("GET /files/splash.png"))
    }

    @Test
    fun splashLeftAndReturnedToWithinFourSecondsOpensPrivacyOnce() {
        val screen = Robolectric.buildActivity(AppSplashActivity::class.java).setup()
        advance(1000)
        // Pausing and resuming at 1 s, then running 4 s more (5 s in all), must still give exactly
        // one start.
        screen.pause().resume()
        advance(4000)
        assertEquals(AppPrivacyPoliciesActivity::class.java.name, started(screen.get()).component!!.className)
        // The first started() call took the only intent, so null here means no second start was
        // queued.
        assertNull(started(screen.get()))
    }

    @Test
    fun splashWithImageSettingShowsTheBundledOne() {
        val splash = Robolectric.buildActivity(AppSplashActivity::class.java).setup().get()
        val image = splash.findViewById<ImageView>(R.id.ivParent)
        idleUntil { image.drawable != null }
        // With splashBg at image, no file is requested from the server.
        assertTrue(server.requests().none { it.startsWith("GET /files/") })
    }

    @Test
    fun tickedConsentIsStoredAndOpensMain() {
        val privacy = Robolectric.buildActivity(AppPrivacyPoliciesActivity::class.java).setup().get()
        val next = privacy.findViewById<View>(R.id.cvNext)
        // Half alpha shows next as not yet allowed until the box is ticked.
        assertEquals(0.5f, next.alpha)
        privacy.findViewById<CheckBox>(R.id.checkboxPrivacy).performClick()
        assertEquals(1f, next.alpha)
        next.performClick()
        assertFalse(prefs.getBoolean("isFirstInstall", true))
        assertEquals(AppMainActivity::class.java.name, started(privacy).component!!.className)
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun untickedNextToastsAndStoresNothing_laterStartsGoStraightToMain() {
        val privacy = Robolectric.buildActivity(AppPrivacyPoliciesActivity::class.java).setup().get()
        val box = privacy.findViewById<CheckBox>(R.id.checkboxPrivacy)
        box.performClick()
        // Ticking and then unticking checks that unticking brings the half alpha back.
        box.performClick()
        val next = privacy.findViewById<View>(R.id.cvNext)
        assertEquals(0.5f, next.alpha)
        next.performClick()
        assertEquals("Please accept privacy policy first.", ShadowToast.getTextOfLatestToast())
        // Uses contains, not getBoolean, so the check fails if any value at all was written.
        assertFalse(prefs.contains("isFirstInstall"))
        assertNull(started(privacy))
        assertFalse(privacy.isFinishing)

        // commit writes synchronously, so the flag is stored before the second screen is built and
        // reads it.
        prefs.edit().putBoolean("isFirstInstall", false).commit()
        val again = Robolectric.buildActivity(AppPrivacyPoliciesActivity::class.java).setup().get()
        // With consent already stored, the screen starts main and finishes during setup, with no
        // tap.
        assertEquals(AppMainActivity::class.java.name, started(again).component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun policyLinkOpensTheViewerWhichLoadsThePolicyAndGoesBack() {
        val privacy = Robolectric.buildActivity(AppPrivacyPoliciesActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        val intent = started(privacy)
        assertEquals(AppPolicyViewerActivity::class.java.name, intent.component!!.className)
        assertFalse(privacy.isFinishing)
        // The viewer is built with the captured intent, so it sees exactly what the privacy screen
        // sent.
        val viewer = Robolectric.buildActivity(AppPolicyViewerActivity::class.java, intent).setup().get()
        val web = viewer.findViewById<WebView>(R.id.webView)
        // The privacy_policy string itself is the address the viewer loads.
        assertEquals(viewer.getString(R.string.privacy_policy), shadowOf(web).lastLoadedUrl)
        viewer.findViewById<View>(R.id.cvNext).performClick()
        assertTrue(viewer.isFinishing)
    }
}

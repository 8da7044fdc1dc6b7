package app.catalogscreens

import app.util.AppSettings
import com.dalridex.mp3.app.app_activities.AppStarterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 1: the launcher asks the catalog for imgfonts and keeps bg, splash and font size. */
@RunWith(RobolectricTestRunner::class)
class StarterConfigTest : CatalogScreens() {

    @Test
    fun starterStoresTheCatalogConfig() {
        AppSettings.appFontSize = "0"
        Robolectric.buildActivity(AppStarterActivity::class.java).setup()
        idleUntil { AppSettings.appFontSize != "0" }
        // catalog.json config: bg.png, splash.png (served under /files/), font size 18
        assertEquals(server.fileUrl("bg.png"), AppSettings.appBg)
        assertEquals(server.fileUrl("splash.png"), AppSettings.splashBg)
        assertEquals("18", AppSettings.appFontSize)
        assertEquals(listOf("GET /api/imgfonts"), server.requests().filter { it.contains("/api/") })
    }

    @Test
    fun failedConfigCallToastsAndKeepsTheBundledPictures() {
        server.setFailing(true)
        Robolectric.buildActivity(AppStarterActivity::class.java).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Cannot get Details.\nTry again Later", ShadowToast.getTextOfLatestToast())
        assertEquals("image", AppSettings.appBg)
        assertEquals("image", AppSettings.splashBg)
    }
}

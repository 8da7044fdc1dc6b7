/*
 * Covers the premium gate and the ad placements on top of ShellTestBase's helpers. An unowned
 * premium row's menu opens PremiumDialog and starts nothing. With remove_ads marked owned, the row
 * starts the details activity, which shows a banner. The interstitial tests count tab switches and
 * category taps: the ad must appear on the first and every fourth, and the switch or category
 * change must wait until closeAd dismisses it. Started activities are read from Robolectric's
 * recorded intents, and clearOwnedForTest runs after every test.
 */
package app.shell

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.CategoriesFragment
import app.ringtones.player.PersonalFragment
import app.ringtones.player.PlayerFragment
import app.ui.dialogs.PremiumDialog
import app.util.AppSettings
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneDetailsActivity
import com.dalridex.mp3.app.app_activities.AppRingtoneSearchActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import e.c.a.a.a.b
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The premium gate through the billing stand-in, and the ads. */
@RunWith(RobolectricTestRunner::class)
class AdsPremiumTest : ShellTestBase() {

    @After
    fun nothingOwned() = b.clearOwnedForTest()

    /** Opens the Premium tab and taps the first row's menu. */
    private fun openFirstPremiumRow(main: AppMainActivity) {
        tapTab(main, 3)
        // The switch to tab 3 may itself raise the interstitial, which must be closed before rows
        // can be tapped.
        if (adShowing()) closeAd()
        val rows = fragmentOf(main)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewData)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMenuItem).performClick()
        idleUntil { true }
    }

    private fun assertBanner(container: View) {
        val banner = (container as LinearLayout).getChildAt(0) as AdView
        // Banner containers are expected to hold the AdView as their first child, configured with
        // the banner_admob unit id.
        assertEquals(container.context.getString(R.string.banner_admob), banner.adUnitId)
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text)
    }

    @Test
    fun unpaidPremiumRowOpensPremiumDialogNotTheDetails() {
        grantAll()
        val main = startMain()
        openFirstPremiumRow(main)
        // The dialog opens in place of navigation, so no activity was started.
        assertTrue(showing(PremiumDialog::class.java).single().isShowing)
        assertNull(started(main))
    }

    @Test
    fun premiumYesRunsThePurchaseAgainstTheStandInWithoutABuyIntent_NoCloses() {
        grantAll()
        val main = startMain()
        openFirstPremiumRow(main)
        val no = showing(PremiumDialog::class.java).single()
        // No only closes the dialog. The row's menu is then tapped again to reach the Yes path.
        no.findViewById<View>(R.id.cardViewNo).performClick()
        assertFalse(no.isShowing)

        val rows = fragmentOf(main)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewData)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMenuItem).performClick()
        val yes = showing(PremiumDialog::class.java).single()
        yes.findViewById<View>(R.id.cardViewYes).performClick()
        idleUntil { true }
        assertFalse(yes.isShowing)
        // The purchase payload is read from the package's default-named shared preferences under
        // the key below. It must begin with the product type and remove_ads.
        val billing = main.getSharedPreferences(main.packageName + "_preferences", Context.MODE_PRIVATE)
        val payload = billing.getString(main.packageName + "_preferences.purchase.last.v2_6", "")!!
        assertTrue(payload, payload.startsWith("inapp:remove_ads:"))
        // No IntentSender request was made, so no buy screen ran, and no activity was started
        // either.
        assertNull(shadowOf(main).lastIntentSenderRequest)
        assertNull(started(main))
    }

    @Test
    fun ownedPremiumRowOpensTheDetailsWhichShowsABanner() {
        // Marked before the activity starts, so the gate sees ownership on the first row tap.
        b.markOwnedForTest("remove_ads")
        grantAll()
        val main = startMain()
        openFirstPremiumRow(main)
        assertTrue(showing(PremiumDialog::class.java).isEmpty())
        val intent = started(main)
        assertEquals(AppRingtoneDetailsActivity::class.java.name, intent.component!!.className)
        // The details intent carries row position 0 as the Model extra, and selectedPriority
        // equals the tab index 3 used to open it.
        assertEquals(0, intent.getIntExtra("Model", -1))
        assertEquals(3, AppSettings.selectedPriority)
        val details = Robolectric.buildActivity(AppRingtoneDetailsActivity::class.java, intent).setup().get()
        assertBanner(details.findViewById(R.id.bannerContainer))
    }

    @Test
    fun interstitialOnFirstAndEveryFourthTabSwitch_theSwitchGoesOnWhenItCloses() {
        grantAll()
        val main = startMain()
        assertBanner(main.findViewById(R.id.bannerContainer))
        // Round 0 checks switch 1 and then switches 2, 3 and 4 without an ad. Round 1 checks
        // switch 5 with an ad and stops. So switches 1, 5, 9, … show it.
        for (round in 0..1) {
            tapTab(main, 1)
            assertTrue("ad on switch ${round * 4 + 1}", adShowing())
            // While the ad shows, the old home screen is still in place. The categories screen
            // appears only after closeAd.
            assertTrue(fragmentOf(main) is AppRingtonesFragment)
            closeAd()
            assertTrue(fragmentOf(main) is CategoriesFragment)
            if (round == 1) break
            for ((pos, type) in listOf(2 to PersonalFragment::class, 3 to PlayerFragment::class, 0 to AppRingtonesFragment::class)) {
                tapTab(main, pos)
                assertFalse(adShowing())
                assertEquals(type, fragmentOf(main)!!::class)
            }
        }
    }

    @Test
    fun categoriesShowTheNativeAd_searchShowsTheBanner() {
        grantAll()
        val main = startMain()
        tapTab(main, 1)
        closeAd()
        // The categories screen puts a MEDIUM_RECTANGLE AdView as the first child of nativeAd.
        val native = fragmentOf(main)!!.requireView().findViewById<FrameLayout>(R.id.nativeAd).getChildAt(0) as AdView
        assertEquals(AdSize.MEDIUM_RECTANGLE, native.adSize)
        assertEquals("Ad", (native.getChildAt(0) as TextView).text)
        val search = Robolectric.buildActivity(AppRingtoneSearchActivity::class.java).setup().get()
        assertBanner(search.findViewById(R.id.bannerContainer))
    }

    @Test
    fun interstitialOnFirstAndEveryFourthCategoryTap_theCategoryChangesWhenItCloses() {
        grantAll()
        val main = startMain()
        val view = fragmentOf(main)!!.requireView()
        val strip = view.findViewById<RecyclerView>(R.id.recyclerViewTabs)
        val title = view.findViewById<TextView>(R.id.tvLatestCategory)
        // Waits until the chip at position 3 is bound, since the taps below use positions 0 to 3.
        idleUntil { strip.findViewHolderForAdapterPosition(3) != null }
        val names = listOf("Love", "Funny", "Instrumental", "Tamil", "Love")
        // Taps positions 1, 2, 3, 0, 1. Taps whose 0-based index is divisible by 4, the first and
        // the fifth, must show an ad and keep the old title until it closes. The others change the
        // title at once.
        for ((tap, pos) in listOf(1, 2, 3, 0, 1).withIndex()) {
            val before = title.text.toString()
            strip.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
            idleUntil { true }
            if (tap % 4 == 0) {
                assertTrue("ad on tap ${tap + 1}", adShowing())
                assertEquals(before, title.text.toString())
                closeAd()
            } else {
                assertFalse(adShowing())
            }
            assertEquals("${names[tap]} Ringtones Latest", title.text.toString())
        }
    }
}

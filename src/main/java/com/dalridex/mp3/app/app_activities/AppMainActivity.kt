/*
 * Hosts the main screen: a tab grid above a fragment container, a banner ad, a search box and a
 * menu icon. onCreate sets the content view, creates the four tab fragments once, adds the home
 * fragment and then loads the banner. Every onResume rechecks the storage and contacts permissions
 * and, once they are granted, rebuilds listDownloadedRingtones from the downloaded-ringtones
 * folder and creates a second folder. Tab clicks, the home menu item and back presses all go
 * through setThisFragment, which replaces the container contents and pushes a back-stack entry. On
 * every fourth call, when an interstitial is loaded, it waits for that ad to close before
 * switching. adapter.selectedPos is set by hand before each switch so the highlighted tab matches
 * the fragment on screen.
 */
package com.dalridex.mp3.app.app_activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import e.c.a.a.a.c_2
import e.c.a.a.a.g_2
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.dalridex.mp3.app.R
import app.ui.adapters.TabAdapter
import app.ads.AdHelper
import app.ui.dialogs.PermissionDialog
import app.ringtones.player.AppRingtonesFragment
import app.ringtones.player.CategoriesFragment
import app.ringtones.player.PersonalFragment
import app.ringtones.player.PlayerFragment
import app.ringtones.player.RingtonePlayerFragment
import app.ringtones.player.SingleCategoryFragment
import app.ui.listeners.ItemIndexListener
import app.ui.listeners.PermissionCallback
import app.ringtone.model.LocalRingtone
import app.util.AppSettings
import app.util.CategoryTabs
import java.io.File

class AppMainActivity : AppCompatActivity(), View.OnClickListener,
    ItemIndexListener, TextView.OnEditorActionListener, c_2.c_3 {

    /**
     * Interstitial obtained in initViews; setThisFragment shows it and starts reloading it after
     * each close. It is nullable, so every use checks it first.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Number of setThisFragment calls so far; an interstitial is only tried when this is a
     * multiple of 4.
     */
    private var adCounter = 0
    lateinit var adapter: TabAdapter
    /**
     * Only passed to the TabAdapter constructor; later tab changes set adapter.selectedPos
     * directly.
     */
    private var selectedPos: Int = 0
    /**
     * The four tab fragments are created once in initViews, and the same instances are reused on
     * every switch, so each keeps its own fields between visits.
     */
    private lateinit var appRingtoneFragment: AppRingtonesFragment
    private lateinit var appCategoriesFragment: CategoriesFragment
    private lateinit var appPersonalFragment: PersonalFragment
    private lateinit var appPremiumFragment: PlayerFragment
    /**
     * Rebuilt from the ringtones folder by callForLoadingData, which clears it first so repeated
     * resumes don't duplicate entries.
     */
    var listDownloadedRingtones = ArrayList<LocalRingtone>()

    private lateinit var ringtonesFolder: File
    private lateinit var ringtoneFiles: Array<File>
    var ringtoneFileCount = 0
    private val TAG = "MainLogger"
    private lateinit var billingProcessorApps: c_2

    /**
     * Runs on every onResume. Data is loaded and folders are created only when all four storage
     * and contacts permissions are held. Otherwise PermissionDialog is shown, and its callback
     * asks for all four under request code 1, which onRequestPermissionsResult matches.
     */
    private fun askForPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
        ) {
            callForLoadingData()
            makeDirectories()
        } else {
            // Any exception from building or showing the dialog is swallowed, so the screen stays
            // without data until a later resume succeeds.
            try {
                PermissionDialog(this, object : PermissionCallback {
                    override fun grantAllPermissions() {
                        ActivityCompat.requestPermissions(
                            this@AppMainActivity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                            ),
                            1
                        )
                    }
                }).show()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Adds every entry of the downloaded-ringtones folder to listDownloadedRingtones as name,
     * absolute path and last-modified time in milliseconds. Any exception ends the load with
     * whatever had been added up to that point.
     */
    private fun callForLoadingData() {
        listDownloadedRingtones.clear()
        try {
            // ringtonesFolder is only assigned or reassigned while external storage is mounted.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                ringtonesFolder = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + "Ringtones App" + File.separator + ".Downloaded Ringtones" + File.separator
                )

            } else {
                Toast.makeText(this, "Storage Empty", Toast.LENGTH_SHORT).show()
            }

            // If storage has never been mounted, ringtonesFolder is still uninitialized. Reading it
            // here throws, the catch handles that, and the list stays empty. If an earlier load set
            // it, the earlier path is reused.
            if (!ringtonesFolder.exists()) return
            if (!ringtonesFolder.isDirectory) return

            // listFiles returns entries in no guaranteed order, so the list is not sorted by name
            // or date.
            ringtoneFiles = ringtonesFolder.listFiles()
            // Kept in the public ringtoneFileCount, which reflects the folder size from the last
            // listing that got this far.
            ringtoneFileCount = ringtoneFiles.size


            //----------ADDING ALL FILES TO LIST-----------//
            for (i in 0 until ringtoneFileCount) {
                listDownloadedRingtones.add(
                    LocalRingtone(
                        ringtoneFiles[i].name,
                        ringtoneFiles[i].absolutePath,
                        ringtoneFiles[i].lastModified()
                    )
                )
            }


        } catch (e: Exception) {

        }
    }

    /**
     * Works out an adaptive inline banner size from the container width in dp. Before layout the
     * container width is 0, as it is when called from onCreate, so the screen width is used
     * instead: a 1080 px screen at density 2.625 gives (1080 / 2.625).toInt() = 411 dp.
     */
    private fun getSizeMeasurementsBanner(adContainer: LinearLayout): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainer.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // AdSize expects density-independent pixels, so the raw pixel width is divided by density
        // and truncated.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Must run after setContentView, because every view here is looked up with findViewById.
     */
    private fun initViews() {
        // An appBg of "image" selects the bundled background; any other value is passed to Glide
        // as the load source.
        if (AppSettings.appBg == "image") {
            Glide.with(this).load(R.drawable.app_bg_1).into(findViewById<ImageView>(R.id.ivParent))
        } else {
            Glide.with(this).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParent))
        }
        mInterstitialAd = AdHelper.loadRingtoneAppInterstitialAd(this)
        // Created with the activity both as context and as its c_2.c_3 listener, then f() is
        // called on it; the listener callbacks further down take no action.
        billingProcessorApps = c_2(
            this,
            getString(R.string.billing_key),
            this
        )
        billingProcessorApps.f()
        appRingtoneFragment = AppRingtonesFragment()
        appCategoriesFragment = CategoriesFragment()
        appPersonalFragment = PersonalFragment()
        appPremiumFragment = PlayerFragment()
        findViewById<ImageView>(R.id.searchIcon).setOnClickListener(this)
        findViewById<EditText>(R.id.editText).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMenu).setOnClickListener(this)

        // ADD TABS TO RECYCLER VIEW
        findViewById<RecyclerView>(R.id.recyclerViewTabs).layoutManager = GridLayoutManager(
            this, 4
        )
        // The grid has 4 columns, which matches the positions 0 to 3 that onItemClicked handles.
        adapter =
            TabAdapter(
                selectedPos,
                this,
                CategoryTabs.categoryTabs,
                this
            )
        findViewById<RecyclerView>(R.id.recyclerViewTabs).adapter = adapter
        // Highlights the home tab on every creation, in step with the home fragment added below.
        adapter.selectedPos = 0
        adapter.notifyDataSetChanged()

        //SET HOME FRAGMENT
        val fragmentManager: FragmentManager = this.supportFragmentManager
        // The home fragment is added without a back-stack entry, so it is the base of the
        // container. A recreated screen gets its fragments back from the saved state instead.
        if (fragmentManager.findFragmentById(R.id.fragmentContainerView) == null) {
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(
                R.id.fragmentContainerView,
                appRingtoneFragment,
            )
            fragmentTransaction.commit()
        }
    }

    /**
     * The AdView is built in code because its size depends on the runtime width. Its size and unit
     * id are set before AdHelper loads it.
     */
    private fun loadAdmobBannerAd() {
        val adContainer = findViewById<LinearLayout>(R.id.bannerContainer)
        val adView = AdView(this)
        adView.adSize = getSizeMeasurementsBanner(adContainer)
        adView.adUnitId = getString(R.string.banner_admob)
        AdHelper.loadRingtoneAppBannerAd(this, adContainer, adView)
    }


    /**
     * Creates a second folder tree, separate from the one callForLoadingData reads; mkdirs also
     * creates any missing parent folders. Nothing happens when storage is unmounted or the folder
     * already exists.
     */
    private fun makeDirectories() {
        val createPath =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                File(
                    Environment.getExternalStorageDirectory().toString() +
                            File.separator + "Best Ringtones Files" + File.separator + "Ringtones" + File.separator
                )
            } else {
                Toast.makeText(this, "Storage Empty", Toast.LENGTH_SHORT).show()
                null
            }
        if (createPath != null && !createPath.exists()) {
            createPath.mkdirs()
            Log.d("APPLOGGER:", "Dir make SavedWhatsResume")
        }
    }

    private fun openSearchActivity() {
        startActivity(Intent(this, AppRingtoneSearchActivity::class.java))
    }

    /**
     * Restores the tab stored in AppSettings.selectedPriority; values 0 to 3 are handled and
     * anything else does nothing. It highlights that tab and adds its fragment with add rather
     * than replace and without a back-stack entry, so any fragment already in the container stays
     * beneath it.
     */
    private fun setPreviousSelectedFragment() {
        when (AppSettings.selectedPriority) {
            0 -> {
                adapter.selectedPos = 0
                adapter.notifyDataSetChanged()
                val fragmentManager: FragmentManager = this.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(
                    R.id.fragmentContainerView,
                    appRingtoneFragment,
                )
                fragmentTransaction.commit()
            }
            1 -> {
                adapter.selectedPos = 1
                adapter.notifyDataSetChanged()
                val fragmentManager: FragmentManager = this.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(
                    R.id.fragmentContainerView,
                    appCategoriesFragment,
                )
                fragmentTransaction.commit()
            }
            2 -> {
                adapter.selectedPos = 2
                adapter.notifyDataSetChanged()
                val fragmentManager: FragmentManager = this.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(
                    R.id.fragmentContainerView,
                    appPersonalFragment,
                )
                fragmentTransaction.commit()
            }
            3 -> {
                adapter.selectedPos = 3
                adapter.notifyDataSetChanged()
                val fragmentManager: FragmentManager = this.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(
                    R.id.fragmentContainerView,
                    appPremiumFragment,
                )
                fragmentTransaction.commit()
            }
            else -> {
            }
        }
    }

    /**
     * Anchored to the menu icon. Most items hand off to AppSettings helpers. The home item
     * switches to the home tab through setThisFragment, so it also counts toward, and can trigger,
     * an interstitial.
     */
    private fun showPopUpMenu() {
        try {
            val popup = PopupMenu(this, findViewById(R.id.ivMenu))
            popup.menuInflater.inflate(R.menu.menu_main, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.moreItem -> {
                        AppSettings.furtherAppsOnPlayStore(this)
                    }
                    R.id.rateItem -> {
                        AppSettings.intentToPlayStore(this)
                    }
                    R.id.privacyItem -> {
                        AppSettings.goToPrivacyPolicy(this)
                    }
                    R.id.shareItem -> {
                        AppSettings.shareToFriend(this)
                    }
                    R.id.homeItem -> {
                        //SELECT HOME TAB
                        try {
                            adapter.selectedPos = 0
                            adapter.notifyDataSetChanged()
                            setThisFragment(appRingtoneFragment)
                        } catch (ex: Exception) {
                        }
                        try {
                            popup.dismiss()
                        } catch (ex: Exception) {
                        }
                    }
                }

                // Returning true marks the click as handled for every item, including ids not
                // matched above.
                true
            }
            popup.show()
        } catch (ex: Exception) {
        }
    }

    /**
     * super is not called, so back presses never pop the back stack here; they are mapped by the
     * fragment on screen. The other tab fragments go back to home, and the two detail fragments go
     * back to categories; each goes through setThisFragment, which pushes a new entry and counts
     * toward ads. Anything else, meaning the home tab or an empty container, asks whether to exit.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        when (fragment) {
            is CategoriesFragment, is PersonalFragment, is PlayerFragment -> {
                try {
                    adapter.selectedPos = 0
                    adapter.notifyDataSetChanged()
                    setThisFragment(appRingtoneFragment)
                } catch (ex: Exception) {
                }
            }
            is SingleCategoryFragment, is RingtonePlayerFragment -> {
                try {
                    adapter.selectedPos = 1
                    adapter.notifyDataSetChanged()
                    setThisFragment(appCategoriesFragment)
                } catch (ex: Exception) {
                }
            }
            else -> {
                try {
                    SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Exit")
                        .setContentText("Are you sure want to exit the app?")
                        .setCancelText("Cancel")
                        .setCancelClickListener(CancelClickListener())
                        .showCancelButton(true)
                        .setConfirmText("OK")
                        .setConfirmClickListener { sDialog: SweetAlertDialog ->
                            sDialog.dismissWithAnimation()
                            // finishAffinity also finishes the activities of this task that sit
                            // below this one.
                            finish()
                            finishAffinity()
                        }.show()
                } catch (ex: Exception) {
                }
            }
        }


    }

    /**
     * The search icon and the search text box both open the search screen.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.searchIcon -> {
                openSearchActivity()
            }
            R.id.editText -> {
                openSearchActivity()
            }
            R.id.ivMenu -> {
                showPopUpMenu()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // permitAll lifts every StrictMode check on the main thread, so disk or network work done
        // there is not flagged. It is set before initViews and the banner load run.
        val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        initViews()
        loadAdmobBannerAd()
    }

    /**
     * Switches tabs by position. resetMediaPlayer is called on the fragments not being opened: tab
     * 0 resets only the premium fragment, tab 3 resets only the ringtone fragment, and tabs 1 and
     * 2 reset both. AppSettings.detailGoingState is written only for positions 0 and 1.
     */
    override fun onItemClicked(pos: Int) {
        when (pos) {
            0 -> {
                AppSettings.detailGoingState = 0
                adapter.selectedPos = pos
                adapter.notifyDataSetChanged()
                appPremiumFragment.resetMediaPlayer()
                setThisFragment(appRingtoneFragment)
            }
            1 -> {
                AppSettings.detailGoingState = 1
                adapter.selectedPos = pos
                adapter.notifyDataSetChanged()
                appPremiumFragment.resetMediaPlayer()
                appRingtoneFragment.resetMediaPlayer()
                setThisFragment(appCategoriesFragment)
            }
            2 -> {
                adapter.selectedPos = pos
                adapter.notifyDataSetChanged()
                appPremiumFragment.resetMediaPlayer()
                appRingtoneFragment.resetMediaPlayer()
                setThisFragment(appPersonalFragment)
            }
            3 -> {
                adapter.selectedPos = pos
                adapter.notifyDataSetChanged()
                appRingtoneFragment.resetMediaPlayer()
                setThisFragment(appPremiumFragment)
            }
            else -> {

            }
        }
    }

    /**
     * Returning false means the editor action is not consumed, so the default handling still
     * applies.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Callbacks required by c_2.c_3; none of them take any action.
     */
    override fun onBillingInitialized() {

    }

    override fun onProductPurchased(productId: String, details: g_2?) {

    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    /**
     * Request code 1 is the one askForPermissions uses. Only grantResults[0] is checked before
     * data is loaded and folders are created; that is the read-storage permission, given the order
     * of the request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission is granted!", Toast.LENGTH_SHORT).show()
                callForLoadingData()
                makeDirectories()
            }
        }
    }

    /**
     * Because permissions are rechecked on each resume, granting them and returning reloads the
     * data, and after a denial the dialog appears again on the next resume.
     */
    override fun onResume() {
        super.onResume()
        askForPermissions()
    }

    /**
     * Opens the premium fragment with the same animations and back-stack entry as setThisFragment,
     * but leaves adCounter and the interstitial untouched.
     */
    fun setPremiumFragment() {
        try {
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            // LOLLIPOP is API 21, so the slide animations apply from API 22 upward.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.slide_up_anim,
                    R.anim.slide_down_anim
                )
            }
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.replace(
                R.id.fragmentContainerView,
                appPremiumFragment
            )
            fragmentTransaction.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Replaces the container contents with fragment and adds a back-stack entry. When an
     * interstitial is loaded and adCounter is a multiple of 4, the ad is shown and the swap waits
     * until it closes. Trace: calls made with adCounter 0, 4 or 8 can show an ad, while calls at
     * 1, 2 and 3 swap at once. If the ad isn't loaded at 0, the counter still moves to 1, and the
     * next chance is at 4.
     */
    fun setThisFragment(fragment: Fragment) {
        Log.d("CounterCVal:", "Main Counter: $adCounter")
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded && adCounter % 4 == 0) {
            mInterstitialAd!!.show()
            // The listener is attached right after show(), and the fragment swap for this branch
            // happens only in onAdClosed.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    // Starts loading the next interstitial at once, so one may be ready by the
                    // next multiple of 4.
                    mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                    try {
                        val fragmentManager: FragmentManager = supportFragmentManager
                        val fragmentTransaction: FragmentTransaction =
                            fragmentManager.beginTransaction()
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            fragmentTransaction.setCustomAnimations(
                                R.anim.slide_up_anim,
                                R.anim.slide_down_anim
                            )
                        }
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.replace(
                            R.id.fragmentContainerView,
                            fragment
                        )
                        fragmentTransaction.commit()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

        } else {
            // The same transaction as in onAdClosed, run immediately because no ad is shown.
            try {
                val fragmentManager: FragmentManager = supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                    fragmentManager.beginTransaction()
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    fragmentTransaction.setCustomAnimations(
                        R.anim.slide_up_anim,
                        R.anim.slide_down_anim
                    )
                }
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.replace(
                    R.id.fragmentContainerView,
                    fragment
                )
                fragmentTransaction.commit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Counted once per call, whether the swap ran now or is waiting for the ad to close.
        adCounter += 1
    }


}

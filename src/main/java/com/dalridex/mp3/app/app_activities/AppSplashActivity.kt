/*
 * Shows the splash background chosen by AppSettings.splashBg, then hands off to
 * AppPrivacyPoliciesActivity after a 4000 ms delay. One shared Handler carries that delay:
 * onResume schedules it and onPause clears it. initViews also sets both hit flags in AppSettings
 * to true.
 */
package com.dalridex.mp3.app.app_activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.InterstitialAd
import com.dalridex.mp3.app.R
import app.util.AppSettings

class AppSplashActivity : AppCompatActivity() {
    lateinit var mInterstitialAd: InterstitialAd
    private val handler = Handler()

    private fun initViews() {
        // The literal "image" selects the bundled drawable. Any other value is passed to Glide as
        // the source to load.
        if (AppSettings.splashBg == "image") {
            Glide.with(this).load(R.drawable.app_bg_splash_1).into(findViewById<ImageView>(R.id.ivParent))
        } else {
            Glide.with(this).load(AppSettings.splashBg).into(findViewById<ImageView>(R.id.ivParent))
        }

        AppSettings.apply {
            shouldCallRingtoneHit = true
            shouldCallPremiumHit = true
        }

    }

    private fun moveToHomeActivity() {
        startActivity(Intent(this@AppSplashActivity, AppPrivacyPoliciesActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_splash)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Each resume schedules the move 4000 ms later to the privacy screen, which finishes this
        // splash. A pause drops the move, so only the latest resume's one runs.
        handler.postDelayed({
            moveToHomeActivity()
        }, 4000)
    }

    override fun onPause() {
        super.onPause()
        // Passing null clears every callback and message on this handler, including the pending
        // move.
        handler.removeCallbacksAndMessages(null)
    }

}

/*
 * Runs as the first screen. It fetches an AppConfig from RingtoneApi through Retrofit and copies
 * its bg, splash and fontSize into AppSettings for the later screens. The cvNext card leads to
 * AppSplashActivity only once shouldGoForward is true. A 2000 ms timer started in onResume sets
 * that flag whether the request has finished, failed or is still pending. On failure the user only
 * sees a toast, and AppSettings keeps whatever values it already held.
 */
package com.dalridex.mp3.app.app_activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.dalridex.mp3.app.R
import app.ringtone.model.AppConfig
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.util.AppSettings
import com.tuyenmonkey.mkloader.MKLoader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppStarterActivity : AppCompatActivity() {
    /**
     * Only the onResume timer sets this. Until then, tapping cvNext shows a "Please wait." toast.
     */
    var shouldGoForward = false
    val TAG = "StartLogger"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_starter)

        findViewById<CardView>(R.id.cvNext).setOnClickListener {
            if (shouldGoForward)
                moveToSplash()
            else
                Toast.makeText(this, "Please wait.", Toast.LENGTH_SHORT).show()
        }
        getDataFromApi()
    }

    private fun getDataFromApi() {
        findViewById<MKLoader>(R.id.loader).visibility = View.VISIBLE
        // enqueue returns at once. The loader stays visible until onResponse or the onResume timer
        // hides it.
        val apiInterface = RetrofitClient.getRetrofitAppInstance(this).create(RingtoneApi::class.java)
        apiInterface.getImagesAndFontSize().enqueue(object : Callback<AppConfig> {
            override fun onResponse(call: Call<AppConfig>, response: Response<AppConfig>) {
                this@AppStarterActivity.findViewById<MKLoader>(R.id.loader).visibility = View.GONE
                if (response.isSuccessful) {
                    // A successful response with a null body skips all assignments and leaves
                    // AppSettings unchanged.
                    response.body()?.apply {
                        AppSettings.appBg = bg
                        AppSettings.splashBg = splash
                        AppSettings.appFontSize = fontSize
                        try {
                            // The splash is preloaded and the background shown behind this screen,
                            // both through Glide before AppSplashActivity reads splashBg.
                            Glide.with(this@AppStarterActivity).load(AppSettings.splashBg).preload()
                            Glide.with(this@AppStarterActivity).load(AppSettings.appBg).into(findViewById<ImageView>(R.id.ivParentDummy))
                        } catch (e: Exception) {
                        }
                    }

                } else {
                    // For a non-success response, the HTTP message is logged and the user is told
                    // to try later. No retry is made here.
                    Log.d(TAG, " unSuccess: ${response.raw().message}")
                    Toast.makeText(this@AppStarterActivity, "Cannot get Details.\nTry again Later", Toast.LENGTH_LONG).show()
                }
            }

            // Network and conversion errors land here. The loader is not hidden in this path, so
            // the onResume timer clears it.
            override fun onFailure(call: Call<AppConfig>, t: Throwable) {
                Log.d(TAG, " onFailure: ${t.message}")
                Toast.makeText(this@AppStarterActivity, "Cannot get Details.\nTry again Later", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun moveToSplash() {
        startActivity(Intent(this@AppStarterActivity, AppSplashActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        finish()
        finishAffinity()
    }

    override fun onResume() {
        super.onResume()
        // A new Handler posts on every resume. After 2000 ms, moving forward is allowed and cvNext
        // is set fully opaque, even if the config has not arrived.
        Handler().postDelayed({
            findViewById<MKLoader>(R.id.loader).visibility = View.GONE
            shouldGoForward = true
            findViewById<CardView>(R.id.cvNext).alpha = 1f
        }, 2000)
    }
}

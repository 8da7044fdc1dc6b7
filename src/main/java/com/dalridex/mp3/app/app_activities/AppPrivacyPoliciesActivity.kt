/*
 * Gates entry to the main screen: the user must tick the privacy checkbox before cvNext leads on.
 * Accepting stores isFirstInstall=false in the "Prefs" SharedPreferences. On later launches
 * initPoliciesViews reads that flag and goes straight to AppMainActivity. The policy text link
 * opens AppPolicyViewerActivity on top of this screen.
 */
package com.dalridex.mp3.app.app_activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dalridex.mp3.app.R

class AppPrivacyPoliciesActivity : AppCompatActivity(), View.OnClickListener {
    var isFirstInstall: Boolean = false
    lateinit var prefsPrivacy: SharedPreferences

    private fun initPoliciesViews() {
        prefsPrivacy = getSharedPreferences("Prefs", MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install shows this screen.
        isFirstInstall = prefsPrivacy.getBoolean("isFirstInstall",true)
        if(!isFirstInstall){
            // finish() does not end this method, so the listener setup below still runs before the
            // activity closes.
            moveToMain()
        }

        findViewById<CardView>(R.id.cvNext).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener(this)
        // The checkbox only changes how cvNext looks and whether it is enabled. onClick checks
        // isChecked again before saving.
        findViewById<CheckBox>(R.id.checkboxPrivacy).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                findViewById<CardView>(R.id.cvNext).alpha  = 1f
                findViewById<CardView>(R.id.cvNext).isEnabled  = true
            }else{
                findViewById<CardView>(R.id.cvNext).alpha  = 0.5f
                findViewById<CardView>(R.id.cvNext).isEnabled  = false
            }
        }
    }

    private fun moveToMain() {
        startActivity(Intent(this@AppPrivacyPoliciesActivity, AppMainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        finish()
        // finishAffinity also closes the other activities in this task, so Back leaves the app
        // instead of returning to an earlier screen.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policies)
        initPoliciesViews()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cvNext -> {
                if (findViewById<CheckBox>(R.id.checkboxPrivacy).isChecked){
                    // The flag is written before leaving so that the next launch skips this
                    // screen.
                    prefsPrivacy.edit().putBoolean("isFirstInstall",false).apply()
                    moveToMain()
                }else
                    Toast.makeText(this, "Please accept privacy policy first.", Toast.LENGTH_SHORT).show()
            }
            R.id.tvPrivacyPolicy -> {
                startActivity(Intent(this@AppPrivacyPoliciesActivity, AppPolicyViewerActivity::class.java))
            }
        }
    }

}

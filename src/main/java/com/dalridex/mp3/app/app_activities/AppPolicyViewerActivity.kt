/*
 * Shows the privacy policy page in a WebView with JavaScript and DOM storage turned on, loading
 * the address held in the privacy_policy string resource. The inner client drives the MKLoader
 * spinner: it becomes visible when a page starts and is hidden when that page finishes, so each
 * redirect shows it again. The cvNext card acts as a back button.
 */
package com.dalridex.mp3.app.app_activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dalridex.mp3.app.R
import com.tuyenmonkey.mkloader.MKLoader

class AppPolicyViewerActivity : AppCompatActivity() {

    private fun initViews() {
        findViewById<CardView>(R.id.cvNext).setOnClickListener {
            onBackPressed()
        }

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        // The client is set before loadUrl so that the first page's start and finish events reach
        // the spinner handlers.
        findViewById<WebView>(R.id.webView).webViewClient = PolicyWebViewClient()
        try {
            findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.privacy_policy))
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_policy_viewer)
        initViews()
    }

    inner class PolicyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<MKLoader>(R.id.mkLoader).visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<MKLoader>(R.id.mkLoader).visibility = View.VISIBLE
        }
    }
}

/*
 * Keeps app-wide state in companion fields and offers helpers that open store and policy links,
 * share the app, check connectivity and show no-internet dialogs. The fields live in the companion
 * object, so every caller reads and writes the same values for as long as the process lives. The
 * three link helpers each build an ACTION_VIEW intent from a string resource. Each helper catches
 * its own exceptions, so none of them throws to its caller.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.ringtone.catalog.RemoteRingtone
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dalridex.mp3.app.R

class AppSettings {
    companion object{
        var categorySelectedMain = "Tamil Ringtones Latest"
        var categorySelectedInner = "Tamil Ringtones Latest"
        var appBg = "image"
        var splashBg = "image"
        var appFontSize = "18"
        var selectedPriority = 0
        var listGeneric = arrayListOf<RemoteRingtone>()
        var shouldCallRingtoneHit = true
        var shouldCallPremiumHit = true
        var detailGoingState = 0


        var selectedDownPos = 0


        fun furtherAppsOnPlayStore(mContext: Activity) {
            try {
                // Any exception, such as no installed app able to open the link, is caught and
                // dropped without logging; the two helpers below do the same.
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.more_app))))
            } catch (e: Exception) {
            }
        }

        fun goToPrivacyPolicy(mContext: Context) {
            try {
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.privacy_policy))))
            } catch (e: Exception) {
            }
        }

        fun intentToPlayStore(mContext: Context) {
            try {
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.rate_app))))
            } catch (e: Exception) {
            }
        }
        fun shareToFriend(mContext: Activity) {
            try {
                // The subject and the resource text go into one plain-text send intent. Wrapping
                // it in createChooser makes the system show a picker on every call instead of
                // reusing a default share target.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareAppLink = mContext.getString(R.string.share_app)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this Application on Google Play!")
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareAppLink)
                mContext.startActivity(Intent.createChooser(shareIntent, "Share App using..."))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun isConnectionAvailable(mContext: Context): Boolean {
            var netInfo: NetworkInfo? = null
            val cm = mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                // activeNetworkInfo is null when no network is active. In that case, or if the
                // call throws, netInfo stays null and the method returns false.
                netInfo = cm.activeNetworkInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // True only when an active network exists and reports itself connected. A network that
            // is still connecting gives false.
            return netInfo != null && netInfo.isConnected
        }
        fun showInternetDialog(context : Context){
            // The dialog appears only when offline. When a connection is available, the method
            // does nothing.
            if (!isConnectionAvailable(context)){
                try {
                    AlertDialog.Builder(context)
                        .setTitle("No Internet !!!")
                        .setMessage("Kindly enable your internet connection for getting ringtones.")
                        .setPositiveButton("Ok") { _, _ -> }
                        .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
                        .create()
                        .show()
                }catch (e : Exception){
                }

            }
        }
        fun showConnectivityDialogForDownloading(context : Context){
            try {
                // Unlike showInternetDialog, this dialog is shown without any connectivity check.
                SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet")
                    .setContentText("You need an internet connection for ringtones.")
                    .setConfirmText("Got it")
                    .setConfirmClickListener(DialogCancelClickListener())
                    .show()
            }catch (e : Exception){

            }

        }
    }
    /**
     * Used as the confirm listener. It cancels the dialog it is given, and the null-safe call
     * skips the cancel if the library passes null.
     */
    private class DialogCancelClickListener : SweetAlertDialog.OnSweetClickListener{
        override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
            sweetAlertDialog?.cancel()
        }

    }

}

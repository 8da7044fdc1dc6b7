/*
 * Shows a borderless dialog with no title, whose content is a Lottie animation from
 * layout_dialog_downloading that loops until the dialog is dismissed.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.airbnb.lottie.LottieAnimationView
import com.dalridex.mp3.app.R

class DownloadingDialog(context: Context) : Dialog(context) {
    private var mContext: Context

    init {
        mContext = context
    }

    private fun dismissDialog() {
        try {
            dismiss()
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires requestFeature to run before setContentView. The transparent background
        // removes the default dialog frame around the layout.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.layout_dialog_downloading)
        initViews()
    }

    private fun initViews() {
        this.findViewById<LottieAnimationView>(R.id.animationView).loop(true)
    }
}

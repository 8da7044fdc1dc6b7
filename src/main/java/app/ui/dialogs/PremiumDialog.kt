/*
 * Offers the user a way to remove ads and, on acceptance, starts the in-app purchase of the
 * remove_ads product. The purchase goes through the processor held in billingProcessor, which is
 * created in initViews with this dialog as its listener. Tapping either card dismisses the dialog
 * first. The yes card then runs the purchase steps inside its click handler and reports each
 * outcome through the processor.
 */
package app.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import androidx.cardview.widget.CardView
import app.ui.ViewIds
import com.airbnb.lottie.LottieAnimationView
import com.dalridex.mp3.app.R
import e.c.a.a.a.c_2
import e.c.a.a.a.g_2
import java.util.UUID

class PremiumDialog(context: Context) : Dialog(context), c_2.c_3 {
    private var mContext: Context
    /**
     * Created in initViews from the context and the billing_key string, and f() is called on it
     * there. Because it is lateinit, using it before onCreate throws.
     */
    private lateinit var billingProcessor: c_2

    init {
        mContext = context
    }

    private fun dismissDialog() {
        try {
            dismiss()
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.layout_dialog_premium_version)
        initViews()
    }

    override fun onProductPurchased(productId: String, details: g_2?) {

    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onBillingInitialized() {

    }

    private fun initViews() {
        billingProcessor = c_2(mContext, mContext.getString(R.string.billing_key), this@PremiumDialog)
        billingProcessor.f()
        this.findViewById<LottieAnimationView>(ViewIds.myAnimation).loop(true)
        this.findViewById<CardView>(ViewIds.cardViewYes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
                val processor = billingProcessor
                // This cast requires the dialog to be built with an Activity context. Any other
                // Context throws ClassCastException here, outside the try.
                val activity = mContext as Activity
                // Start the in-app purchase of "remove_ads"
                if (processor.b != null && !TextUtils.isEmpty("remove_ads") && !TextUtils.isEmpty("inapp")) {
                    try {
                        // Each attempt gets a distinct payload, "inapp:remove_ads:" followed by a
                        // 36-character UUID. It goes to processor.c under a key built from
                        // processor.b() and is then passed to r5.
                        val purchasePayload = "inapp:remove_ads:" + UUID.randomUUID().toString()
                        processor.c(processor.b() + ".purchase.last.v2_6", purchasePayload)
                        // r5 is given 3, processor.c, the product id, the type and the payload. A
                        // null bundle ends the click with nothing reported.
                        val bundle = processor.b.r5(3, processor.c, "remove_ads", "inapp", purchasePayload)
                        if (bundle != null) {
                            // By the Play billing bundle convention, RESPONSE_CODE 0 means a buy
                            // intent was granted and 7 means the item is already owned. Any other
                            // code is passed to processor.k with 101.
                            val responseCode = bundle.getInt("RESPONSE_CODE")
                            if (responseCode == 0) {
                                val pendingIntent = bundle.getParcelable<PendingIntent>("BUY_INTENT")
                                if (pendingIntent != null) {
                                    // The purchase screen's result returns to the activity's
                                    // onActivityResult under request code 32459, not to this
                                    // dialog, which is already dismissed.
                                    activity.startIntentSenderForResult(pendingIntent.intentSender, 32459,
                                            Intent(), 0, 0, 0)
                                } else {
                                    processor.k(103, null)
                                }
                            } else if (responseCode == 7) {
                                // Item already owned: reload the cached purchases before reporting it
                                val purchasedProducts = processor.d
                                purchasedProducts.h()
                                // The second store is reloaded and checked only when the first
                                // lacks remove_ads, and processor.i() runs only when both lack it.
                                if (!purchasedProducts.b.containsKey("remove_ads")) {
                                    val purchasedSubscriptions = processor.e_4
                                    purchasedSubscriptions.h()
                                    if (!purchasedSubscriptions.b.containsKey("remove_ads")) {
                                        processor.i()
                                    }
                                }
                                // details comes from processor.d. When g(details) is false, 104 is
                                // reported. Otherwise the listener f, if set, gets the purchase,
                                // and a null details falls back to the processor.e_4 lookup.
                                val details = processor.h("remove_ads", processor.d)
                                if (!processor.g(details)) {
                                    Log.i("iabv3", "Invalid or tampered merchant id!")
                                    processor.k(104, null)
                                } else if (processor.f != null) {
                                    processor.f.onProductPurchased("remove_ads",
                                            details ?: processor.h("remove_ads", processor.e_4))
                                }
                            } else {
                                processor.k(101, null)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in these steps is logged and passed to processor.k with
                        // 110, so it never leaves the click handler.
                        Log.e("iabv3", "Error in purchase", e)
                        processor.k(110, e)
                    }
                }
            }
        })
        // The no card only closes the dialog.
        this.findViewById<CardView>(ViewIds.cardViewNo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
            }
        })
    }

}

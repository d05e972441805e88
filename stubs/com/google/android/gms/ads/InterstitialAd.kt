// Stand-in for Google Mobile Ads' InterstitialAd, which is not served here. No network and no real ad: a
// load answers onAdLoaded on the main thread after loadAd has returned; show() opens a full-screen dialog
// with the word "Ad" (onAdOpened), and the user's closing it gives onAdClosed.
package com.google.android.gms.ads

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var loaded = false

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            loaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (!loaded) return
        loaded = false
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(TextView(context).apply { text = "Ad" })
        dialog.setOnDismissListener { adListener?.onAdClosed() }
        dialog.show()
        adListener?.onAdOpened()
    }
}

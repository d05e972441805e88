// Stand-in for Google Mobile Ads' banner AdView, which is not served here. No network and no real ad: a
// load answers onAdLoaded on the main thread after loadAd has returned, and the banner then shows the word
// "Ad"; a tap on it is the user opening the ad, which gives onAdOpened, then onAdLeftApplication.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        setOnClickListener {
            if (text.isNotEmpty()) {
                adListener?.onAdOpened()
                adListener?.onAdLeftApplication()
            }
        }
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            text = "Ad"
            adListener?.onAdLoaded()
        }
    }
}

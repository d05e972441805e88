// Stand-in for Google Mobile Ads' MobileAds, which is not served here: there is no ad service to set up.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}
}

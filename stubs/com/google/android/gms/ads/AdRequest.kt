// Stand-in for Google Mobile Ads' AdRequest, which is not served here: a request carries nothing, as no ad
// is fetched.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun addTestDevice(deviceId: String): Builder = this

        fun build() = AdRequest()
    }
}

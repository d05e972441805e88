// Stand-in for Google Mobile Ads' AdSize, which is not served here.
package com.google.android.gms.ads

class AdSize private constructor() {
    companion object {
        val BANNER = AdSize()
    }
}

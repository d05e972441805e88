/*
 * Exposes a private companion value, set to 9, through a read-only getter.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Classes

class constantClass {
    companion object {
        private var BigAdsCount: Int = 9

        public fun getBigAdsCount(): Int {
            return this.BigAdsCount
        }
    }
}

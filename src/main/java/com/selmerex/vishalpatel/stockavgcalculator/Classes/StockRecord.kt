/*
 * Holds one trade: price, unit count, date and buy or sell side.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Classes

import java.util.Date

class StockRecord {
    var price: Double = 0.0
    var units: Long = 0
    var date = Date()
    var isBuy: Boolean = true
}

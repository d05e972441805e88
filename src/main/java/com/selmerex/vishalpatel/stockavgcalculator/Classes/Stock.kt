package com.selmerex.vishalpatel.stockavgcalculator.Classes

/**
 * A stock's name and its buys and sells; stored as JSON under the stock's key.
 */
class Stock {
    var name: String = ""
    var record: ArrayList<StockRecord> = ArrayList()
}

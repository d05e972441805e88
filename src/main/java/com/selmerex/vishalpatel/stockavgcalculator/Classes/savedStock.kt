package com.selmerex.vishalpatel.stockavgcalculator.Classes

/**
 * An entry of savedStockList; its name is the key under which the stock's JSON is stored.
 */
class savedStock {
    var name: String = ""
}

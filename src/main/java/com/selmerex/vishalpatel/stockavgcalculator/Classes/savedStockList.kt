package com.selmerex.vishalpatel.stockavgcalculator.Classes

/*class 'savedStockList'
    Can contains multiple 'savedStock' type object or can be empty.
    Stored in JSON format.*/
class savedStockList {
    /**
     * The adapter reads items by position and uses each name as a preferences key.
     */
    var list: ArrayList<savedStock> = ArrayList()
}

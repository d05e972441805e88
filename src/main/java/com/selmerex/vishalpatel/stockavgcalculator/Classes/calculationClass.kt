/*
 * Derives amounts and per-unit prices from the records of one Stock, with brokerage given as
 * percentages in strBuyRate and strSellRate. The caller sets stock and both rates first and may
 * then call any method. Each call recomputes from the records, and the per-unit methods build on
 * the totals. Most Double results map NaN to 0.0.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Classes

import android.app.Activity

class calculationClass {
    var activity: Activity = Activity()
    var stock: Stock = Stock()
    var strSellRate: String = "0.0"
    var strBuyRate: String = "0.0"

    /**
     * Counts units of every record with a positive price, buys and sells alike.
     */
    fun totalStock(): Long {
        var totalStock: Long = 0
        for (rec: StockRecord in stock.record) {
            if (rec.price > 0) totalStock += rec.units
        }
        return totalStock
    }

    fun totalAmount(): Double {
        var data: Double = 0.0;
        for (rec: StockRecord in stock.record) {
            // Adds price times units over all records, without regard to side.
            data += rec.price * rec.units
        }
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun averagePrice(): Double {
        // 0 / 0 gives NaN and so 0.0, while a non-zero amount over zero units gives Infinity,
        // which is returned as is.
        var ap = (totalAmount() / totalStock())
        if(ap.isNaN()){
            return 0.0
        }
        return ap
    }

    fun buyBrokerageAmount(): Double {
        var bm = ((strBuyRate.toDouble() * totalAmount()) / 100)
        if(bm.isNaN()){
            return 0.0
        }
        return bm
    }

    fun paidAmount(): Double {
        var data = buyBrokerageAmount() + totalAmount()
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun averageBuyingPrice(): Double {
        var data = paidAmount() / totalStock()
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun sellAmount(): Double {
        // Grosses up so the proceeds after the sell rate equal paidAmount: 1005 at 0.5% gives
        // 100500 / 99.5 = 1010.05, and 0.5% of that is 5.05.
        var data = ((paidAmount() * 100) / (100 - strSellRate.toDouble()))
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun minimumSellingSharePrice(): Double {
        var data = sellAmount() / totalStock()
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun totalBuyStock(): Long {
        var totalStock: Long = 0
        for (rec: StockRecord in stock.record) {
            if (rec.price > 0 && rec.isBuy) totalStock += rec.units
        }
        return totalStock
    }

    fun totalSellStock(): Long {
        var totalStock: Long = 0
        for (rec: StockRecord in stock.record) {
            if (rec.price > 0 && !rec.isBuy) totalStock += rec.units
        }
        return totalStock
    }

    fun totalBalanceStock(): Long {
        return (totalBuyStock() - totalSellStock())
    }

    fun totalBuyAmount(): Double {
        var listAmount: Double = 0.0;
        for (rec: StockRecord in stock.record) {
            if (rec.isBuy) listAmount += (rec.price * rec.units)
        }
        if(listAmount.isNaN()){
            return 0.0
        }
        // The buy side adds brokerage: 10 units at 100 with rate 0.5 gives 1000 + 5 = 1005.
        return listAmount + ((strBuyRate.toDouble() * listAmount) / 100.0)
    }

    fun totalSellAmount(): Double {
        var listAmount: Double = 0.0;
        for (rec: StockRecord in stock.record) {
            if (!rec.isBuy) listAmount += (rec.price * rec.units)
        }

        if(listAmount.isNaN()){
            return 0.0
        }
        // The sell side deducts brokerage: 4 units at 120 with rate 0.5 gives 480 − 2.4 = 477.6.
        return listAmount - ((strSellRate.toDouble() * listAmount) / 100.0)
    }

    fun balanceAmount(): Double {
        // Net of sell proceeds and buy cost; with the figures above, 477.6 − 1005 = −527.4.
        val data = (totalSellAmount() - totalBuyAmount())
        return if (data.isNaN()){
            0.0
        } else {
            data
        }
    }

    fun averageBuyPrice(): Double {
        var data = (totalBuyAmount()/totalBuyStock())
        if(data.isNaN()){
            return 0.0
        }
        return data
    }

    fun averageSellPrice(): Double {
        var data = (totalSellAmount()/totalSellStock())
        if(data.isNaN()){
            return 0.0
        }
        return data

    }

    fun averageStockPrice(): Double {
        var data = averageSellPrice()-averageBuyPrice()
        if(data.isNaN()){
            return 0.0
        }
        return data

    }

    fun expectedSalePrice(): Double {
        var expPrice=((balanceAmount() * 100)/(100 - strSellRate.toDouble()))
        // With no balance units left there is no price to expect, so it shows as 0.0.
        if(expPrice.isNaN() || totalBalanceStock() == 0L){
            return 0.0
        }
        // Continuing the example, 6 units are left, and |−527.4 × 100 / 99.5 / 6| ≈ 88.34 per
        // unit.
        return Math.abs(expPrice/totalBalanceStock())

    }
}

/*
 * Checks calculationClass's arithmetic on records built in memory, with no screen involved. Each
 * brokerage rate is a percent string, so "0.5" means 0.5%.
 */
package com.selmerex.vishalpatel.stockavgcalculator

import com.selmerex.vishalpatel.stockavgcalculator.Classes.StockRecord
import com.selmerex.vishalpatel.stockavgcalculator.Classes.calculationClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculationClassTest {
    /**
     * Each Triple is units, price and isBuy. Every record is appended to the calculator's stock in
     * the order given.
     */
    private fun calc(vararg records: Triple<Long, Double, Boolean>, buyRate: String = "0", sellRate: String = "0") =
        calculationClass().apply {
            strBuyRate = buyRate
            strSellRate = sellRate
            for ((units, price, isBuy) in records) {
                stock.record.add(StockRecord().also { it.units = units; it.price = price; it.isBuy = isBuy })
            }
        }

    @Test
    fun noPricedUnitsGiveZeroes() {
        // A record priced 0.0 counts for nothing, so 10 units at 0.0 still give a total of 0 and
        // no division by zero.
        val cc = calc(Triple(10L, 0.0, true), Triple(0L, 0.0, false))
        assertEquals(0L, cc.totalStock())
        assertEquals(0.0, cc.averagePrice(), 0.0)
        assertEquals(0.0, cc.averageBuyingPrice(), 0.0)
        assertEquals(0.0, cc.averageStockPrice(), 0.0)
    }

    @Test
    fun onlyBuysAverageTheirPrices() {
        val cc = calc(Triple(100L, 50.0, true), Triple(100L, 70.0, true))
        assertEquals(200L, cc.totalBalanceStock())
        assertEquals(60.0, cc.averagePrice(), 1e-9)
        assertEquals(60.0, cc.averageBuyPrice(), 1e-9)
        assertEquals(0.0, cc.averageSellPrice(), 0.0)
        // The balance is sells minus buys: 0 − 100·50 − 100·70 = −12000.
        assertEquals(-12000.0, cc.balanceAmount(), 1e-9)
        assertEquals(60.0, cc.expectedSalePrice(), 1e-9)
    }

    @Test
    fun buysAndSellsGiveTheBalance() {
        val cc = calc(Triple(100L, 50.0, true), Triple(40L, 60.0, false))
        assertEquals(140L, cc.totalStock())
        assertEquals(60L, cc.totalBalanceStock())
        // 40·60 − 100·50 = −2600.
        assertEquals(-2600.0, cc.balanceAmount(), 1e-9)
        // This equals the average sell price minus the average buy price: 60 − 50.
        assertEquals(10.0, cc.averageStockPrice(), 1e-9)
        // The expected sale price is −balanceAmount / totalBalanceStock: 2600 / 60.
        assertEquals(2600.0 / 60, cc.expectedSalePrice(), 1e-9)
    }

    @Test
    fun moreSoldThanBoughtGoesNegative() {
        val cc = calc(Triple(10L, 50.0, true), Triple(30L, 40.0, false))
        assertEquals(-20L, cc.totalBalanceStock())
        assertEquals(700.0, cc.balanceAmount(), 1e-9)
        // The balance is 40·30 − 10·50 = 700, and −700 / −20 gives 35.
        assertEquals(35.0, cc.expectedSalePrice(), 1e-9)
    }

    @Test
    fun brokerageRatesArePercentages() {
        // Buys add the rate and sells lose it: 5000 + 25 = 5025 and 6000 − 30 = 5970. The
        // brokerage of 55 is 25 + 30. The paid amount is 5000 + 6000 + 55 = 11055. The sell amount
        // grosses this up for the 0.5% sell rate. The minimum price divides that by the 200 units.
        val cc = calc(Triple(100L, 50.0, true), Triple(100L, 60.0, false), buyRate = "0.5", sellRate = "0.5")
        assertEquals(5025.0, cc.totalBuyAmount(), 1e-9)
        assertEquals(5970.0, cc.totalSellAmount(), 1e-9)
        assertEquals(945.0, cc.balanceAmount(), 1e-9)
        assertEquals(55.0, cc.buyBrokerageAmount(), 1e-9)
        assertEquals(11055.0, cc.paidAmount(), 1e-9)
        assertEquals(11055.0 * 100 / 99.5, cc.sellAmount(), 1e-9)
        assertEquals(11055.0 / 99.5 / 2, cc.minimumSellingSharePrice(), 1e-9)
    }
}

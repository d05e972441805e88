/*
 * Drives CalculatorFormActivity as a user does: typing into rows, toggling Buy and Sell, deleting
 * rows and picking dates. It then checks the delivery and intra-day results, the single saved key
 * and the links to other screens. Each test opens the form through the list's add button, so the
 * form gets the same intent and preferences that the app gives it.
 */
package com.selmerex.vishalpatel.stockavgcalculator

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.selmerex.vishalpatel.stockavgcalculator.Activity.ContactUsActivity
import com.selmerex.vishalpatel.stockavgcalculator.Classes.Stock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class FormTest {
    @Test
    fun rowsEditTheirRecords() {
        val form = newForm()
        enter(form, 0, "100", "50.5")
        assertEquals(100L, form.stock.record[0].units)
        assertEquals(50.5, form.stock.record[0].price, 0.0)
        // A lone "." is not a number, so the price falls back to 0.0 instead of failing.
        type(row(form, 0).findViewById(R.id.txtPrice), ".")
        assertEquals(0.0, form.stock.record[0].price, 0.0)

        // A row starts as Buy. A click turns it into Sell, gives it the red background and clears
        // isBuy on its record.
        val buySell = row(form, 1).findViewById<Button>(R.id.btnBuySell)
        assertEquals("Buy", buySell.text)
        buySell.performClick()
        assertEquals("Sell", row(form, 1).findViewById<Button>(R.id.btnBuySell).text)
        assertEquals(R.drawable.red_button_bg_rounded_corners, shadowOf(buySell.background).createdFromResId)
        assertFalse(form.stock.record[1].isBuy)

        // Deleting a row removes its record, and later records move up, so the former second
        // record is first afterwards.
        row(form, 2).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(4, form.stock.record.size)
        val second = form.stock.record[1]
        row(form, 0).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(3, form.stock.record.size)
        assertEquals(second, form.stock.record[0])

        // DatePickerDialog months start at 0, so (2024, 0, 15) is 15 January. The date goes to the
        // row's text and to the record behind that row.
        row(form, 0).findViewById<View>(R.id.txtDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2024, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("15 Jan 2024, Mon", row(form, 0).findViewById<TextView>(R.id.txtDate).text)
        assertEquals("15012024", SimpleDateFormat("ddMMyyyy").format(second.date))
    }

    @Test
    fun deliveryCalculationShowsAndSavesTheStock() {
        val form = newForm()
        // With nothing entered, Calculate shows no result and saves no key.
        form.findViewById<View>(R.id.btnCalculate).performClick()
        assertEquals(View.GONE, form.findViewById<View>(R.id.newResult).visibility)
        assertTrue(savedKeys().isEmpty())

        // An emptied name is saved as "New Stock", as the saved JSON and the analytics log show.
        type(form.findViewById(R.id.txtStockName), "")
        enter(form, 0, "100", "50")
        enter(form, 1, "90", "60")
        row(form, 1).findViewById<View>(R.id.btnBuySell).performClick()
        form.findViewById<View>(R.id.btnCalculate).performClick()

        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.newResult).visibility)
        assertEquals("Result with Brokerage\n(Delivery)", text(form, R.id.lblNewResult))
        // 100 bought and 90 sold leave 10 units. 100·50 = 5000, 90·60 = 5400, the balance is +400,
        // and the average stock rate is 60 − 50 = +10.
        assertEquals(listOf("100", "90", "10", "5000.00", "5400.00", "+400.00", "50.00", "60.00", "+10.00"),
            listOf(R.id.lblBuyStock, R.id.lblSellStock, R.id.lblBalStock, R.id.lblBuyAmount, R.id.lblSellAmount,
                R.id.lblBalanceAmount, R.id.lblBuyAvgRate, R.id.lblSellAvgRate, R.id.lblAvgStockRate).map { text(form, it) })
        // A positive balance sets this exact background colour on the balance label.
        assertEquals(0xFF4BBB5D.toInt(), (form.findViewById<View>(R.id.lblBalanceAmount).background as ColorDrawable).color)
        assertEquals("40.00\n(For 0% Profite)", text(form, R.id.lblMinimumSellingSharePrice1))
        assertEquals("Calculated", ShadowToast.getTextOfLatestToast())
        // The calculation is logged under the "FirebaseAnalytics" tag as select_content, carrying
        // the stock's name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("select_content") && it.msg.contains("New Stock") })

        val keys = savedKeys()
        assertEquals(1, keys.size)
        val saved = Gson().fromJson(prefs().getString(keys[0], ""), Stock::class.java)
        assertEquals("New Stock", saved.name)
        assertEquals(90L, saved.record[1].units)

        // Calculating again rewrites the same key and adds no second entry.
        form.findViewById<View>(R.id.btnCalculate).performClick()
        assertEquals(keys, savedKeys())
    }

    @Test
    fun intraDayUsesItsOwnRates() {
        // Delivery: 5000·1.005 = 5025, 5400·0.995 = 5373, balance +348. Intra-day at 0.1%:
        // 5000·1.001 = 5005, 5400·0.999 = 5394.60, balance +389.60.
        prefs().edit().putString("buy", "0.5").putString("sell", "0.5")
            .putString("buyIntra", "0.1").putString("sellIntra", "0.1").apply()
        val form = newForm()
        enter(form, 0, "100", "50")
        enter(form, 1, "90", "60")
        row(form, 1).findViewById<View>(R.id.btnBuySell).performClick()

        form.findViewById<View>(R.id.btnCalculate).performClick()
        assertEquals(listOf("5025.00", "5373.00", "+348.00"),
            listOf(R.id.lblBuyAmount, R.id.lblSellAmount, R.id.lblBalanceAmount).map { text(form, it) })

        form.findViewById<View>(R.id.btnCalculateIntra).performClick()
        assertEquals("Result with Brokerage\n(Intra-Day)", text(form, R.id.lblNewResult))
        assertEquals(listOf("5005.00", "5394.60", "+389.60"),
            listOf(R.id.lblBuyAmount, R.id.lblSellAmount, R.id.lblBalanceAmount).map { text(form, it) })
    }

    @Test
    fun contactUsOpensTheMailApp() {
        val form = newForm()
        // The contact row opens ContactUsActivity, whose e-mail text then starts the mail intent.
        form.findViewById<View>(R.id.ContactUsLayout).performClick()
        val contact = follow<ContactUsActivity>(form)
        contact.findViewById<View>(R.id.txtContactEmail).performClick()
        val mail = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + contact.getString(R.string.contact_email), mail.dataString)
    }

    @Test
    fun backClosesTheScreens() {
        val form = newForm()
        // The back buttons finish their screens, here the form and the remove-ads screen.
        form.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(form.isFinishing)

        val list = listScreen()
        list.findViewById<View>(R.id.btnRemoveAds).performClick()
        val removeAds = follow<android.app.Activity>(list)
        removeAds.findViewById<View>(R.id.btnBackRemoveAds).performClick()
        assertTrue(removeAds.isFinishing)
    }
}

/*
 * Tests MyStockList on Robolectric. It reads the saved stock list from the savedStockDataXML
 * preferences and shows it newest first, and it refreshes on resume. It saves the four brokerage
 * rates that the form's Calculate buttons then use. A new stock and a saved stock each open the
 * form, and a stock is deleted only after the dialog is confirmed. Stocks are saved through the
 * form itself, so keys and JSON come out as the app writes them.
 */
package com.selmerex.vishalpatel.stockavgcalculator

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selmerex.vishalpatel.stockavgcalculator.Activity.CalculatorFormActivity
import com.selmerex.vishalpatel.stockavgcalculator.Activity.MyStockList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyStockListTest {
    /**
     * Idling lets the RecyclerView lay out its rows. A position with no view holder yet would be
     * null and fail the !!.
     */
    private fun rowView(list: MyStockList, position: Int, id: Int): View {
        idle()
        return list.findViewById<RecyclerView>(R.id.stockList).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /**
     * Gives the name, the total units and the average-value text of one row.
     */
    private fun rowTexts(list: MyStockList, position: Int) =
        listOf(R.id.StockNameTitle, R.id.TotalStockValue, R.id.AveragePriceValue).map { text(rowView(list, position, it), it) }

    @Test
    fun showsSavedStocksNewestFirstAndAfresh() {
        // The list is created before the stocks exist, so only its onResume refresh can show them.
        val controller = Robolectric.buildActivity(MyStockList::class.java).setup()
        saveStock("Older", "10", "100")
        Thread.sleep(1000) // a new stock's key is its second of saving
        saveStock("Newer", "20", "50")
        controller.pause().resume()
        val list = controller.get()
        // 20 units bought at 50 and nothing sold give −1000. No rates are stored, so delivery and
        // intra-day show the same value.
        assertEquals(listOf("Newer", "20", "Delivery:  -1000.00\nIntra-Day:  -1000.00"), rowTexts(list, 0))
        assertEquals("Older", rowTexts(list, 1)[0])
    }

    @Test
    fun addControlOpensANewStock() {
        val form = newForm()
        // The add button sends isNew "yes"; the form then starts as "New Stock" with three empty
        // rows.
        assertEquals("yes", form.intent.getStringExtra("isNew"))
        assertEquals("New Stock", text(form, R.id.txtStockName))
        assertEquals(3, form.findViewById<RecyclerView>(R.id.my_recycler_view).adapter!!.itemCount)
        assertEquals("", text(row(form, 2), R.id.txtCount))
    }

    @Test
    fun ratesEnteredAreWhatCalculateUses() {
        val list = listScreen()
        type(list.findViewById(R.id.txtBuyRate), "0.5")
        type(list.findViewById(R.id.txtSellRate), "0.25")
        // An empty field and a lone "." are both stored as "0".
        type(list.findViewById(R.id.txtBuyIntraRate), "")
        type(list.findViewById(R.id.txtSellIntraRate), ".")
        list.findViewById<View>(R.id.btnSaveRates).performClick()
        assertEquals(listOf("0.5", "0.25", "0", "0"), listOf("buy", "sell", "buyIntra", "sellIntra").map { prefs().getString(it, null) })
        // A freshly created list screen reads the saved rate back into its field.
        assertEquals("0.5", listScreen().findViewById<EditText>(R.id.txtBuyRate).text.toString())

        val form = newForm(list)
        enter(form, 0, "100", "50")
        form.findViewById<View>(R.id.btnCalculate).performClick()
        // 100·50 at the 0.5% delivery buy rate is 5025. The intra-day buy rate is 0, so 5000 stays
        // unchanged.
        assertEquals("5025.00", text(form, R.id.lblBuyAmount))
        form.findViewById<View>(R.id.btnCalculateIntra).performClick()
        assertEquals("5000.00", text(form, R.id.lblBuyAmount))
    }

    @Test
    fun tapOpensTheSavedStockAndCalculateOverwritesIt() {
        saveStock("Tata", "10", "100")
        val key = savedKeys().single()
        val list = listScreen()
        // A tap opens the form with isNew "no" and the stock's key under "ts".
        rowView(list, 0, R.id.layoutClick).performClick()
        val form = follow<CalculatorFormActivity>(list)
        assertEquals("no", form.intent.getStringExtra("isNew"))
        assertEquals(key, form.intent.getStringExtra("ts"))
        assertEquals("Tata", text(form, R.id.txtStockName))
        assertEquals("10", text(row(form, 0), R.id.txtCount))

        enter(form, 0, "30", "100")
        form.findViewById<View>(R.id.btnCalculate).performClick()
        // 30 units bought at 100 give −3000, which is written over the same key.
        assertEquals("-3000.00", text(form, R.id.lblBalanceAmount))
        assertEquals(listOf(key), savedKeys())
        assertEquals(30L, form.stock.record[0].units)
        assertTrue(prefs().getString(key, "")!!.contains("\"units\": 30"))
    }

    @Test
    fun deleteAsksThenDropsTheStock() {
        saveStock("Infy", "10", "100")
        val key = savedKeys().single()
        val list = listScreen()

        // The negative button leaves both the list entry and the stock's own key in place.
        rowView(list, 0, R.id.btnDeleteStock).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf(key), savedKeys())

        rowView(list, 0, R.id.btnDeleteStock).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure, you want to delete this stock?", shadowOf(dialog).message)
        // The positive button drops the entry and the stock's JSON, shows "Deleted" and empties
        // the adapter.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), savedKeys())
        assertNull(prefs().getString(key, null))
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.findViewById<RecyclerView>(R.id.stockList).adapter!!.itemCount)
    }
}

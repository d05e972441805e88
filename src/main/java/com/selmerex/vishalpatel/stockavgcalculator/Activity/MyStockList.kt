package com.selmerex.vishalpatel.stockavgcalculator.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selmerex.vishalpatel.stockavgcalculator.Adapters.MyStockListAdapter
import com.selmerex.vishalpatel.stockavgcalculator.Classes.savedStockList
import com.selmerex.vishalpatel.stockavgcalculator.R

class MyStockList : AppCompatActivity() {

    lateinit var appSharedPrefs: SharedPreferences
    private lateinit var recyclerView: RecyclerView

    // The brokerage percent rates, by the keys the form and the list read them under.
    private val rateFields = mapOf(
        "buy" to R.id.txtBuyRate,
        "sell" to R.id.txtSellRate,
        "buyIntra" to R.id.txtBuyIntraRate,
        "sellIntra" to R.id.txtSellIntraRate
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_stock_list)
        appSharedPrefs = getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        recyclerView = findViewById(R.id.stockList)
        recyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<Button>(R.id.btnAddStock).setOnClickListener {
            val i = Intent(this, CalculatorFormActivity::class.java)
            i.putExtra("isNew", "yes")
            startActivity(i)
        }

        findViewById<Button>(R.id.btnRemoveAds).setOnClickListener {
            startActivity(Intent(this, RemoveAdsActivity::class.java))
        }

        for ((key, id) in rateFields) {
            findViewById<EditText>(id).setText(appSharedPrefs.getString(key, "0"))
        }
        findViewById<Button>(R.id.btnSaveRates).setOnClickListener {
            val editor = appSharedPrefs.edit()
            // An empty field, or one that is no number such as a lone ".", stores "0", the readers'
            // default: no brokerage.
            for ((key, id) in rateFields) {
                val rate = findViewById<EditText>(id).text.toString()
                editor.putString(key, if (rate.toDoubleOrNull() == null) "0" else rate)
            }
            editor.apply()
            showStocks()
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
        }
    }

    // Coming back from the form shows the list afresh, so a stock just calculated appears.
    override fun onResume() {
        super.onResume()
        showStocks()
    }

    private fun showStocks() {
        // With no "list" stored, Gson returns null for "", which means no saved stock yet.
        val list = Gson().fromJson(appSharedPrefs.getString("list", ""), savedStockList::class.java)
        recyclerView.adapter = MyStockListAdapter(list ?: savedStockList(), this)
    }
}

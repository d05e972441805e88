/*
 * Shows each saved stock as a list row. Each entry's name is a key into the "savedStockDataXML"
 * preferences, where a Stock is stored as JSON. Two calculationClass instances work on that Stock:
 * one uses the delivery rates under "buy"/"sell" and the other the intraday rates under
 * "buyIntra"/"sellIntra". Deleting, after a confirm dialog, removes the entry from the list, drops
 * the stock's own key and rewrites "list". Tapping the row opens CalculatorFormActivity for that
 * key.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Adapters

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.selmerex.vishalpatel.stockavgcalculator.Activity.CalculatorFormActivity
import com.selmerex.vishalpatel.stockavgcalculator.Classes.Stock
import com.selmerex.vishalpatel.stockavgcalculator.Classes.calculationClass
import com.selmerex.vishalpatel.stockavgcalculator.Classes.savedStockList
import com.selmerex.vishalpatel.stockavgcalculator.R

class MyStockListAdapter(val myDataset: savedStockList, var context: Context) :
    RecyclerView.Adapter<MyStockListAdapter.MyViewHolder>() {

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row only sets
     * values.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lblStockName: TextView = view.findViewById(R.id.StockNameTitle)
        val lblTotalStockValue: TextView = view.findViewById(R.id.TotalStockValue)
        val lblAveragePriceValue: TextView = view.findViewById(R.id.AveragePriceValue)
        val btnDelete: ImageButton = view.findViewById(R.id.btnDeleteStock)
        val btnLayout: LinearLayout = view.findViewById(R.id.layoutClick)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val adapterLayout = LayoutInflater.from(context)
            .inflate(R.layout.my_stock_layout, parent, false)
        return MyViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The entry's name is the key both for the stored Stock JSON and for the "ts" extra sent
        // when the row is tapped.
        val timeStamp = myDataset.list[position].name
        val gson = Gson()

        val pref = context.getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        val json = pref.getString(timeStamp, "")
        val st: Stock = gson.fromJson(json, Stock::class.java)
        holder.lblStockName.setText(st.name)

        // Intra-day brokerage rates
        var cc = calculationClass()
        cc.stock = st
        // A missing rate key falls back to "0", which makes the brokerage term in every amount
        // zero.
        cc.strBuyRate = pref.getString("buyIntra", "0").toString()
        cc.strSellRate = pref.getString("sellIntra", "0").toString()

        // Delivery brokerage rates
        var ccDel = calculationClass()
        ccDel.stock = st
        ccDel.strBuyRate = pref.getString("buy", "0").toString()
        ccDel.strSellRate = pref.getString("sell", "0").toString()

        // Unit balance is buy units minus sell units and ignores rates, so the delivery instance
        // alone serves for it.
        holder.lblTotalStockValue.setText("${ccDel.totalBalanceStock()}")
        holder.lblAveragePriceValue.setText(
            String.format(
                "Delivery:  %.02f\nIntra-Day:  %.02f",
                ccDel.balanceAmount(),
                cc.balanceAmount()
            )
        )


        holder.btnDelete.setImageResource(R.drawable.delete_icon)
        holder.btnDelete.setOnClickListener {
            val builder = AlertDialog.Builder(context)

            builder.setTitle("Alert")

            builder.setMessage("Are you sure, you want to delete this stock?")

            builder.setPositiveButton("YES") { dialog, which ->
                myDataset.list.removeAt(position)
                notifyDataSetChanged()
                Log.e("notifyDataSetChanged 1", "Executed $position")
                var editor = context.getSharedPreferences(
                    "savedStockDataXML",
                    Context.MODE_PRIVATE
                ).edit()
                // The remaining dataset is serialized and saved under "list", and the deleted
                // stock's own JSON is removed under its key, so both stores agree.
                val json = gson.toJson(myDataset)
                editor.remove(timeStamp)
                editor.putString("list", json)
                // apply writes to disk in the background, while the in-memory preferences change
                // at once.
                editor.apply()

                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show()
            }

            builder.setNegativeButton("No") { dialog, which ->

            }

            val dialog: AlertDialog = builder.create()

            dialog.show()
        }

        holder.btnLayout.setOnClickListener {
            val i = Intent(context, CalculatorFormActivity::class.java)
            i.putExtra("isNew", "no")
            i.putExtra("ts", timeStamp)
            context.startActivity(i)
        }
    }

    override fun getItemCount(): Int {
        return myDataset.list.size
    }
}

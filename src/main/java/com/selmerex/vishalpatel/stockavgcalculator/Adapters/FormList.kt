/*
 * Shows each StockRecord of one Stock as an editable row with a date, a unit count, a price, a
 * buy/sell toggle and a delete-or-add button. Edits go straight back into the same record list
 * through text watchers and click listeners. Those listeners find their record through the
 * position stored in each view's tag at bind time, not through a captured position. The last row's
 * button appends a new empty StockRecord and the others remove their record, and both then rebind
 * the whole list with notifyDataSetChanged.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Adapters

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmerex.vishalpatel.stockavgcalculator.Classes.Stock
import com.selmerex.vishalpatel.stockavgcalculator.Classes.StockRecord
import com.selmerex.vishalpatel.stockavgcalculator.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats a date as day, short month name, four-digit year and short weekday, and returns null if
 * formatting throws. It uses the default locale, while the picker callback below uses Locale.US,
 * so names can differ between a freshly bound row and a just-picked date.
 */
fun convertDateToString(indate: Date): String? {

    var dateString: String? = null
    val sdfoutput = SimpleDateFormat("dd MMM yyyy, EEE")


    try {
        dateString = sdfoutput.format(indate)
    } catch (ex: Exception) {
        println(ex)
    }

    return dateString

}

/**
 * myDataset.record is both the data source and the list that edits, additions and removals change
 * in place.
 */
class FormList(private val myDataset: Stock, context: Context) : RecyclerView.Adapter<FormList.MyViewHolder>() {
    var context:Context

    init
    {
        this.context=context
    }



    /**
     * Caches the row's views once per holder; lblnumber shows the 1-based row number set during
     * binding.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtDate = view.findViewById<TextView>(R.id.txtDate)
        val txtShareCount = view.findViewById<EditText>(R.id.txtCount)
        val txtSharePrice = view.findViewById<EditText>(R.id.txtPrice)
        val lblnumber = view.findViewById<TextView>(R.id.number)
        val btnDelete = view.findViewById<ImageButton>(R.id.btnDelete)
        val btnBuySell = view.findViewById<Button>(R.id.btnBuySell)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.formcell, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val recordList = myDataset.record
        val rec = recordList[position]

        holder.txtDate.text = convertDateToString(rec.date)

        // Views are recycled, so listeners attached during an earlier bind may still be active.
        // They read the record index from these tags, which makes them act on the row the view
        // shows now.
        holder.txtShareCount.setTag(position)
        holder.txtSharePrice.setTag(position)
        holder.txtDate.setTag(position)
        holder.btnBuySell.setTag(position)
        holder.btnDelete.setTag(position)

        // A zero count or zero price shows as an empty field, so a new StockRecord appears with
        // blank inputs.
        if (rec.units == 0L) holder.txtShareCount.setText("") else holder.txtShareCount.setText("" + rec.units)
        if (rec.price == 0.0) holder.txtSharePrice.setText("") else holder.txtSharePrice.setText("" + rec.price)

        holder.lblnumber.text = "" + (position + 1)

        if (rec.isBuy) {
            holder.btnBuySell.text = "Buy"
            holder.btnBuySell.background = ContextCompat.getDrawable(context, R.drawable.green_button_bg_rounded_color)
        } else {
            holder.btnBuySell.text = "Sell"
            holder.btnBuySell.background = ContextCompat.getDrawable(context, R.drawable.red_button_bg_rounded_corners)
        }

        // The watcher writes only while the field has focus, so setText calls made during binding
        // on an unfocused field don't overwrite the record.
        holder.txtSharePrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(c: Editable) {

            }

            override fun beforeTextChanged(c: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {
                val text = holder.txtSharePrice.text.toString()
                val p = recordList[holder.txtSharePrice.getTag() as Int]
                if (holder.txtSharePrice.isFocused) {
                    // Empty or partial text such as a lone "." stores 0, which binding shows again
                    // as an empty field.
                    p.price = text.toDoubleOrNull() ?: 0.0
                }
            }
        })

        holder.txtShareCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(c: Editable) {}

            override fun beforeTextChanged(c: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {
                val text = holder.txtShareCount.text.toString()
                val p = recordList[holder.txtShareCount.getTag() as Int]
                if (holder.txtShareCount.isFocused) {
                    // An empty field stores 0 units, which the next bind shows as an empty field
                    // again.
                    if (text == "") p.units = 0 else p.units = text.toLong()
                }
            }
        })
        // Only the last row shows the add icon; every other row shows delete, so the last record
        // can't be removed with this button.
        if (position == recordList.size - 1)
        {
            holder.btnDelete.setImageResource(R.drawable.add_new_icon)
            holder.btnDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?){
                    // Focus is cleared before the list changes, so the focus-gated watchers don't
                    // take the rebinding's setText calls as user edits.
                    holder.txtShareCount.clearFocus()
                    holder.txtSharePrice.clearFocus()
                    val r = StockRecord()
                    myDataset.record.add(r)
                    notifyDataSetChanged()
                }
            })


        } else
        {
            holder.btnDelete.setImageResource(R.drawable.delete_icon)
            holder.btnDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?){
                    // The record is found by the tag's index and then removed by object. After
                    // that, rows below it shift up one position on the rebind.
                    val p = recordList[holder.btnDelete.getTag() as Int]
                    holder.txtShareCount.clearFocus()
                    holder.txtSharePrice.clearFocus()
                    recordList.remove(p)
                    notifyDataSetChanged()

                }
            })
        }


        holder.btnBuySell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?){
                val p = recordList[holder.btnBuySell.getTag() as Int]
                // The button flips text, background and isBuy at once, then notifyDataSetChanged
                // rebinds so the shown state comes from the record.
                if (p.isBuy) {
                    holder.btnBuySell.text = "Sell"
                    holder.btnBuySell.background = ContextCompat.getDrawable(context,
                            R.drawable.red_button_bg_rounded_corners)
                    p.isBuy = false
                }
                else {
                    holder.btnBuySell.text = "Buy"
                    holder.btnBuySell.background =  ContextCompat.getDrawable(context,R.drawable.green_button_bg_rounded_color)
                    p.isBuy = true
                }

                notifyDataSetChanged()
            }
        })

        // A new Calendar is made on each bind at the current time, so the picker opens on today
        // rather than the record's date. onDateSet changes only year, month and day, so the stored
        // date keeps the current time of day.
        val myCalendar = Calendar.getInstance()

        val date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val sdf = SimpleDateFormat("dd MMM yyyy, EEE", Locale.US)
                holder.txtDate.text = sdf.format(myCalendar.time)


                // The tag is read when a date is chosen, so the date goes to the record the view
                // shows at that moment.
                val r = recordList[holder.txtDate.getTag() as Int]


                r.date = myCalendar.time

            }

        }

        holder.txtDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        })


    }

    /**
     * The count is read live from the record list, so the add and delete buttons change it
     * directly.
     */
    override fun getItemCount() = myDataset.record.size
}

package com.selmerex.vishalpatel.stockavgcalculator

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selmerex.vishalpatel.stockavgcalculator.Activity.CalculatorFormActivity
import com.selmerex.vishalpatel.stockavgcalculator.Activity.MyStockList
import com.selmerex.vishalpatel.stockavgcalculator.Classes.savedStockList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun prefs(): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences("savedStockDataXML", 0)

fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Starts the screen an intent names, as the system does. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T {
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    idle()
    return activity as T
}

/** Starts the screen that the given one asked for last. */
fun <T : Activity> follow(from: Activity): T = open(shadowOf(from).nextStartedActivity)

fun listScreen(): MyStockList = Robolectric.buildActivity(MyStockList::class.java).setup().get()

/** Opens the form for a new stock the way the user does: the list's add control. */
fun newForm(list: MyStockList = listScreen()): CalculatorFormActivity {
    list.findViewById<View>(R.id.btnAddStock).performClick()
    return follow(list)
}

fun row(form: Activity, position: Int): View {
    idle()
    return form.findViewById<RecyclerView>(R.id.my_recycler_view).findViewHolderForAdapterPosition(position)!!.itemView
}

/** Types into a field as the user does: the field takes focus first. */
fun type(field: EditText, text: String) {
    field.requestFocus()
    field.setText(text)
}

fun enter(form: Activity, position: Int, units: String, price: String) {
    type(row(form, position).findViewById(R.id.txtCount), units)
    type(row(form, position).findViewById(R.id.txtPrice), price)
}

fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

/** Saves a stock through the form. */
fun saveStock(name: String, units: String, price: String) {
    val form = newForm()
    type(form.findViewById(R.id.txtStockName), name)
    enter(form, 0, units, price)
    form.findViewById<View>(R.id.btnCalculate).performClick()
    form.finish()
}

fun savedKeys(): List<String> =
    Gson().fromJson(prefs().getString("list", ""), savedStockList::class.java)?.list?.map { it.name } ?: emptyList()

/*
 * Lets the user edit a stock's buy and sell records in a list, calculates totals with a
 * calculation helper using delivery or intraday brokerage rates, shows the results and saves the
 * stock as JSON in a shared preferences file. onCreate either builds a new stock with three empty
 * records or loads a saved one by its timestamp key, then hands that same Stock instance to the
 * FormList adapter that calculation() later reads. Each Calculate button stores its rate pair and
 * calls calculation(). The first successful calculation also adds the stock to a saved index.
 * onResume drives a banner and a visit counter that decides when an interstitial is loaded.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selmerex.vishalpatel.stockavgcalculator.Adapters.FormList
import com.selmerex.vishalpatel.stockavgcalculator.Classes.Stock
import com.selmerex.vishalpatel.stockavgcalculator.Classes.StockRecord
import com.selmerex.vishalpatel.stockavgcalculator.Classes.calculationClass
import com.selmerex.vishalpatel.stockavgcalculator.Classes.constantClass
import com.selmerex.vishalpatel.stockavgcalculator.Classes.savedStock
import com.selmerex.vishalpatel.stockavgcalculator.Classes.savedStockList
import com.selmerex.vishalpatel.stockavgcalculator.R

import java.text.SimpleDateFormat
import java.util.Date

class CalculatorFormActivity : AppCompatActivity() {

    lateinit var mAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd

    lateinit var backButton: ImageButton

    lateinit var appSharedPrefs: SharedPreferences
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Replaced in onCreate by either a fresh stock or the loaded one; the adapter and
     * calculation() both use whichever instance is assigned there.
     */
    var stock = Stock()
    private lateinit var recyclerView: RecyclerView
    private lateinit var BtnCalculate: Button
    private lateinit var BtnCalculateIntra: Button
    private lateinit var txtName: EditText
    private lateinit var lblResult: TextView
    private lateinit var lblTotalStocks: TextView
    private lateinit var lblTotalAmount: TextView
    private lateinit var lblAveragePrice: TextView
    private lateinit var lblBuyBrokerage: TextView
    private lateinit var lblBuyBrokerageAmount: TextView
    private lateinit var lblPaidAmount: TextView
    private lateinit var lblAverageBuyingPrice: TextView
    private lateinit var lblMinimumSellingSharePrice: TextView
    private lateinit var newResult: LinearLayout
    private lateinit var lblBuyStock: TextView
    private lateinit var lblSellStock: TextView
    private lateinit var lblBalStock: TextView
    private lateinit var lblBuyAmount: TextView
    private lateinit var lblSellAmount: TextView
    private lateinit var lblBalanceAmount: TextView
    private lateinit var lblBuyAvgRate: TextView
    private lateinit var lblSellAvgRate: TextView
    private lateinit var lblAvgStockRate: TextView
    private lateinit var lblMinimumSellingSharePrice1: TextView
    private lateinit var lblNewResult: TextView

    /**
     * Brokerage rates as text, overwritten from preferences by whichever Calculate button is
     * tapped before calculation() runs.
     */
    var strBuyRate: String = "0.0"
    var strSellRate: String = "0.0"
    /**
     * "yes" while the stock has never been saved; calculation() sets it to "no" after the first
     * save so the index entry is added only once.
     */
    var flag: String = ""
    /**
     * Preference key of the stock's saved JSON; empty for a new stock until its first save.
     */
    var timeStampData: String = ""
    private lateinit var layoutListView: LinearLayout
    var activity = Activity()

    private lateinit var ContactUsLayout: LinearLayout
    private lateinit var scrollBody: ScrollView
    private lateinit var back_layout: LinearLayout
    /**
     * The launching intent must carry an "isNew" extra, and also a "ts" key when isNew is not
     * "yes"; the !! on each read throws if the needed extra is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setContentView(R.layout.activity_calculator_form)
        // One preferences file holds the "list" index, one JSON entry per stock keyed by its
        // timestamp, the four brokerage rate keys, "removeAds" and the "bigAdsCount" counter.
        appSharedPrefs = this.getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        scrollBody = this.findViewById(R.id.scrollBody)
        txtName = this.findViewById(R.id.txtStockName)
        lblResult = this.findViewById(R.id.idResult)
        lblTotalStocks = this.findViewById(R.id.TotalStocks)
        lblTotalAmount = this.findViewById(R.id.TotalAmount)
        lblAveragePrice = this.findViewById(R.id.AveragePrice)
        lblBuyBrokerage = this.findViewById(R.id.lblBuyBrokerage)
        layoutListView = this.findViewById(R.id.ResultView)
        lblBuyBrokerageAmount = this.findViewById(R.id.lblBuyBrokerageAmount)
        lblPaidAmount = this.findViewById(R.id.lblPaidAmount)
        lblAverageBuyingPrice = this.findViewById(R.id.lblAverageBuyingPrice)
        lblMinimumSellingSharePrice = this.findViewById(R.id.lblMinimumSellingSharePrice)
        newResult = this.findViewById(R.id.newResult)
        lblBuyStock = this.findViewById(R.id.lblBuyStock)
        lblSellStock = this.findViewById(R.id.lblSellStock)
        lblBalStock = this.findViewById(R.id.lblBalStock)
        lblBuyAmount = this.findViewById(R.id.lblBuyAmount)
        lblSellAmount = this.findViewById(R.id.lblSellAmount)
        lblBalanceAmount = this.findViewById(R.id.lblBalanceAmount)
        lblBuyAvgRate = this.findViewById(R.id.lblBuyAvgRate)
        lblSellAvgRate = this.findViewById(R.id.lblSellAvgRate)
        lblAvgStockRate = this.findViewById(R.id.lblAvgStockRate)
        lblMinimumSellingSharePrice1 = this.findViewById(R.id.lblMinimumSellingSharePrice1)
        lblNewResult = this.findViewById(R.id.lblNewResult)

        backButton = findViewById(R.id.btnBack)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //Fetch flag and create new record according condition

        flag = intent.getStringExtra("isNew")!!

        // Result labels start blank and stay blank until a calculation finds a non-zero total.
        lblTotalStocks.text = ""
        lblTotalAmount.text = ""
        lblAveragePrice.text = ""
        lblBuyBrokerageAmount.text = ""
        lblPaidAmount.text = ""
        lblAverageBuyingPrice.text = ""
        lblMinimumSellingSharePrice.text = ""

        // new stock: start with three empty records
        if (flag == "yes") {
            val r1 = StockRecord()
            val r2 = StockRecord()
            val r3 = StockRecord()
            stock = Stock()
            stock.name = "New Stock"
            stock.record.add(r1)
            stock.record.add(r2)
            stock.record.add(r3)
            txtName.setText(stock.name)
        } else {

            // load the saved stock by its timestamp key
            timeStampData = intent.getStringExtra("ts")!!
            // The stored value is the pretty-printed Stock JSON written by calculation() under
            // this same key.
            val gson = Gson()
            val json = appSharedPrefs.getString(timeStampData, "")
            val obj = gson.fromJson(json, Stock::class.java)
            txtName.setText(obj.name)
            stock = obj

        }
        // Both result panels stay hidden until calculation() makes newResult visible.
        layoutListView.visibility = View.GONE
        newResult.visibility = View.GONE

        // use a linear layout manager
        viewManager = LinearLayoutManager(this)
        // The adapter receives the same Stock object, so calculation() works on whatever record
        // list that instance holds at tap time.
        viewAdapter = FormList(stock, this)

        recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view).apply {
            // content changes don't change the RecyclerView size
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager

            // specify an viewAdapter
            adapter = viewAdapter


        }
        BtnCalculate = findViewById(R.id.btnCalculate)
        BtnCalculateIntra = findViewById(R.id.btnCalculateIntra)

        // Delivery calculation: a blank name falls back to "New Stock", the name is logged as a
        // select-content analytics event, and the "buy"/"sell" rates are used.
        BtnCalculate.setOnClickListener{
            val stockName = findViewById<EditText>(R.id.txtStockName).text.toString()
            if(stockName.isEmpty()){
                stock.name = "New Stock"
            }else{
                stock.name = stockName
            }

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "StockName_Id")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,stock.name)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "StockName")

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            // A rate that was never set reads as "0".
            strBuyRate = appSharedPrefs.getString("buy", "0").toString()
            strSellRate = appSharedPrefs.getString("sell", "0").toString()
            lblNewResult.text = "Result with Brokerage\n(Delivery)"
            calculation()
        }
        // Same as the delivery handler except it reads the "buyIntra"/"sellIntra" rates and labels
        // the result as intraday.
        BtnCalculateIntra.setOnClickListener{
            val stockName = findViewById<EditText>(R.id.txtStockName).text.toString()
            if(stockName.isEmpty()){
                stock.name = "New Stock"
            }else{
                stock.name = stockName
            }

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "StockName_Id")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,stock.name)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "StockName")

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            strBuyRate = appSharedPrefs.getString("buyIntra", "0").toString()
            strSellRate = appSharedPrefs.getString("sellIntra", "0").toString()
            lblNewResult.text = "Result with Brokerage\n(Intra-Day)"
            calculation()
        }

        ContactUsLayout = findViewById(R.id.ContactUsLayout)

        ContactUsLayout.setOnClickListener {

            val intent = Intent(this@CalculatorFormActivity, ContactUsActivity::class.java)

            startActivity(intent)
        }

        rateAlert()
    }

    /**
     * Copies the stock and the current rates into a calculationClass, fills every result label
     * from its getters, then saves the stock. A total stock of zero leaves the screen and the
     * stored data unchanged.
     */
    fun calculation() {

        // The stock is serialized here, before saving, so the stored JSON holds the name set by
        // the tapping handler; the same Gson also writes the index.
        val gson = GsonBuilder().setPrettyPrinting().create()
        val prettyJson = gson.toJson(stock)


        var cc = calculationClass()
        cc.activity = this
        cc.stock = stock
        cc.strBuyRate = strBuyRate
        cc.strSellRate = strSellRate

        if(cc.totalStock().toInt() != 0){
            newResult.visibility = View.VISIBLE


            hideKeyboard(findViewById<Button>(R.id.btnCalculate))


            lblBuyStock.text = cc.totalBuyStock().toString()
            lblSellStock.text = cc.totalSellStock().toString()
            lblBalStock.text = cc.totalBalanceStock().toString()
            lblBuyAmount.text = "%.02f".format(cc.totalBuyAmount())
            lblSellAmount.text = "%.02f".format(cc.totalSellAmount())
            // A positive balance gets a "+" prefix and one background color; zero or negative gets
            // no prefix and the other color. For example 12.5 shows "+12.50" and -3.456 shows
            // "-3.46".
            if(cc.balanceAmount() > 0.0) {
                lblBalanceAmount.text = "+" + "%.02f".format(cc.balanceAmount())
                lblBalanceAmount.setBackgroundColor(Color.parseColor("#4BBB5D"))
            }else{
                lblBalanceAmount.text = "%.02f".format(cc.balanceAmount())
                lblBalanceAmount.setBackgroundColor(Color.parseColor("#F90000"))
            }
            lblBuyAvgRate.text = "%.02f".format(cc.averageBuyPrice())
            lblSellAvgRate.text = "%.02f".format(cc.averageSellPrice())
            // Same sign rule as the balance: only a value above zero gets the "+" prefix.
            if(cc.averageStockPrice() > 0.0) {
                lblAvgStockRate.text = "+" + "%.02f".format(cc.averageStockPrice())
                lblAvgStockRate.setBackgroundColor(Color.parseColor("#4BBB5D"))
            }else{
                lblAvgStockRate.text = "%.02f".format(cc.averageStockPrice())
                lblAvgStockRate.setBackgroundColor(Color.parseColor("#F90000"))
            }
            lblMinimumSellingSharePrice1.text = "%.02f".format(cc.expectedSalePrice()) + "\n(For 0% Profite)"

            lblTotalStocks.text = cc.totalStock().toString()
            lblTotalAmount.text = "%.02f".format(cc.totalAmount())
            lblAveragePrice.text = "%.02f".format(cc.averagePrice())
            lblBuyBrokerageAmount.text = "%.02f".format(cc.buyBrokerageAmount())
            lblPaidAmount.text = "%.02f".format(cc.paidAmount())
            lblAverageBuyingPrice.text = "%.02f".format(cc.averageBuyingPrice())
            lblMinimumSellingSharePrice.text =
                "%.02f".format(cc.minimumSellingSharePrice()) + " (For 0% Profite)"
            // The rate string is shown exactly as stored, so a default shows as "0%".
            lblBuyBrokerage.text = "Result with Buying Brokerage(" + strBuyRate + "%)"

            // A new stock gets a key in whole seconds since the epoch. An opened or already saved
            // stock reuses timeStampData, so its record is overwritten in place.
            var timestamp = (System.currentTimeMillis() / 1000).toString()

            // An index entry holds only the stock's preference key in its name field; the full
            // stock is stored separately under that key.
            val obj = savedStock()
            if (timeStampData != "") {
                timestamp = timeStampData
            }
            obj.name = timestamp
            // With no "list" entry the default "" reaches Gson, which returns null for empty
            // input; the null branch below builds a new index.
            var savedStockData = gson.fromJson<savedStockList>(
                appSharedPrefs.getString(
                    "list", ""
                ), savedStockList::class.java
            )

            val editor = appSharedPrefs.edit()

            // Only the first save of a new stock adds an index entry. Flipping flag to "no" and
            // keeping the key in timeStampData makes later Calculate taps overwrite the same
            // record instead of adding duplicate entries to "list".
            if (flag == "yes") {
                flag = "no"
                timeStampData = timestamp
                // New stocks are inserted at position 0, so the index lists the most recently
                // created stock first.
                if (savedStockData != null && savedStockData.list.size > 0) {

                    savedStockData.list.add(0, obj)
                    var json1 = gson.toJson(savedStockData)
                    editor.putString("list", json1)
                } else {
                    savedStockData = savedStockList()
                    savedStockData.list.add(obj)
                    var json1 = gson.toJson(savedStockData)
                    editor.putString("list", json1)
                }
            }
            // Runs on every calculation, new or not, so the stored JSON always reflects the last
            // calculated state under this key.
            editor.putString(timestamp, prettyJson);

            editor.apply();
            Toast.makeText(getApplicationContext(), "Calculated", Toast.LENGTH_SHORT).show();
            // Posting defers the scroll until after layout, so the bottom of the child includes
            // the results panel made visible above.
            scrollBody.post { scrollBody.scrollTo(0, scrollBody.getChildAt(0).getBottom()) }
        }
    }

    /**
     * show() is called on every creation of this screen; whether a prompt actually appears is left
     * to the builder's threshold and session settings.
     */
    fun rateAlert() {
        val ratingDialog = RatingDialog.Builder(this)
            .threshold(3f)
            .session(15)
            .onRatingBarFormSumbit { }
            .build()
        ratingDialog.show()
    }

    /**
     * Each resume refreshes the banner and advances the interstitial counter. Once the counter has
     * reached constantClass.getBigAdsCount() and ads are allowed, it is not incremented and an
     * interstitial is loaded instead. If that value were 3, resumes would store 1, 2, 3 and the
     * next resume would load an ad.
     */
    override fun onResume() {
        super.onResume()
        AdsFunction()
        val prefs = getSharedPreferences("savedStockDataXML", MODE_PRIVATE)

        var bigAdsCount = prefs.getString("bigAdsCount", "0")?.toInt()
        if (bigAdsCount != null) {
            if (bigAdsCount >= constantClass.getBigAdsCount() && showAds()) {
                BigAdsLoadFunction()
            } else {
                // Only this branch increments; the load branch leaves the counter alone so
                // onAdLoaded sees it still at or above the threshold.
                bigAdsCount = bigAdsCount + 1
            }
        }
        val bigAdsCountString = bigAdsCount.toString()
        val editor = prefs.edit()
        editor.putString("bigAdsCount", bigAdsCountString)
        editor.apply()
    }

    /**
     * Binds the banner declared in the layout, loads it only when showAds() allows it and
     * otherwise hides it.
     */
    fun AdsFunction() {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

        mAdView = findViewById(R.id.adView)

        val adRequest =
            AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()

        if (showAds()) {
            mAdView.visibility = View.VISIBLE
            mAdView.loadAd(adRequest)
        } else {
            mAdView.visibility = View.GONE
        }
        mAdView.adListener = object : AdListener() {}
    }

    /**
     * Ads are suppressed only for the day whose ddMMyyyy string equals the stored "removeAds"
     * value; a missing value or any other day returns true.
     */
    fun showAds(): Boolean {
        val date = SimpleDateFormat("ddMMyyyy").format(Date())
        val removeAdsDate =
            getSharedPreferences("savedStockDataXML", MODE_PRIVATE).getString(
                "removeAds",
                ""
            )
        if (removeAdsDate == "") {
            return true
        } else if (date != removeAdsDate) {
            return true
        }
        return false
    }

    /**
     * Each call builds a new interstitial, requests an ad, and attaches callbacks that read and
     * rewrite "bigAdsCount".
     */
    fun BigAdsLoadFunction() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        val adRequest =
            AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()

        val prefs =
            getSharedPreferences("savedStockDataXML", MODE_PRIVATE)

        mInterstitialAd.loadAd(adRequest)
        mInterstitialAd.adListener = object : AdListener() {
            // Re-checks the counter on load; with it still at or above the threshold the ad is
            // shown and the counter reset to 0, otherwise the counter is incremented.
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                var bigAdsCount = prefs.getString("bigAdsCount", "0")?.toInt()
                if (bigAdsCount != null) {
                    if (bigAdsCount >= constantClass.getBigAdsCount() && showAds()) {
                        mInterstitialAd.show()
                        bigAdsCount = 0
                    } else {
                        bigAdsCount = bigAdsCount + 1
                    }
                }
                val setData = bigAdsCount.toString()
                val editor = prefs.edit()
                editor.putString("bigAdsCount", setData)
                editor.apply()
            }

            // Only logs the code; the counter is untouched, so the next onResume tries to load
            // again.
            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                Log.e("onAdFailedToLoad:", "" + errorCode)
            }

            // Opening, leaving the app and closing all reset the counter, so the next interstitial
            // waits the full constantClass.getBigAdsCount() interval.
            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
                var bigAdsCount = prefs.getString("bigAdsCount", "0")?.toInt()
                bigAdsCount = 0
                val setData = bigAdsCount.toString()
                val editor = prefs.edit()
                editor.putString("bigAdsCount", setData)
                editor.apply()
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                var bigAdsCount = prefs.getString("bigAdsCount", "0")?.toInt()
                bigAdsCount = 0
                val setData = bigAdsCount.toString()
                val editor = prefs.edit()
                editor.putString("bigAdsCount", setData)
                editor.apply()
            }

            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                val adRequest =
                    AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build()
                // The ad requested here loads with the counter at 0, so its onAdLoaded only
                // increments it instead of showing right away.
                mInterstitialAd.loadAd(adRequest)
                var bigAdsCount = prefs.getString("bigAdsCount", "0")?.toInt()
                bigAdsCount = 0
                val setData = bigAdsCount.toString()
                val editor = prefs.edit()
                editor.putString("bigAdsCount", setData)
                editor.apply()
            }
        }
    }

    /**
     * Any view attached to the window works here, since only its window token is passed to the
     * input method manager.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}

/*
 * Shows the same instruction in three languages above a banner ad, and records in the private
 * "savedStockDataXML" preferences the day a visitor opens that ad. Opening the ad stores today's
 * date under "removeAds" and closes the screen. The back button also just closes the screen. A
 * rating dialog is built and shown on every creation.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Activity

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selmerex.vishalpatel.stockavgcalculator.R
import java.text.SimpleDateFormat
import java.util.Date

class RemoveAdsActivity : AppCompatActivity() {
    lateinit var mAdView: AdView
    lateinit var btnBack: ImageButton

    private lateinit var lblText: TextView
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var appSharedPrefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remove_ads)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        lblText = findViewById(R.id.textId)
        lblText.setText("\nJust click once on any ad for remove ad from application.\n\n" +
                "ऐप से विज्ञापन हटाने के लिए किसी भी विज्ञापन पर बस एक बार क्लिक करें।\n\n" +
                "એપ્લિકેશનમાંથી જાહેરાત દૂર કરવા માટે કોઈપણ જાહેરાત પર ફક્ત એકવાર ક્લિક કરો.\n\n")

        // onAdOpened writes through this field, so it is assigned before the ad load is started
        // below.
        appSharedPrefs = getSharedPreferences(
            "savedStockDataXML",
            Activity.MODE_PRIVATE
        )

        btnBack = findViewById(R.id.btnBackRemoveAds)
        btnBack.setOnClickListener {
            finish()
        }

        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "YOUR_AD_UNIT_ID"
        mAdView = findViewById(R.id.adView)
        // The request is built with addTestDevice for the given device ID, then loaded into the
        // layout's adView.
        val adRequest = AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build()
        mAdView.loadAd(adRequest)
        // Only onAdOpened does anything; failures, loads, closes and leaving the app are ignored.
        mAdView.adListener = object :AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLoaded() {
            }

            override fun onAdClosed() {
            }

            override fun onAdOpened() {
                // The pattern gives day, month and four-digit year with no separators, so the
                // stored value is an eight-character digit string.
                val simpleDateFormat = SimpleDateFormat("ddMMyyyy")
                val currentDate = simpleDateFormat.format(Date())
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("removeAds", currentDate)
                // apply commits asynchronously, so finish below does not wait for the write to
                // reach disk.
                prefsEditor.apply()

                finish()
            }

            override fun onAdLeftApplication() {
            }
        }

        rateAlert()
    }

    /**
     * Threshold 3 and session 15 are passed as they are to the library builder, and the
     * form-submit callback is empty, so a submitted form has no effect here.
     */
    fun rateAlert() {
        RatingDialog.Builder(this)
            .threshold(3f)
            .session(15)
            .onRatingBarFormSumbit {

            }.build().show()
    }
}

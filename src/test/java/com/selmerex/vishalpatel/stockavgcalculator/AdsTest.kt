/*
 * Tests the app's ads on Robolectric, driving the screens through their buttons and lifecycle and
 * checking the savedStockDataXML preferences. A tap on the remove-ads banner stores today's date
 * under "removeAds", and the form then shows neither a banner nor an interstitial. Resumes of the
 * form count up "bigAdsCount" until an interstitial shows. A preset "RatingDialog" session count
 * decides when the rating dialog appears.
 */
package com.selmerex.vishalpatel.stockavgcalculator

import android.view.View
import com.codemybrainsout.ratingdialog.RatingDialog
import com.selmerex.vishalpatel.stockavgcalculator.Activity.CalculatorFormActivity
import com.selmerex.vishalpatel.stockavgcalculator.Activity.RemoveAdsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Reaches the remove-ads screen as a user does, through the list's button.
     */
    private fun removeAdsScreen(): RemoveAdsActivity {
        val list = listScreen()
        list.findViewById<View>(R.id.btnRemoveAds).performClick()
        return follow(list)
    }

    @Test
    fun openingTheBannerRemovesAdsForToday() {
        val removeAds = removeAdsScreen()
        assertTrue(text(removeAds, R.id.textId).contains("Just click once on any ad"))
        removeAds.findViewById<View>(R.id.adView).performClick()
        // The key holds the day as ddMMyyyy, so 15 Jan 2024 is stored as "15012024".
        assertEquals(SimpleDateFormat("ddMMyyyy").format(Date()), prefs().getString("removeAds", ""))
        assertTrue(removeAds.isFinishing)

        // A count of 9 would otherwise bring up an interstitial on the next resume, as the next
        // test shows.
        prefs().edit().putString("bigAdsCount", "9").apply()
        val form = newForm()
        assertEquals(View.GONE, form.findViewById<View>(R.id.adView).visibility)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun resumesCountUpToAnInterstitial() {
        val list = listScreen()
        list.findViewById<View>(R.id.btnAddStock).performClick()
        // Keeps the controller rather than the activity, so that the test can drive pause and
        // resume itself.
        val form = Robolectric.buildActivity(CalculatorFormActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        // Runs the posted ad load, which shows the banner.
        idle()
        assertEquals(View.VISIBLE, form.get().findViewById<View>(R.id.adView).visibility)
        // setup() already resumed the form once, so 1 + 8 resumes leave "9".
        repeat(8) { form.pause().resume() }
        idle()
        assertEquals("9", prefs().getString("bigAdsCount", ""))
        assertNull(ShadowDialog.getLatestDialog())

        // The resume that finds 9 shows the interstitial and resets the count to "0".
        form.pause().resume()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("0", prefs().getString("bigAdsCount", ""))
    }

    @Test
    fun ratingDialogShowsOnItsFifteenthSession() {
        // commit() writes at once, so the screens opened next read 14.
        RuntimeEnvironment.getApplication().getSharedPreferences("RatingDialog", 0)
            .edit().putInt("session_count", 14).commit()
        newForm()
        assertNull(ShadowDialog.getLatestDialog())
        removeAdsScreen()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RatingDialog && dialog.isShowing)
    }
}

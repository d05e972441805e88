/*
 * Starts the app from its launcher intent and checks the splash screen. Once its delay has passed,
 * the splash opens MyStockList and finishes. If it is left with back before that, it finishes
 * without opening anything.
 */
package com.selmerex.vishalpatel.stockavgcalculator

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmerex.vishalpatel.stockavgcalculator.Activity.MyStockList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Uses the package's launch intent, as a launcher would.
     */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Walks the view tree and collects the text of visible TextViews, or their hint when the text
     * is empty. Any hidden view drops its whole subtree.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun splashOpensTheStockListAfterItsDelay() {
        val splash = launch()
        // Nothing has started at 2.3 s, but the list has started by 2.5 s, so the delay ends
        // between the two.
        idle(2300)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(200)
        val list = follow<Activity>(splash)
        assertTrue(splash.isFinishing)
        assertEquals(MyStockList::class.java, list.javaClass)
        // Prints the list screen's title and visible texts to the test output.
        println("Screen: " + list.title)
        visibleTexts(list.window.decorView).filter { it.isNotEmpty() }.forEach { println("  " + it) }
    }

    @Test
    fun splashLeftFirstOpensNothing() {
        val splash = launch()
        // After back, even 3 s of idling starts no screen.
        splash.onBackPressed()
        idle(3000)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }
}

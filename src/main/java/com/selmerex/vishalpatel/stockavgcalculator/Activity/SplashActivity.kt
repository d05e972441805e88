/*
 * Shows the splash layout, then after 2500 ms opens MyStockList and finishes itself, so back
 * navigation does not return to the splash.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.selmerex.vishalpatel.stockavgcalculator.R

class SplashActivity : AppCompatActivity() {

    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 2500

    /**
     * The isFinishing check skips navigation if the splash was already closed before the delay
     * elapsed.
     */
    internal val mRunnable: Runnable = Runnable {
        if (!this.isFinishing) {
            val intent = Intent(applicationContext, MyStockList::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //Initialize the Handler
        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }
}

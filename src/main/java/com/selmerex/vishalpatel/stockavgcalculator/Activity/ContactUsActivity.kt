/*
 * Runs the contact screen: the back button closes it, and tapping the e-mail text starts an
 * ACTION_SENDTO intent whose data is "mailto:" followed by the contact_email string.
 */
package com.selmerex.vishalpatel.stockavgcalculator.Activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selmerex.vishalpatel.stockavgcalculator.R

class ContactUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        findViewById<ImageButton>(R.id.btnBackContactUs).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.txtContactEmail).setOnClickListener {
            // A mailto URI with ACTION_SENDTO goes to apps that handle e-mail, and FormTest checks
            // this exact data string.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
            startActivity(intent)
        }
    }
}

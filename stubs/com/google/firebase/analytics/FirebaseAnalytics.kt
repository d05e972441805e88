// Stand-in for Firebase Analytics, which is not served here: each event is written to the log under the tag
// "FirebaseAnalytics" instead of being sent.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", name + " " + params?.keySet()?.associateWith { params.get(it) })
    }

    companion object {
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}

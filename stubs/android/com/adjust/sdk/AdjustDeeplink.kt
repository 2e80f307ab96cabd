// Stand-in for the Adjust SDK's AdjustDeeplink (com.adjust.sdk, can't be had here): the link that
// opened the app, handed back as given; the referrer set on it goes nowhere. See Adjust.kt.
package com.adjust.sdk

import android.net.Uri

class AdjustDeeplink(val url: Uri?) {
    fun setReferrer(referrer: Uri) {
    }
}

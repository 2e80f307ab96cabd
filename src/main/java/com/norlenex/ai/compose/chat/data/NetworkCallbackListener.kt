/*
 * Builds a network callback by running the given block on a fresh builder.
 */
package com.norlenex.ai.compose.chat.data

import android.net.ConnectivityManager

fun networkCallback(block: NetworkCallbackBuilder.()-> Unit): ConnectivityManager.NetworkCallback
        = NetworkCallbackBuilder().apply(block).build()

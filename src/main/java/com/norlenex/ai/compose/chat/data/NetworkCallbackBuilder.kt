/*
 * Collects optional lambdas for network events and turns them into a
 * ConnectivityManager.NetworkCallback whose overrides forward each event to the matching lambda.
 * Callers set the properties first and then call build. A property left null makes that event a
 * no-op.
 */
package com.norlenex.ai.compose.chat.data

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCallbackBuilder{
    var onAvailable:((Network)->Unit)? = null
    var onLost:((Network)->Unit)? = null
    var onUnavailable:(()->Unit)? = null
    var onLosing:((Network, Int)->Unit)? = null
    var onCapabilitiesChanged:((Network, NetworkCapabilities)->Unit)? = null
    var onLinkPropertiesChanged:((Network, LinkProperties)->Unit)? = null
    var onBlockedStatusChanged:((Network, Boolean)->Unit)? = null

    /**
     * Copies each property into a local before creating the callback, so the callback keeps the
     * lambdas set at build time; reassigning a property afterwards leaves an already built
     * callback unchanged.
     */
    internal fun build(): ConnectivityManager.NetworkCallback{
        val onAvailable = onAvailable
        val onLost = onLost
        val onUnavailable = onUnavailable
        val onLosing = onLosing
        val onCapabilitiesChanged = onCapabilitiesChanged
        val onLinkPropertiesChanged = onLinkPropertiesChanged
        val onBlockedStatusChanged = onBlockedStatusChanged

        // Each override calls only its own lambda and passes its arguments through unchanged; for
        // example, onLosing forwards maxMsToLive as given.
        return object : ConnectivityManager.NetworkCallback(){
            override fun onAvailable(network: Network) {
                onAvailable?.invoke(network)
            }

            override fun onLost(network: Network) {
                onLost?.invoke(network)
            }

            override fun onUnavailable() {
                onUnavailable?.invoke()
            }

            override fun onLosing(
                network: Network,
                maxMsToLive: Int
            ) {
                onLosing?.invoke(network, maxMsToLive)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                onCapabilitiesChanged?.invoke(network, networkCapabilities)
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                onLinkPropertiesChanged?.invoke(network, linkProperties)
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                onBlockedStatusChanged?.invoke(network, blocked)
            }
        }
    }
}

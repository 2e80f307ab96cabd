package com.lorverel.ai.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.lorverel.ai.logger.AppLogger

object VpnUtils {
    
    /**
     * Check if a VPN is currently active on the device
     * 
     * Uses NetworkCapabilities to detect VPN connections.
     * 
     * @param context Application or Activity context
     * @return true if a VPN is active, false otherwise
     */
    fun isVpnActive(context: Context): Boolean {
        // Any failure, including one from logging, is turned into false, so callers never see an
        // exception.
        return try {
            val nc = isVpnActiveByNetworkCapabilities(context)
            AppLogger.d("VpnUtils") { "VPN status by NetworkCapabilities: $nc" }
            nc
        } catch (e: Exception) {
            AppLogger.e("VpnUtils", e) { "Failed to check VPN status" }
            false
        }
    }
    
    /**
     * Check VPN status using NetworkCapabilities
     */
    private fun isVpnActiveByNetworkCapabilities(context: Context): Boolean = try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        
        // A missing connectivity service, no active network or no capabilities all count as no
        // VPN.
        if (connectivityManager == null) {
            false
        } else {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork == null) {
                false
            } else {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities == null) {
                    false
                } else {
                    // Only the active network is checked, so a VPN on any other network is not
                    // reported.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                }
            }
        }
    } catch (e: Exception) {
        AppLogger.e("VpnUtils", e) { "Error checking VPN by NetworkCapabilities" }
        false
    }
}

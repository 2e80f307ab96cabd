// Stand-in for the Adjust SDK's AdjustAdRevenue (com.adjust.sdk, can't be had here): an ad's revenue
// and where it came from, which Adjust.trackAdRevenue accepts and sends nowhere. See Adjust.kt.
package com.adjust.sdk

class AdjustAdRevenue(val source: String) {
    fun setRevenue(revenue: Double, currency: String) {
    }

    fun setAdRevenueNetwork(network: String) {
    }

    fun setAdRevenueUnit(unit: String) {
    }

    fun setAdRevenuePlacement(placement: String) {
    }

    fun addCallbackParameter(key: String, value: String) {
    }
}

/*
 * Popup fatigue keys whose string value differs from each constant's Kotlin name.
 */
package com.norlenex.ai.network.model.popup

enum class NetworkPopupFatigueEnum (val value: String) {

    LifetimePop("LIFETIME_POP"),

    CoinsPageFirstPurchase("COINS_PAGE_FIRST_TIME_PURCHASE_EXTRA_COINS"),
}

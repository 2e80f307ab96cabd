/*
 * Lists three ad formats, each paired with a lowercase wireName string.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaAdFormat(val wireName: String) {
    Rewarded("rewarded"),
    Interstitial("interstitial"),
    Banner("banner"),
}

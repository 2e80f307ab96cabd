/*
 * Gives each source page a fixed string value to send in place of the enum name.
 */
package com.norlenex.ai.network.model.goods

enum class GoodsSourcePageEnum(val value: String) {
    SubscriptionPage("subscription_page"),
    CoinsPage("coins_page")
}

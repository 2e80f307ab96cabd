package com.norlenex.ai.network.model.purchases

import kotlinx.serialization.Serializable

/**
 * Restore request carrying the purchases found on the device, with
 * subscriptions and in-app products sent as separate lists.
 */
@Serializable
data class GoogleRestoreRequest(
    val subscriptionsPurchases: List<SubscriptionPurchaseItem> = emptyList(),
    val inAppPurchases: List<SubscriptionPurchaseItem> = emptyList(),

    /**
     * Whether the user explicitly triggered the restore; left out of the
     * encoded request while null.
     */
    val clicked: Boolean? = null,
) {
    /**
     * True only when both lists are empty, whatever clicked holds; having no backing field, it is
     * never serialized.
     */
    val isEmpty: Boolean get() = subscriptionsPurchases.isEmpty() && inAppPurchases.isEmpty()
}

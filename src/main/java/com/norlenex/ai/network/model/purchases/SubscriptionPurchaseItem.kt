/*
 * Carries a product id and purchase token for serialization; isSubscription stays local, so
 * decoded items get its default false.
 */
package com.norlenex.ai.network.model.purchases

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SubscriptionPurchaseItem(
    val platformProductId: String,
    val purchaseToken: String,
    //标记是订阅的商品（@Transient标记的属性不会被kotlinx.serialization序列化，也不会被反序列化赋值）
    @Transient
    val isSubscription: Boolean = false
)

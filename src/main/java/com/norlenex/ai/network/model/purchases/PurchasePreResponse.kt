/*
 * Holds decoded purchase order data; a dedicated serializer maps the replacement mode onto the
 * payment module's ReplacementMode type.
 */
package com.norlenex.ai.network.model.purchases

import com.norlenex.ai.network.model.purchases.serializer.ReplacementModeSerializer
import com.norlenex.ai.payment.export.ReplacementMode
import kotlinx.serialization.Serializable

/**
 * replacementMode defaults to null when it is absent from the input.
 */
@Serializable
data class PurchasePreResponse(
    val orderNo: String,
    val platformProductId: String,
    val productType: String,
    val purchaseToken: String?,
    @Serializable(with = ReplacementModeSerializer::class)
    val replacementMode:ReplacementMode? = null,
)

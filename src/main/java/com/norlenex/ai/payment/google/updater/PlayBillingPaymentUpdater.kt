package com.norlenex.ai.payment.google.updater

import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.payment.export.PaymentUpdater
import com.norlenex.ai.payment.export.PurchaseUpdateObject
import kotlinx.serialization.decodeFromString

/**
 * Parses a purchase update object from JSON; returns null when the input is null or cannot be decoded.
 */
class PlayBillingPaymentUpdater : PaymentUpdater {
    override fun createPurchaseUpdateObject(jsonString: String?): PurchaseUpdateObject? {
        // Decodes to the base type, so globalJson's polymorphic setup picks the concrete subclass;
        // runCatching turns any exception into null.
        return runCatching {
            jsonString?.let { globalJson.decodeFromString<PurchaseUpdateObject>(it) }
        }.getOrNull()
    }
}

/*
 * Base purchase request with a user id, a provider and an optional confirmation message.
 */
package com.norlenex.ai.payment.export

import android.content.Context

abstract class PurchaseObject(open val userId: String) {
    abstract val provider: String
    open fun toConfirmMessage(context: Context): String? = null
}

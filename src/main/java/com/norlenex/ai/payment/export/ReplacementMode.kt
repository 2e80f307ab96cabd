/*
 * Replacement modes, as taken by ProductObject.toPurchaseObject.
 */
package com.norlenex.ai.payment.export

enum class ReplacementMode {
    UNKNOWN_REPLACEMENT_MODE,

    WITH_TIME_PRORATION,

    CHARGE_PRORATED_PRICE,

    WITHOUT_PRORATION,

    CHARGE_FULL_PRICE,

    DEFERRED;

    companion object {
        /**
         * Matches entry names ignoring case, so "deferred" gives DEFERRED; text that matches no
         * entry gives null.
         */
        fun fromString(value: String): ReplacementMode? {
            return entries.find { it.name.equals(value, ignoreCase = true) }
        }
    }
}

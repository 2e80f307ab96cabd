/*
 * Maps reward delivery modes to their wire strings and parses those strings back into modes.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaRewardDeliveryMode(val wireName: String) {
    Auto("AUTO"),
    BusinessClaimRequired("MANUAL_CLAIM");

    companion object {
        fun fromWireName(value: String): IaaRewardDeliveryMode? {
            val normalized = value.uppercase()
            // Either name is accepted, so "manual_claim" and "businessclaimrequired" both give
            // BusinessClaimRequired; any other input gives null.
            return entries.firstOrNull { it.wireName == normalized || it.name.uppercase() == normalized }
        }
    }
}

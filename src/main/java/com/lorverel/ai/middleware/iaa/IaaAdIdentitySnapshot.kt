/*
 * Holds user and device IDs; complete only when both are non-null and non-blank.
 */
package com.lorverel.ai.middleware.iaa

data class IaaAdIdentitySnapshot(
    val userId: String?,
    val deviceId: String?,
    val isSubscribed: Boolean? = null,
) {
    fun isComplete(): Boolean = !userId.isNullOrBlank() && !deviceId.isNullOrBlank()
}

/*
 * Supplies user identity for ad code through suspending getters.
 */
package com.lorverel.ai.middleware.iaa

interface IaaUserProvider {
    suspend fun getUserId(): String?
    suspend fun getDeviceId(): String? = null
    suspend fun getIsSubscribed(): Boolean? = null
    /**
     * Calls the three getters in turn; any left unoverridden contributes null.
     */
    suspend fun getIdentitySnapshot(): IaaAdIdentitySnapshot =
        IaaAdIdentitySnapshot(
            userId = getUserId(),
            deviceId = getDeviceId(),
            isSubscribed = getIsSubscribed(),
        )
}

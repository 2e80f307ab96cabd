/*
 * Answers the ad middleware's identity queries by resolving UserGateway from Koin on each call and
 * reading the device id from the application.
 */
package com.norlenex.ai

import com.norlenex.ai.common.getDeviceId
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaUserProvider

internal class AppIaaUserProvider(
    private val application: MainApplication,
) : IaaUserProvider {
    override suspend fun getUserId(): String? {
        return DI.koin.get<UserGateway>().getUserId()
    }

    override suspend fun getDeviceId(): String {
        return getDeviceId(application)
    }

    override suspend fun getIsSubscribed(): Boolean {
        return DI.koin.get<UserGateway>().isVip()
    }

    /**
     * One getUserInfo call keeps the id and VIP flag from the same model; with no user the id is
     * null and subscribed is false.
     */
    override suspend fun getIdentitySnapshot(): IaaAdIdentitySnapshot {
        val userModel = DI.koin.get<UserGateway>().getUserInfo()
        return IaaAdIdentitySnapshot(
            userModel?.id,
            getDeviceId(application),
            userModel?.isVip ?: false,
        )
    }
}

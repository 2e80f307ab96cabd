/*
 * Keeps ad identity in step with a user flow: each emitted user replaces the application's
 * snapshot and the AppLovin user identifier, with null marking no user.
 */
package com.norlenex.ai

import com.norlenex.ai.common.getDeviceId
import com.norlenex.ai.user.export.model.UserModel
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class IaaIdentityCollector(
    private val application: MainApplication,
) : FlowCollector<UserModel?> {
    override suspend fun emit(user: UserModel?) {
        // With no user, isVip stays null here instead of defaulting to false.
        application.iaaValueIdentitySnapshot = IaaAdIdentitySnapshot(
            user?.id,
            getDeviceId(application.applicationContext),
            user?.isVip,
        )
        MaxAdFactory.setUserIdentifier(
            application.applicationContext,
            user?.id,
        )
    }
}

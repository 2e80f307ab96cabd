/*
 * Sends a VolcEngine ssid to the server, but only for a logged-in user with a non-empty ssid.
 * Upload errors are dropped.
 */
package com.norlenex.ai

import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.user.export.UserGateway

suspend fun uploadSsid(ssid: String) {
    val userGateway = DI.koin.scopeRegistry.rootScope.get<UserGateway>()
    if (!userGateway.isLogin()) return
    if (ssid.isEmpty()) return

    // Upload failures are ignored
    runCatching {
        ApiService.getInstance().initSsid(ssid)
    }
}

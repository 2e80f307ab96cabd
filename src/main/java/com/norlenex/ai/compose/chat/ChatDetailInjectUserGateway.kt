/*
 * Wraps a Koin lookup of UserGateway as a no-argument function, so the gateway is resolved only
 * when invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.user.export.UserGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectUserGateway(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<UserGateway> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how UserGateway is
     * declared in Koin.
     */
    override operator fun invoke(): UserGateway = (scope.get(UserGateway::class, qualifier, parameters))
}

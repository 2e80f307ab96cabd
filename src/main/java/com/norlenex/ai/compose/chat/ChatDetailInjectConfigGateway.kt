/*
 * Wraps a Koin lookup of ConfigGateway as a no-argument function, so the gateway is resolved only
 * when invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.config.ConfigGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectConfigGateway(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ConfigGateway> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how ConfigGateway is
     * declared in Koin.
     */
    override operator fun invoke(): ConfigGateway = (scope.get(ConfigGateway::class, qualifier, parameters))
}

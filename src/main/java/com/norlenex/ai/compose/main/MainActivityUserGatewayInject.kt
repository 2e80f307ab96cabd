/*
 * Defers fetching UserGateway from a Koin scope until invoked, passing along the stored qualifier
 * and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.user.export.UserGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 UserGateway
 */
internal class MainActivityUserGatewayInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserGateway {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): UserGateway = scope.get(UserGateway::class, qualifier, parameters)
}

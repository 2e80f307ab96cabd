/*
 * Defers fetching ConfigGateway from a Koin scope until invoked, passing along the stored
 * qualifier and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.config.ConfigGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 ConfigGateway
 */
internal class MainActivityConfigGatewayInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ConfigGateway {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): ConfigGateway = scope.get(ConfigGateway::class, qualifier, parameters)
}

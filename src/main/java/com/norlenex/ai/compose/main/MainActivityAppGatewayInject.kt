/*
 * Defers fetching AppGateway from a Koin scope until invoked, passing along the stored qualifier
 * and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.middleware.common.app.AppGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 AppGateway
 */
internal class MainActivityAppGatewayInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AppGateway {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): AppGateway = scope.get(AppGateway::class, qualifier, parameters)
}

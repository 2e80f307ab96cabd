/*
 * Defers fetching CoinGateway from a Koin scope until invoked, passing along the stored qualifier
 * and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.coin.CoinGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 CoinGateway
 */
internal class MainActivityCoinGatewayInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CoinGateway {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): CoinGateway = scope.get(CoinGateway::class, qualifier, parameters)
}

/*
 * Defers fetching I18NGateway from a Koin scope until invoked, passing along the stored qualifier
 * and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.i18n.I18NGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 I18NGateway
 */
internal class MainActivityI18NGatewayInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> I18NGateway {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): I18NGateway = scope.get(I18NGateway::class, qualifier, parameters)
}

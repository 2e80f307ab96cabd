/*
 * Wraps a Koin lookup of I18NGateway as a no-argument function, so the gateway is resolved only
 * when invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.i18n.I18NGateway
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectI18NGateway(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<I18NGateway> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how I18NGateway is
     * declared in Koin.
     */
    override operator fun invoke(): I18NGateway = (scope.get(I18NGateway::class, qualifier, parameters))
}

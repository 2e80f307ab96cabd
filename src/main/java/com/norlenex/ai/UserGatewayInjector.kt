/*
 * A function object that resolves UserGateway from the given Koin scope, with an optional
 * qualifier and parameters. It serves as a lazy initializer, so the lookup runs on first read.
 */
package com.norlenex.ai

import com.norlenex.ai.user.export.UserGateway
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class UserGatewayInjector(
    private val scope:Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> UserGateway {
    override fun invoke(): UserGateway {
       return scope.get(clazz = UserGateway::class,
            qualifier = qualifier,
            parameters = parameters
            )
    }
}

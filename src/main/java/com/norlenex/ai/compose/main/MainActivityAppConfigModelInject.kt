/*
 * Defers fetching AppConfigModel from a Koin scope until invoked, passing along the stored
 * qualifier and parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.common.AppConfigModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 AppConfigModel
 */
internal class MainActivityAppConfigModelInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AppConfigModel {
    /**
     * Looks it up again on each call, because this class caches nothing.
     */
    override fun invoke(): AppConfigModel = scope.get(AppConfigModel::class, qualifier, parameters)
}

/*
 * Wraps a Koin lookup of ReportMessageSource as a no-argument function, so the source is resolved
 * only when invoked, not at construction.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.report.ReportMessageSource
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectReportMessageSource(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ReportMessageSource> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how ReportMessageSource
     * is declared in Koin.
     */
    override operator fun invoke(): ReportMessageSource = (scope.get(ReportMessageSource::class, qualifier, parameters))
}

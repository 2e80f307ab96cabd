/*
 * Wraps a Koin lookup of VideoHintAnimationSource as a no-argument function, kept internal to this
 * module, so the source is resolved only when invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.source.VideoHintAnimationSource
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class ChatDetailInjectVideoHintAnimationSource(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<VideoHintAnimationSource> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how
     * VideoHintAnimationSource is declared in Koin.
     */
    override operator fun invoke(): VideoHintAnimationSource = (scope.get(VideoHintAnimationSource::class, qualifier, parameters))
}

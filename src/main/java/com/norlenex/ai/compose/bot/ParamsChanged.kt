/*
 * Reports a change when new is null, otherwise when old and new differ.
 */
package com.norlenex.ai.compose.bot

internal suspend fun paramsChanged(
    old: GenerationParams?,
    new: GenerationParams?
) = if (new == null) true else old != new

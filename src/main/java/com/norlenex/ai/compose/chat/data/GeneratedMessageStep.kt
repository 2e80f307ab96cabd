/*
 * Thin ChatDetailVM extension that delegates directly to getGeneratedMessage with no logic of its
 * own.
 */
package com.norlenex.ai.compose.chat.data

internal suspend fun ChatDetailVM.generatedMessageStep() {
    getGeneratedMessage()
}

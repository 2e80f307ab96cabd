/*
 * Passes calls straight to the repository for the set of message ids whose video hint animation
 * was shown, as a flow, a one-time read and a marker.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.repo.VideoHintAnimationRepo
import kotlinx.coroutines.flow.Flow

class VideoHintAnimationSource(private val repo: VideoHintAnimationRepo) {

    val hintAnimationShownSetFlow: Flow<Set<String>> = repo.hintAnimationShownSetFlow

    suspend fun getHintAnimationShownSet(): Set<String> = repo.getHintAnimationShownSet()

    suspend fun setHintAnimationShown(messageId: String) {
        repo.setHintAnimationShown(messageId)
    }
}

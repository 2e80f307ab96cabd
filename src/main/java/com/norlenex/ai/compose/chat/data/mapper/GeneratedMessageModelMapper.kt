/*
 * Converts a network generated message into GeneratedMessageModel, keeping its id and renaming
 * generatedContent to content.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.network.model.chat.NetworkGenerateMessageModel

fun NetworkGenerateMessageModel.toModel() =
    GeneratedMessageModel(
        id = id,
        content = generatedContent,
    )

package com.norlenex.ai.compose.feed.data.pricing

import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType

internal fun MediaType.configName(): String =
    when (this) {
        MediaType.IMAGE -> "image"
        MediaType.VIDEO -> "video"
        // TEXT gives an empty name, so its key looks like ":green" and matches only items with an
        // empty mediaType.
        MediaType.TEXT -> ""
    }

internal fun MediaScale.configName(): String =
    when (this) {
        MediaScale.GREEN -> "green"
        MediaScale.BLUE -> "blue"
        MediaScale.ORANGE -> "orange"
        MediaScale.PURPLE -> "purple"
    }

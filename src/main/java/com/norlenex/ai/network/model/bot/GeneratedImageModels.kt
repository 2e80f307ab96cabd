/*
 * Maps two network responses into GeneratedImageBatch and tells whether a batch still has an image
 * loading.
 */
package com.norlenex.ai.network.model.bot

/**
 * Progress is only ever 0 or 100. A Processing item starts at 0f, and any other status gives 100f.
 */
fun AvatarGenerateResponse.toImageBatch(): GeneratedImageBatch = GeneratedImageBatch(
    images = list.map { item ->
        GeneratedImage(
            id = item.id,
            url = item.imageResult,
            isSelected = item.isUse,
            isLoading = item.status == GenerateStatus.Processing,
            loadingProgress = if (item.status == GenerateStatus.Processing) 0f else 100f,
            status = item.status,
            errInfo = item.errInfo
        )
    },
    batchId = bno
)

/**
 * Here selection is always false and errInfo is always null. The batch id comes from the caller
 * rather than the response.
 */
fun NetworkGenerateDetailsResponse.toImageBatch(batchId: String): GeneratedImageBatch = GeneratedImageBatch(
    images = list.map { item ->
        GeneratedImage(
            id = item.recordId,
            url = item.imageResult,
            isSelected = false,
            isLoading = item.status == GenerateStatus.Processing,
            loadingProgress = if (item.status == GenerateStatus.Processing) 0f else 100f,
            status = item.status,
            errInfo = null,
            rare = item.rare,
            rareUnlocked = item.rareUnlocked
        )
    },
    batchId = batchId
)

/**
 * An empty batch counts as completed. Otherwise, no image may still have isLoading set.
 */
val GeneratedImageBatch.isCompleted: Boolean
    get() = images.isEmpty() || images.none { it.isLoading }

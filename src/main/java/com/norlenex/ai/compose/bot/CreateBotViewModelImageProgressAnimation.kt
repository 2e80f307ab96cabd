/*
 * Steps one image's loading bar from 0 toward its target in timed increments, writing each new
 * value into the batch list state so observers see it advance.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import kotlinx.coroutines.delay

/**
 * 动画推进单张图片进度条到目标进度（已完成时 100%，否则 80%）。
 *
 * @param isCompleted 请求是否已成功完成
 */
internal suspend fun CreateBotViewModel.animateImageProgress(isCompleted: Boolean, pageIndex: Int, imageId: String) {
    val targetProgress = if (isCompleted) 100f else 80f
    var currentProgress = 0f
    while (currentProgress < targetProgress) {
        delay(200)
        // 每 200ms 递增 20%，不超过 targetProgress
        val step = 20f
        // To a target of 100 the values run 20, 40, 60, 80, 100 over five ticks; to 80 they stop
        // after four ticks at exactly 80.
        currentProgress = (currentProgress + step).coerceAtMost(targetProgress)
        // Only the image with this id on the page at pageIndex changes; an unknown index or id
        // leaves every batch as it was.
        _generatedImageBatches.value = _generatedImageBatches.value.mapIndexed { index, batch ->
            if (index == pageIndex) {
                batch.copy(images = batch.images.map {
                    if (it.id == imageId) it.copy(loadingProgress = currentProgress) else it
                })
            } else batch
        }
    }
}

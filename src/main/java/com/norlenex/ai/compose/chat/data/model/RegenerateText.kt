package com.norlenex.ai.compose.chat.data.model

/**
 * 单个候选回复。
 *
 * - [Result]：流式输出中或已完成的候选内容。[isGenerating] 默认 `false`。
 * - [WaitingResponse]：占位元素，表示某条候选正在等待响应。
 */
sealed class RegenerateText {
    /** 占位元素或正在生成的 [Result] 视为等待响应。 */
    val isWaitingResponse: Boolean
        get() = when (this) {
            is WaitingResponse -> true
            is Result -> this.isGenerating
        }

    /**
     * 简单赋值点赞/踩态，返回更新后的副本。
     *
     * [WaitingResponse] 占位原样返回。
     */
    fun setLikedAndDisliked(isLiked: Boolean, isDisliked: Boolean): RegenerateText =
        when (this) {
            is Result -> copy(isLiked = isLiked, isDisliked = isDisliked)
            is WaitingResponse -> this
        }

    /**
     * 候选回复。
     *
     * - `id` 本地唯一标识。
     * - `content` 该候选文本。
     * - `remoteId` 服务端候选 id，默认同 [id]。
     * - `modelId` 本候选来自哪个模型；未知时为 null。
     * - `isLiked` / `isDisliked` 用户反馈态。
     * - `isGenerating` 流式态标记，默认 `false`。
     * - `status` 候选生命周期状态（[CandidateStatus]）；默认 `Generating`。
     */
    data class Result(
        val id: String,
        val content: String,
        val remoteId: String = id,
        val isLiked: Boolean = false,
        val isDisliked: Boolean = false,
        val isGenerating: Boolean = false,
        val regenerateSessionId: String? = null,
        /**
         * 本候选在自己所属 sessionId 内的顺序（0-based）。
         * 默认 null；`groupIntoBatches` 排序时把 null 当 0 处理。
         */
        val sessionBatchIndex: Int? = null,
        val modelId: String? = null,
        val status: CandidateStatus = CandidateStatus.Generating,
        /**
         * 用户是否已看过该候选。
         */
        val isRead: Boolean = false,
        /**
         * 生成开始时间戳（ms），未知时为 null。
         */
        val generationStartedAt: Long? = null,
        /**
         * 生成结束时间戳（ms），未知时为 null。
         */
        val generationEndedAt: Long? = null,
        /**
         * 首次可见时间戳（ms）；从未可见时为 null。
         */
        val firstExposedAt: Long? = null,
        /**
         * 累计可见时长 ms。
         */
        val exposureDurationMs: Long = 0L,
        /**
         * 渐显索引；`-1` 表示无高光。
         */
        val contentBlurIndex: Int = -1,
        /**
         * 渐显引导文本，可为 null。
         */
        val contentBlurGuide: String? = null,
    ) : RegenerateText()

    /**
     * This object holds no data. isWaitingResponse is always true for it, and setLikedAndDisliked
     * returns it unchanged. groupIntoBatches always puts it alone in a batch with a null
     * sessionId, so isMultiCandidate is false for that batch. As a single object, every occurrence
     * equals every other.
     */
    data object WaitingResponse : RegenerateText()
}

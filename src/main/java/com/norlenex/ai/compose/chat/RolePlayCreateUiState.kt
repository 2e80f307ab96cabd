package com.norlenex.ai.compose.chat

import com.norlenex.ai.network.model.story.CheckUserLimitResponse
import com.norlenex.ai.network.model.story.NetworkStoryDetail

/**
 * RolePlay creation UI state
 */
data class RolePlayCreateUiState(
    val isLoading: Boolean = false,

    /** User limit information */
    val checkUserLimit: CheckUserLimitResponse? = null,

    /** Role setting data returned after successful creation */
    val createStoryResult: NetworkStoryDetail? = null,

    /** Error message */
    val errorMessage: String? = null,

    /** Show exit dialog */
    val showExitDialog: Boolean = false,

    /** Show free trial times used up TextDialog */
    val showFreeDialog: Boolean = false,

    /** Show free quota used up TextDialog */
    val showCoinsDialog: Boolean = false
)

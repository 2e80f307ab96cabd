/*
 * Decides whether to show a rating popup and draws it with ReviewDialogV2. If skipCheck is set,
 * shouldShow returns true at once; otherwise it asks the server using the id in MemoryCache and
 * keeps the reply in resp. ShowPopup reads that stored reply, so shouldShow must run first. Dialog
 * callbacks go to the constructor lambdas, and most of them also close the popup.
 */
package com.norlenex.ai.compose.review

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.extensions.isValidServerId
import com.norlenex.ai.network.model.review.CheckScoreIntroductionResp

data class ReviewPopup(
    private val skipCheck: Boolean = false,
    private val appGateway: AppGateway,
    // 用于埋点/上报
    private val onTrackShow: (List<String>) -> Unit = {},
    private val onReviewSubmitClick: (Int) -> Unit = {},
    // ReviewDialogV2
    private val onV2Dismiss: (Int?) -> Unit = {},
    private val onV2LikeClick: () -> Unit = {},
    private val onV2ReviewSend: (Int, String) -> Unit = { _, _ -> }
) : LocalPopupModel {

    override val id: String = "review_popup"
    override val priority: Int = 30

    // This sits in the class body, so the data class leaves it out of equals, hashCode and copy.
    // It stays null when skipCheck skips the request or the request fails.
    private var resp: CheckScoreIntroductionResp? = null

    override suspend fun shouldShow(): Boolean {
        // 1. 如果 skipCheck 为 true，直接显示
        if (skipCheck) return true

        // 2. 检查 MemoryCache.showReviewDialogId
        val reviewDialogId = MemoryCache.showReviewDialogId ?: return false

        // 3. 验证 ID 是否有效
        if (!reviewDialogId.isValidServerId()) return false

        // 4. 调用接口检查是否需要评分，失败时视为不显示
        resp = try {
            ApiService.getInstance().checkScoreIntroduction(reviewDialogId, true)
                .getDataAssertNoErrorsNotNull()
        } catch (e: Throwable) {
            null
        }

        // A reply without needScore counts as false.
        return resp?.needScore ?: false
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // 当弹窗显示时，触发埋点上报
        LaunchedEffect(Unit) {
            // This runs once each time the popup enters composition, and sends an empty list when
            // there is no reply.
            onTrackShow(resp?.conditions ?: emptyList())
        }

        // onReviewSubmitClick is passed on without onDismiss, so a submit click alone leaves the
        // popup open.
        ReviewDialogV2(
            info = resp,
            onDismissRequest = { reviewDialogId ->
                onV2Dismiss(reviewDialogId)
                onDismiss()
            },
            onSendReview = { score, content ->
                onV2ReviewSend(score, content)
                onDismiss()
            },
            onReviewSubmitClick = onReviewSubmitClick,
            onV2LikeClick = {
                onV2LikeClick()
                onDismiss()
            }
        )
    }
}

/*
 * Function value passing the content id, nullable URL and like flag straight to the view model.
 */
package com.norlenex.ai.compose.bot

class LikeContentReference(
    private val viewModel: CreateBotViewModel
) : (String, String?, Boolean) -> Unit {

    override fun invoke(contentId: String, contentUrl: String?, isLiked: Boolean) {
        viewModel.likeContent(contentId, contentUrl, isLiked)
    }
}

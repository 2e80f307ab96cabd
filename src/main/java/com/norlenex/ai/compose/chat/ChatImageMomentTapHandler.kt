/*
 * Turns pointer input on a moment chat image into either a preview request or a popup flag. It
 * runs in a pointerInput coroutine. While the image is locked, both tap and long press do nothing.
 * A tap also needs a non-null url. The preview carries the message remoteId and the media's id and
 * video source, and it hides feedback during onboarding.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel

/**
 * Moment 聊天图：短按打开预览，长按显示弹窗（图片未锁定时）。
 * 含 [chatModel] / [mediaContent] 以便组装 [ImageClickModel.ImagePreview]。
 */
internal suspend fun PointerInputScope.chatImageMomentTap(
    isImageLocked: Boolean,
    showPopup: MutableState<Boolean>,
    url: String?,
    onImageClick: (ImageClickModel) -> Unit,
    chatModel: ItemChatHistoryModel.Image,
    mediaContent: MediaContentModel,
    inOnboarding: Boolean,
) {
    // detectTapGestures keeps handling gestures and returns only when its coroutine is cancelled.
    detectTapGestures(
        onLongPress = {
            if (!isImageLocked) showPopup.value = true
        },
        onTap = {
            if (!isImageLocked && url != null) {
                // canGenerateVideo is not passed here, so ImagePreview uses its own default for
                // it.
                onImageClick(
                    ImageClickModel.ImagePreview(
                        imageUrl = url,
                        messageId = chatModel.remoteId,
                        mediaId = mediaContent.mediaId,
                        videoSource = mediaContent.videoSource,
                        showFeedbacks = !inOnboarding,
                    ),
                )
            }
        },
    )
}

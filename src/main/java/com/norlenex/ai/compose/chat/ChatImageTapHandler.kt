/*
 * Routes a tap on a history image to one of four outcomes: unlock, video preview, video generation
 * or image preview. A long press only raises the popup flag, and not during onboarding. A locked
 * image always unlocks on tap, even with a null url. An unlocked image needs a url for any tap
 * action.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

/** 历史/图片条目：点按打开预览或解锁/视频入口，长按显示弹窗；非 composable。 */
internal suspend fun PointerInputScope.chatImageTap(
    isImageLocked: Boolean,
    isVideoUnlock: Boolean,
    inOnboarding: Boolean,
    showPopup: MutableState<Boolean>,
    onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit,
    chatModel: ItemChatHistoryModel.Image,
    url: String?,
    onImageClick: (ImageClickModel) -> Unit,
    showVideoGenerate: Boolean,
    videoHintAnimationPlayed: Boolean,
    onGenerateVideoClick: (String, String?, String?) -> Unit,
    markImageHintAnimationAsPlayed: (String) -> Unit,
) {
    detectTapGestures(
        onLongPress = {
            if (!isImageLocked && !inOnboarding) {
                showPopup.value = true
            }
        },
        onTap = {
            if (isImageLocked) {
                // The url check comes after this branch, so a locked image can be unlocked before
                // its address is known.
                onUnlockSingleImage(chatModel.remoteId, false, "", chatModel.isGreeting)
            } else {
                // This return ends only the current tap, and gesture detection continues.
                url ?: return@detectTapGestures
                if (isVideoUnlock) {
                    onImageClick(ImageClickModel.VideoPreview(chatModel.remoteId, !inOnboarding))
                } else {
                    val imgContent = chatModel.imgContent
                    // Example: with showVideoGenerate true and the hint not yet played, the tap
                    // goes to generation instead of preview.
                    if (showVideoGenerate && !videoHintAnimationPlayed) {
                        onGenerateVideoClick(
                            chatModel.remoteId,
                            imgContent?.mediaId,
                            imgContent?.videoSource,
                        )
                        // The key falls back to remoteId when imgContent or its mediaId is null.
                        // Later taps reach preview only if the caller passes the updated
                        // videoHintAnimationPlayed.
                        markImageHintAnimationAsPlayed(imgContent?.mediaId ?: chatModel.remoteId)
                    } else {
                        // This preview is reached when the hint has already played or generation
                        // is off. canGenerateVideo still reflects showVideoGenerate.
                        onImageClick(
                            ImageClickModel.ImagePreview(
                                imageUrl = url,
                                canGenerateVideo = showVideoGenerate,
                                messageId = chatModel.remoteId,
                                mediaId = imgContent?.mediaId,
                                videoSource = imgContent?.videoSource,
                                showFeedbacks = !inOnboarding,
                            ),
                        )
                    }
                }
            }
        },
    )
}

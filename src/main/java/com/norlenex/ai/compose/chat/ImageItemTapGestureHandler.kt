/*
 * Pointer-input handler for a chat image message that turns long presses and taps into callbacks,
 * chosen by lock, onboarding, URL and video flags fixed at construction. A long press only opens
 * the popup. A tap takes exactly one path: unlock a locked image, preview a video, start video
 * generation once, or preview the image.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

/** Long-press sets [showPopup]; tap unlocks, previews or starts video generation. */
private class ImageItemTapGestureHandler(
    private val isImageLocked: Boolean,
    private val inOnboarding: Boolean,
    private val showPopup: MutableState<Boolean>,
    private val onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit,
    private val chatModel: ItemChatHistoryModel.Image,
    private val url: String?,
    private val isVideoUnlock: Boolean,
    private val onImageClick: (ImageClickModel) -> Unit,
    private val showVideoGenerate: Boolean,
    private val videoHintAnimationPlayed: Boolean,
    private val onGenerateVideoClick: (String, String?, String?) -> Unit,
    private val markImageHintAnimationAsPlayed: (String) -> Unit,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { _ ->
                if (!isImageLocked && !inOnboarding) {
                    // The popup is blocked for locked images and during onboarding.
                    showPopup.value = true
                }
            },
            onTap = { _ ->
                if (isImageLocked) {
                    // Locked images always take the unlock path, ahead of the URL and video
                    // checks, with false and an empty string as fixed arguments.
                    onUnlockSingleImage(chatModel.remoteId, false, "", chatModel.isGreeting)
                } else if (url != null) {
                    // This branch runs only for a non-null url; with a null url a tap does
                    // nothing. Video-unlocked items open the video preview.
                    if (isVideoUnlock) {
                        onImageClick(ImageClickModel.VideoPreview(chatModel.remoteId, !inOnboarding))
                    } else {
                        // Generation replaces the preview only while the hint animation has not
                        // played; after it is marked, later taps fall through to the image
                        // preview.
                        if (showVideoGenerate && !videoHintAnimationPlayed) {
                            onGenerateVideoClick(
                                chatModel.remoteId,
                                chatModel.imgContent?.mediaId,
                                chatModel.imgContent?.videoSource
                            )
                            // The mark uses mediaId, falling back to remoteId when the image
                            // content or its mediaId is null.
                            markImageHintAnimationAsPlayed(chatModel.imgContent?.mediaId ?: chatModel.remoteId)
                        } else {
                            // The preview carries showVideoGenerate and the negated onboarding
                            // flag, the same last value the video preview receives.
                            onImageClick(
                                ImageClickModel.ImagePreview(
                                    url,
                                    showVideoGenerate,
                                    chatModel.remoteId,
                                    chatModel.imgContent?.mediaId,
                                    chatModel.imgContent?.videoSource,
                                    !inOnboarding
                                )
                            )
                        }
                    }
                }
            }
        )
    }
}

/*
 * Wraps ChatImageView in two composable lambdas that render a fixed bot image message, so the view
 * can be previewed without live chat data. Both build the message and intimacy values inline and
 * pass empty callbacks, so image taps and unlock requests do nothing. The creation time is read
 * from the system clock each time a lambda runs.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.user.export.model.UserLevel
import kotlin.time.Clock

/** Preview content for [ChatImageView]: one locked and one unlocked bot image. */
object ChatImageViewSingletons {
    /**
     * Locked variant: isLocked is true and intimacy sits at 10 of the 30 needed for the next
     * level, which is also the maximum, so the unlock state is shown with progress below its goal.
     */
    internal val previewImage1 = @Composable {
        ChatImageView(
            ItemChatHistoryModel.Image(
                id = "preview_image_1",
                dialogueId = "preview_dialogue",
                createTime = Clock.System.now(),
                speakerType = SpeakerType.BOT,
                isFailed = false,
                content = MediaContentModel(
                    0,
                    url = "https://picsum.photos/300/480"
                ),
                isBlurred = false,
                isLocked = true
            ),
            showTime = false,
            viewerLevel = UserLevel.C,
            isSelectMode = false,
            isSelected = false,
            intimacyValue = 10,
            nextLevelIntimacy = 30,
            maxIntimacy = 30,
            onImageClick = {},
            onUnlockClick = { _, _, _, _ -> }
        )
    }

    /**
     * Matches previewImage1 apart from its id and isLocked being false, so the two previews differ
     * only in lock state.
     */
    internal val previewImage2 = @Composable {
        ChatImageView(
            ItemChatHistoryModel.Image(
                id = "preview_image_2",
                dialogueId = "preview_dialogue",
                createTime = Clock.System.now(),
                speakerType = SpeakerType.BOT,
                isFailed = false,
                content = MediaContentModel(
                    0,
                    url = "https://picsum.photos/300/480"
                ),
                isBlurred = false,
                isLocked = false
            ),
            showTime = false,
            viewerLevel = UserLevel.C,
            isSelectMode = false,
            isSelected = false,
            intimacyValue = 10,
            nextLevelIntimacy = 30,
            maxIntimacy = 30,
            onImageClick = {},
            onUnlockClick = { _, _, _, _ -> }
        )
    }
}

/*
 * Renders one image message in a chat thread, choosing between a regular image bubble and a
 * moment-image layout based on the message model. For regular images, ImageItemContent loads the
 * picture with Coil. Depending on lock and video state, it overlays one of three things: a blurred
 * unlock prompt, a play icon, or a one-time video hint animation. A popup routes like and dislike
 * actions back to the caller, and a side button offers image-to-video generation. The image's load
 * state, kept in composition state, gates the extra controls below the picture, so they appear
 * only after the image has loaded. PlaceHolderImage covers the loading, error and pending states,
 * and the two previews render sample messages inside AppTheme.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.transformations
import com.norlenex.ai.comp.component.BlurTransformation
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.icons.iconpack.PlayingWithBg
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.imageHintMaskBrush
import com.norlenex.ai.comp.theme.imageUnlockMask
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.compose.chats.ChatPopup
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.user.export.model.UserLevel
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import com.norlenex.ai.resources.R

/**
 * Entry point for an image message. Every callback has a no-op default, so callers only pass the
 * ones they handle. The regular path and the moment path each receive only the parameters they
 * use. For example, unlockMomentCoin and onTrackMomentLoadFailed reach only the moment branch,
 * while userLevel, botUnlockImage and the animation markers reach only ImageItemContent.
 */
@Composable
fun ChatImageView(
    chatModel: ItemChatHistoryModel.Image,
    isMe: Boolean,
    userLevel: UserLevel,
    botIsMale: Boolean,
    botUnlockImage: Boolean,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    unlockMomentCoin: Int?,
    botAvatarUrl: String? = null,
    markAnimationPlayed: (remoteId: String) -> Unit = {},
    markImageHintAnimationAsPlayed: (remoteId: String) -> Unit = {},
    onImageClick: (model: ImageClickModel) -> Unit = {},
    onUnlockAllImage: () -> Unit = {},
    onUnlockSingleImage: (coin: String, isGreetingMessage: Boolean, messageId: String, isMomentImage: Boolean) -> Unit = {_, _, _, _->},
    onGenerateVideoClick: (chatId: String, imageId: String?, videoSources: String?) -> Unit = {_, _, _ ->},
    onDislikeClick: (messageId: String, contentUrl: String, contentType: ContentType, isConfirm: Boolean) -> Unit = { _, _, _, _ -> },
    onLikeClick: (messageId: String, contentUrl: String, contentType: ContentType, isConfirm: Boolean) -> Unit = { _, _, _, _ -> },
    onTrackMomentLoadFailed: (imageId: String) -> Unit = {},
    inOnboarding: Boolean = false,
    onOnboardingImagePlaced: ((Offset, IntSize) -> Unit)? = null,
) {
    Box(
        modifier = Modifier
    ) {
        // The isMomentImage flag alone picks the layout, so one composable can serve both message
        // kinds while the caller passes a single parameter set.
        if (!chatModel.isMomentImage) {
            // imgContent may be null; ImageItemContent accepts a nullable model and falls back to
            // a null URL in that case.
            val imgContent = chatModel.imgContent
            ImageItemContent(
                chatModel = chatModel,
                model = imgContent,
                isMe = isMe,
                userLevel = userLevel,
                botIsMale = botIsMale,
                botUnlockImage = botUnlockImage,
                unlockCoin = unlockCoin,
                unlockGreetingCoin = unlockGreetingCoin,
                markAnimationPlayed = markAnimationPlayed,
                markImageHintAnimationAsPlayed = markImageHintAnimationAsPlayed,
                onImageClick = onImageClick,
                onUnlockAllImage = onUnlockAllImage,
                onUnlockSingleImage = onUnlockSingleImage,
                onGenerateVideoClick = onGenerateVideoClick,
                onDislikeClick = onDislikeClick,
                onLikeClick = onLikeClick,
                inOnboarding = inOnboarding,
                onOnboardingImagePlaced = onOnboardingImagePlaced,
            )
        } else {
            ChatImageMomentContent(
                chatModel = chatModel,
                botIsMale = botIsMale,
                botAvatar = botAvatarUrl,
                unlockCoin = unlockMomentCoin,
                onUnlockSingleImage = onUnlockSingleImage,
                onImageClick = onImageClick,
                onDislikeClick = onDislikeClick,
                onLikeClick = onLikeClick,
                onTrackMomentLoadFailed = onTrackMomentLoadFailed,
                inOnboarding = inOnboarding,
                onOnboardingImagePlaced = onOnboardingImagePlaced,
            )
        }
    }
}

/**
 * Builds the regular image bubble. While the message is still waiting for a response or
 * generating, it shows only a pending placeholder. Otherwise it shows the popup, the image with
 * its overlay, an optional generate-video button, and an optional unlock-all button underneath.
 */
@Composable
private fun ImageItemContent(
    modifier: Modifier = Modifier,
    chatModel: ItemChatHistoryModel.Image,
    model: MediaContentModel?,
    isMe: Boolean,
    userLevel: UserLevel,
    botIsMale: Boolean,
    botUnlockImage: Boolean,
    unlockCoin: Int?,
    unlockGreetingCoin: Int?,
    markAnimationPlayed: (remoteId: String) -> Unit = {},
    markImageHintAnimationAsPlayed: (remoteId: String) -> Unit = {},
    onImageClick: (model: ImageClickModel) -> Unit = {},
    onUnlockAllImage: () -> Unit = {},
    onUnlockSingleImage: (coin: String, isGreetingMessage: Boolean, messageId: String, isMomentImage: Boolean) -> Unit = {_, _, _, _->},
    onGenerateVideoClick: (chatId: String, imageId: String?, videoSources: String?) -> Unit = {_, _, _ ->},
    onDislikeClick: (messageId: String, contentUrl: String, contentType: ContentType, isConfirm: Boolean) -> Unit = { _, _, _, _ -> },
    onLikeClick: (messageId: String, contentUrl: String, contentType: ContentType, isConfirm: Boolean) -> Unit = { _, _, _, _ -> },
    inOnboarding: Boolean = false,
    onOnboardingImagePlaced: ((Offset, IntSize) -> Unit)? = null,
) {
    // Coil's ImageRequest.Builder needs a Context, which is only used when the locked, blurred
    // request is built.
    val context = LocalContext.current
    Column(modifier) {
        // Both flags must be false before the real image is shown; either one being true sends the
        // message to the pending placeholder at the end.
        if (!chatModel.isWaitingResponse && !chatModel.isGenImg) {

            // showPopup is remembered state, so the pointer handler below reads its current value
            // through the delegate even though the handler is not keyed on it.
            var showPopup by remember { mutableStateOf(false) }
            val videoUnlock = chatModel.isVideoUnlock
            // imageLoaded starts false and becomes true only in Coil's success slot. It controls
            // whether the generate-video row and the unlock-all button are shown. It survives
            // recomposition but resets if this branch leaves composition.
            var imageLoaded by remember { mutableStateOf(false) }
            /// ==================== Popup View ====================
            val mediaType = model?.mediaType
            val isVideo = mediaType == ContentType.Video
            val videoHintAnimationPlayed = chatModel.videoHintAnimationPlayed
            // The image counts as locked only when neither the bot-wide unlock nor this message's
            // own unlock is set. If either is true, the image is shown unblurred and without the
            // unlock overlay.
            val locked = !botUnlockImage && !chatModel.isImgUnlock
            val url = model?.url
            // Closes the popup, then reports a dislike only when the model has a media type. The
            // reported URL is the video's mediaUrl only when the content is a video and the video
            // is unlocked; otherwise it is the image url. For example, with mediaType Video and
            // videoUnlock false, it sends model.url with ContentType.Image. The popup's flag is
            // passed on negated.
            val dislikePopupAction: (isConfirm: Boolean) -> Unit = { isConfirm ->
                showPopup = false
                if (mediaType != null) {
                    onDislikeClick(
                        /*messageId*/ chatModel.remoteId,
                        //contentUrl
                        if (mediaType == ContentType.Video && videoUnlock) model?.mediaUrl.orEmpty() else model?.url.orEmpty(),
                        //contentType
                        (if (videoUnlock) mediaType else null) ?: ContentType.Image,
                        //isConfirm
                        !isConfirm
                    )
                }
            }
            // Mirrors dislikePopupAction with the same URL and content-type rules, but calls
            // onLikeClick. It also closes the popup first and does nothing when mediaType is null.
            val likePopupAction: (isConfirm: Boolean) -> Unit = { isConfirm ->
                showPopup = false
                if (mediaType != null) {
                    onLikeClick(
                        /*messageId*/ chatModel.remoteId,
                        //contentUrl
                        if (mediaType == ContentType.Video && videoUnlock) model?.mediaUrl.orEmpty() else model?.url.orEmpty(),
                        //contentType
                        (if (videoUnlock) mediaType else null) ?: ContentType.Image,
                        //isConfirm
                        !isConfirm
                    )
                }
            }
            // For the sender's own messages, both actions are passed as null, so the popup gets no
            // like or dislike handlers for them.
            ChatPopup(
                visible = showPopup,
                onDismissRequest = {
                    showPopup = false
                },
                isMe = isMe,
                isLiked = chatModel.isLiked,
                isDisliked = chatModel.isDisliked,
                onLikeClick = if (isMe) null else likePopupAction,
                onDislikeClick = if (isMe) null else dislikePopupAction,
            )
            /// ==================== Content View ====================
            Row(
                Modifier
                    .height(if (inOnboarding) dimensionResource(R.dimen.sw_180dp) else dimensionResource(R.dimen.sw_160dp))
                    .semantics {
                        // The semantics label carries the remoteId, so each ready image can be
                        // told apart in the accessibility tree.
                        contentDescription = "Chat image ready ${chatModel.remoteId}"
                    }
                    .then(
                        if (onOnboardingImagePlaced != null) {
                            // This modifier is attached only when an onboarding callback exists.
                            // It reports the row's position in the root and its pixel size every
                            // time the layout is placed, so the caller may receive repeated calls.
                            Modifier.onGloballyPositioned { coordinates ->
                                onOnboardingImagePlaced(
                                    coordinates.positionInRoot(),
                                    coordinates.size,
                                )
                            }
                        } else {
                            // A plain Modifier here adds nothing, so rows outside onboarding skip
                            // position tracking entirely.
                            Modifier
                        },
                    ),
            ) {
                // A width parameter is appended only for URLs on one specific image host. For
                // example, a URL on that host ending in a.jpg becomes a.jpg?x-w=200, while any
                // other URL passes through unchanged.
                val realUrl = if (url != null)
                    url + if (url.contains("static.imagehost.example")) "?x-w=200" else ""
                else
                    null
                // Coil's subcompose variant is used so that the loading, success and error slots
                // can each place their own composables over the image.
                SubcomposeAsyncImage(
                    model = if (locked && realUrl != null) {
                        // The blur is applied only for locked images with a URL. Unlocked images
                        // pass the plain string to Coil, so no transformation runs for them.
                        ImageRequest.Builder(context)
                            .data(realUrl)
                            .transformations(BlurTransformation(radius = 16, sampling = 0.5f))
                            .build()
                    } else realUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = if (inOnboarding) dimensionResource(R.dimen.sw_115dp) else dimensionResource(R.dimen.sw_90dp),
                            height = if (inOnboarding) dimensionResource(R.dimen.sw_180dp) else dimensionResource(R.dimen.sw_160dp)
                        )
                        .pointerInput(locked, videoUnlock, inOnboarding, chatModel) {
                            // Each gesture is handled in turn: wait for the first down even if
                            // another handler already consumed it, then branch on whether the
                            // popup is open.
                            awaitEachGesture {
                                // requireUnconsumed = false lets this handler see presses that a
                                // parent or sibling already consumed.
                                awaitFirstDown(requireUnconsumed = false)
                                // With the popup closed, the gesture is treated as a tap, and only
                                // a completed up (not a cancellation) triggers any action.
                                if (!showPopup) {
                                    // waitForUpOrCancellation returns null when the gesture is
                                    // cancelled or moves out of bounds, so a drag that leaves the
                                    // image does nothing. A press held past the long-press timeout
                                    // opens the like/dislike popup instead, except on a locked
                                    // image or during onboarding, which wait for the up as before.
                                    val up: PointerInputChange? = try {
                                        withTimeout(viewConfiguration.longPressTimeoutMillis) { waitForUpOrCancellation() }
                                    } catch (_: PointerEventTimeoutCancellationException) {
                                        if (!locked && !inOnboarding) { showPopup = true; null } else waitForUpOrCancellation()
                                    }
                                    if (up != null) {
                                        // Branch order matters. A locked image outside onboarding
                                        // ignores the tap. During onboarding, the up is consumed
                                        // and nothing opens, whether or not the image is locked.
                                        // Only the remaining case reports a click. For example,
                                        // locked = true with inOnboarding = true takes the second
                                        // branch.
                                        when {
                                            locked && !inOnboarding -> Unit
                                            // Consuming the up stops handlers further up the tree
                                            // from acting on this tap during onboarding.
                                            inOnboarding -> up.consume()
                                            else -> onImageClick(if (videoUnlock && mediaType == ContentType.Video) ImageClickModel.VideoPreview(chatModel.remoteId) else ImageClickModel.ImagePreview(
                                                messageId = chatModel.remoteId,
                                                imageUrl = url.orEmpty(),
                                                mediaId = chatModel.imgContent?.mediaId, videoSource = chatModel.imgContent?.videoSource
                                            ))
                                        }
                                    }
                                } else {
                                    // While the popup is open, every change is consumed until no
                                    // pointer is pressed, so the whole gesture is swallowed and no
                                    // tap reaches the image or its parents.
                                    do {
                                        val event = awaitPointerEvent()
                                        event.changes.forEach { it.consume() }
                                    } while (event.changes.any { it.pressed })
                                }
                            }
                        }
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                    loading = {
                        PlaceHolderImage(
                            Modifier.size(
                                width = if (inOnboarding) dimensionResource(R.dimen.sw_115dp) else dimensionResource(R.dimen.sw_90dp),
                                height = if (inOnboarding) dimensionResource(R.dimen.sw_180dp) else dimensionResource(R.dimen.sw_160dp)
                            ),
                            botIsMale,
                            true
                        )
                    },
                    success = {
                        imageLoaded = true
                        if (locked) {
                            // The success slot sets imageLoaded first. The branches below are
                            // mutually exclusive and tried in order: locked, unlocked video, video
                            // whose hint has not played yet, and plain image.
                            SubcomposeAsyncImageContent()
                            // Greeting messages use their own unlock price. Either price can be
                            // null, and a null passes through to CoinContainerLite as a null Long.
                            val coin = if (chatModel.isGreeting) {
                                unlockGreetingCoin
                            } else {
                                unlockCoin
                            }

                            // This mask covers the whole image with the same 8dp corner radius, so
                            // the blurred picture stays visible underneath the unlock prompt.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .background(
                                        MaterialTheme.colorScheme.imageUnlockMask,
                                        RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                    )
                            ) {

                                // The coin badge is hidden during onboarding, leaving only the
                                // Unlock label on the mask.
                                if (!inOnboarding) {
                                    Box(
                                        Modifier
                                            .padding(dimensionResource(R.dimen.sw_4dp))
                                            .align(Alignment.TopEnd)
                                            .background(
                                                MaterialTheme.colorScheme.onGradientButton.copy(.1f),
                                                CircleShape
                                            )
                                            .padding(
                                                horizontal = dimensionResource(R.dimen.sw_6dp),
                                                vertical = dimensionResource(R.dimen.sw_3dp),
                                            )
                                    ) {
                                        // The Int price is widened to Long because
                                        // CoinContainerLite takes a nullable Long.
                                        CoinContainerLite(
                                            currentCoins = coin?.toLong(),
                                            fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                                            imageSize = dimensionResource(R.dimen.sw_10dp),
                                            overrideTextColor = MaterialTheme.colorScheme.memberLiteGolden
                                        )
                                    }
                                }

                                // The minimum width and height keep the Unlock pill from
                                // collapsing when the label shrinks. The outer padding offsets the
                                // pill from the image's bottom edge before its background is
                                // drawn.
                                Box(
                                    Modifier
                                        .heightIn(min = dimensionResource(R.dimen.sw_24dp))
                                        .widthIn(min = dimensionResource(R.dimen.sw_75dp))
                                        .align(Alignment.BottomCenter)
                                        .padding(dimensionResource(R.dimen.sw_8dp))
                                        .background(
                                            MaterialTheme.colorScheme.gradientMember,
                                            CircleShape
                                        )
                                        .padding(
                                            horizontal = dimensionResource(R.dimen.sw_8dp),
                                            vertical = dimensionResource(R.dimen.sw_4dp),
                                        )
                                ) {
                                    // The font shrinks from the 12sp base down to 8sp at most, so
                                    // the label stays on one line in narrow bubbles.
                                    AutoResizeText(
                                        text = stringResource(R.string.unlock),
                                        maxFontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                        minFontSize = dimensionResource(R.dimen.sw_8sp).value.sp,
                                        modifier = Modifier.align(Alignment.Center),
                                        maxLines = 1,
                                        style = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.onGradientButton,
                                            textAlign = TextAlign.Center
                                        )
                                    )
                                }
                            }


                        } else if (videoUnlock) {
                            // An unlocked video is shown as its cover image with a centered play
                            // icon. Color.Unspecified keeps the icon's own colours instead of
                            // tinting it.
                            SubcomposeAsyncImageContent()
                            Box(
                                modifier = Modifier.matchParentSize()
                            ) {
                                Icon(
                                    imageVector = IconPack.PlayingWithBg,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.sw_36dp))
                                        .align(Alignment.Center),
                                    tint = Color.Unspecified
                                )
                            }

                        } else if (isVideo &&
                                   videoHintAnimationPlayed.not()
                        ) {
                            // A video that is still locked and whose hint has not played yet gets
                            // a hint overlay. Once videoHintAnimationPlayed turns true, it falls
                            // through to the plain image.
                            SubcomposeAsyncImageContent()

                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                            ) {
                                // The hint animation plays its bundled asset three times and then
                                // stops. The tint under the text is drawn separately below.
                                PAGAnimation(
                                    spec = PAGCompositionSpec.Asset("anim_video_unlock_hint.pag"),
                                    modifier = Modifier.fillMaxSize(),
                                    iterations = 3,
                                )

                                // Two equal weights split the column, so the gradient brush covers
                                // only the lower half of the image, where the hint text sits.
                                Column(modifier = Modifier.matchParentSize()) {
                                    Spacer(Modifier.weight(1f))
                                    Box(
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f)
                                            .background(MaterialTheme.colorScheme.imageHintMaskBrush)
                                    )
                                }

                                // The hint text is pinned to the bottom centre over the gradient
                                // and padded 8dp from the edges.
                                AppThemeText(
                                    text = stringResource(R.string.chat_video_hint_message),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.BottomCenter)
                                        .padding(dimensionResource(R.dimen.sw_8dp)),
                                    color = Color.White,
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    textAlign = TextAlign.Center
                                )

                            }

                        } else {
                            // Plain success case: an unlocked image with no video state shows just
                            // the loaded picture.
                            SubcomposeAsyncImageContent()
                        }
                    },
                    error = {
                        PlaceHolderImage(
                            Modifier.size(
                                width = if (inOnboarding) dimensionResource(R.dimen.sw_115dp) else dimensionResource(R.dimen.sw_90dp),
                                height = if (inOnboarding) dimensionResource(R.dimen.sw_180dp) else dimensionResource(R.dimen.sw_160dp)
                            ),
                            botIsMale,
                            false
                        )
                    },
                    contentScale = ContentScale.Crop,
                )

                // The generate-video control appears only for locked videos, and only after the
                // image has loaded. It sits to the right of the image inside the same row.
                if (isVideo &&
                    videoUnlock.not() &&
                    imageLoaded
                ) {
                    // This flag is the key of the effect below, so a change in it restarts the
                    // animation sequence from the beginning.
                    val shouldShowVideoAnimation = chatModel.shouldShowVideoAnimation
                    var textVisible by remember { mutableStateOf(false) }
                    var pagIsPlaying by remember { mutableStateOf(false) }
                    // When the flag is true, the sequence runs as follows. The animation and text
                    // turn on, the animation pauses after 10ms, the text hides after 1s, and after
                    // another 400ms the animation resumes and the message is marked as played. The
                    // total is about 1.41s. If the effect is cancelled before the end,
                    // markAnimationPlayed is never called. When the flag is false, the text stays
                    // hidden and the animation plays.
                    LaunchedEffect(shouldShowVideoAnimation) {
                        if (shouldShowVideoAnimation) {
                            pagIsPlaying = true
                            textVisible = true

                            delay(10.milliseconds)
                            pagIsPlaying = false

                            // The text stays visible for one second before hiding.
                            // animateContentSize then shrinks the row over its 400ms tween.
                            delay(1.seconds)
                            textVisible = false

                            // This 400ms wait matches the tween(400) used for the row's size
                            // animation, so the animation resumes after the row has finished
                            // shrinking.
                            delay(400.milliseconds)
                            pagIsPlaying = true

                            // Marking the message as played lets the caller turn
                            // shouldShowVideoAnimation off, so the expanded label is not shown
                            // again for this message.
                            markAnimationPlayed(chatModel.remoteId)
                        } else {
                            textVisible = false
                            pagIsPlaying = true
                        }
                    }

                    // Clip is applied before background so the black fill follows the 8dp corners.
                    // animateContentSize smooths the width change when the label text appears or
                    // disappears.
                    Row(
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.sw_4dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_30dp))
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .background(Color.Black.copy(alpha = 0.8f))
                            .clickable {
                                // The request carries the message's remoteId plus the media id and
                                // video source from imgContent. The last two are null when
                                // imgContent is null.
                                onGenerateVideoClick(
                                    chatModel.remoteId,
                                    chatModel.imgContent?.mediaId,
                                    chatModel.imgContent?.videoSource,
                                )
                                // Every tap on the row also marks the image hint as played,
                                // whether or not the caller acts on the generate request.
                                markImageHintAnimationAsPlayed(chatModel.remoteId)
                            }
                            .animateContentSize(tween(400)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A fixed 30dp box keeps the icon animation the same size whether or not
                        // the label beside it is visible.
                        Box(
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_30dp))
                        ) {
                            PAGAnimation(
                                spec = PAGCompositionSpec.Asset("anim_image_to_video.pag"),
                                modifier = Modifier.fillMaxSize(),
                                isPlaying = pagIsPlaying,
                            )
                        }

                        // The label exists only while textVisible is true. Its removal is what
                        // shrinks the row during the animation sequence.
                        if (textVisible) {
                            Text(
                                text = stringResource(R.string.image_to_video_function_name),
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .padding(
                                        start = dimensionResource(R.dimen.sw_8dp),
                                        end = dimensionResource(R.dimen.sw_12dp)
                                    )
                                    .padding(vertical = dimensionResource(R.dimen.sw_8dp)),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = Color.White,
                                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                    lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                                )
                            )
                        }
                    }
                }
            }

            // ==================== Unlock All ====================
            if (!botUnlockImage &&
                userLevel < UserLevel.D &&
                imageLoaded &&
                !chatModel.isGreeting &&
                !inOnboarding
            ) {
                // A 4dp gap separates the unlock-all button from the image row above it.
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                // The button appears only when all of these hold: images are not unlocked
                // bot-wide, userLevel is below UserLevel.D, the image has loaded, the message is
                // not a greeting, and onboarding is off.
                UnlockAllImageButton(onUnlockAllImage)
            }


        } else {
            // Pending state. It always uses the non-onboarding 90x160 size and the default loading
            // spinner, and its semantics label uses chatModel.id rather than remoteId.
            PlaceHolderImage(
                Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_90dp),
                        height = dimensionResource(R.dimen.sw_160dp)
                    )
                    .semantics {
                        // A pending message is labelled with its id because the remote id may not
                        // be meaningful yet. This label lets tests tell pending images from ready
                        // ones.
                        contentDescription = "Chat image pending ${chatModel.id}"
                    },
                botIsMale,
            )
        }
    }
}


/**
 * Shared placeholder used for loading, error and pending images. It draws a bot-dependent
 * background, a tint layer, and an optional spinner, all clipped to 8dp corners.
 */
@Composable
fun PlaceHolderImage(
    modifier: Modifier = Modifier,
    botIsMale: Boolean,
    showLoading: Boolean = true,
) {
    // The caller's modifier is applied first and the clip last, so the caller's size is kept and
    // the rounded corners still cut every layer inside.
    Box(
        modifier = modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
    ) {
        // botIsMale selects between two bundled background drawables. The image is cropped and
        // aligned to the top, so the upper part stays visible at any aspect ratio.
        Image(
            painter = painterResource(
                if (botIsMale) R.drawable.bg_chat_page_back_male
                else R.drawable.bg_chat_page_back_default
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )

        // A fixed translucent colour layer covers the background image and dims it so the spinner
        // stands out.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x999B9AAF))
        )

        // The error slot passes false here, so a failed load shows a still placeholder, while
        // loading and pending states show the spinner.
        if (showLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_16dp))
                    .align(Alignment.Center),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = dimensionResource(R.dimen.sw_2dp)
            )
        }
    }
}


/**
 * Small pill button that asks the caller to unlock every image. It has no state of its own and
 * only forwards the click.
 */
@Composable
private fun UnlockAllImageButton(onUnlockAllImage: () -> Unit) {
    // The clip comes before clickable so the ripple stays inside the rounded shape. The padding
    // comes after clickable, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.blackMask, RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .clickable {
                // The button carries no arguments in its callback, so the caller decides which
                // images are unlocked.
                onUnlockAllImage()
            }
            .padding(vertical = dimensionResource(R.dimen.sw_4dp))
            .padding(start = dimensionResource(R.dimen.sw_8dp), end = dimensionResource(R.dimen.sw_4dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text and arrow share the onBlackMask colour so they stay readable on the dark pill
        // background.
        AppThemeText(
            text = stringResource(R.string.chat_unlock_all_photos),
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onBlackMask
            ),
        )
        // The 2dp inner padding shrinks the drawn arrow inside its 16dp box.
        Icon(
            imageVector = IconPack.ArrowRight,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_16dp))
                .padding(dimensionResource(R.dimen.sw_2dp)),
            tint = MaterialTheme.colorScheme.onBlackMask
        )
    }
}

/**
 * Preview that renders the image mock message through ChatVideoView with positional arguments
 * inside the app theme.
 */
@ThemePreviews
@Composable
private fun ChatImageView_UnlockedPreview() {
    // AppTheme supplies the colour scheme extensions, such as imageUnlockMask and gradientMember,
    // that the chat composables read.
    AppTheme {
        ChatImageView(
            ItemChatHistoryModel.Image(),
            false,
            UserLevel.E,
            true,
            false,
            null,
            null,
            null,
            null,
        )
    }
}

/**
 * Preview of ChatImageView with the video mock message, botUnlockImage false and all three unlock
 * prices null. It relies on defaults for every callback.
 */
@ThemePreviews
@Composable
private fun ChatImageView_LockedPreview() {
    // The positional arguments map in order to chatModel, isMe, userLevel, botIsMale,
    // botUnlockImage, unlockCoin, unlockGreetingCoin and unlockMomentCoin.
    AppTheme {
        ChatImageView(
            ItemChatHistoryModel.Image(),
            false,
            UserLevel.E,
            true,
            false,
            null,
            null,
            null
        )
    }
}

/*
 * Draws one chat "moment" card for an image message: a backdrop of stacked, tilted panels, a
 * thumbnail slot on the left, caption text or an Unlock button on the right, and decorative marks
 * on the right edge. The message model picks the thumbnail's state. A finished image is shown
 * blurred with a coin badge while locked, or plain once unlocked; it opens a like/dislike popup on
 * long-press and a preview on tap. The slot shows a compact placeholder when generation runs again
 * after an image had loaded, or a blurred bot avatar while waiting for a reply. Every user action
 * leaves through the callback parameters, so the only state held here is popup visibility and
 * whether an image has finished loading.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.transformations
import com.norlenex.ai.comp.component.BlurTransformation
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ShiningStar
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.gradientMomentImageBackground
import com.norlenex.ai.comp.theme.imageUnlockMask
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.data.model.ImageClickModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chats.ChatPopup
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.resources.R

/**
 * Callback argument order matters to callers. onUnlockSingleImage gets (remoteId, true, content,
 * false). Like and dislike get (remoteId, image url or "", ContentType.Image, the negation of the
 * popup's current selection). onOnboardingImagePlaced gets the card's root position and pixel
 * size. When inOnboarding is true, both tap and long-press on the thumbnail are ignored.
 */
@Composable
fun ChatImageMomentContent(
    chatModel: ItemChatHistoryModel.Image,
    botIsMale: Boolean = false,
    botAvatar: String? = null,
    unlockCoin: Int? = null,
    onUnlockSingleImage: (String, Boolean, String, Boolean) -> Unit = { _, _, _, _ -> },
    onImageClick: (ImageClickModel) -> Unit = { },
    onDislikeClick: (String, String, ContentType, Boolean) -> Unit = { _, _, _, _ -> },
    onLikeClick: (String, String, ContentType, Boolean) -> Unit = { _, _, _, _ -> },
    onTrackMomentLoadFailed: (String) -> Unit = { _ -> },
    inOnboarding: Boolean = false,
    onOnboardingImagePlaced: ((Offset, IntSize) -> Unit)? = null,
) {
    // The context is needed only to build the Coil ImageRequest objects for the blurred image and
    // the blurred avatar.
    val context = LocalContext.current
    val density = LocalDensity.current

    val imgContent = chatModel.imgContent
    // This is null when the message has no image content. In that case the like and dislike
    // callbacks send "" and tap-to-preview does nothing.
    val imgUrl = imgContent?.url
    val imgUnlock = chatModel.isImgUnlock
    // This is the inverse of imgUnlock under a second name. It keys the gesture handler and
    // chooses between the masked and the plain success rendering.
    val blurImage = !imgUnlock

    // The card takes 87% of the available width, and the clip trims the rotated decoration panels
    // below to its rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.87f)
            .clip(RoundedCornerShape(R.dimen.sw_8dp.asDp))
            .background(MaterialTheme.colorScheme.gradientMomentImageBackground)
            .then(if (onOnboardingImagePlaced != null) {
                // This modifier is attached only when a placement callback is supplied. It reports
                // after layout and again whenever the card's position or size changes, so the
                // callback can run many times.
                Modifier.onGloballyPositioned { coords ->
                    onOnboardingImagePlaced(coords.positionInRoot(), coords.size)
                }
            } else Modifier)
    ) {
        // This is the back panel of the tilted stack. matchParentSize lets it follow the card's
        // size without taking part in measuring it, so the Row alone sets the card height.
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(R.dimen.sw_10dp.asDp)
                .rotate(2f)
                .background(
                    MaterialTheme.colorScheme.backgroundDarkMain.copy(alpha = 0.4f),
                    RoundedCornerShape(R.dimen.sw_6dp.asDp)
                )
        )
        // This is the front panel, tilted the opposite way (-2° against +2°) and raised 2dp. It is
        // drawn after the back panel, so its 90% dark fill and brand border cover it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .offset(y = -R.dimen.sw_2dp.asDp)
                .padding(horizontal = R.dimen.sw_10dp.asDp, vertical = R.dimen.sw_8dp.asDp)
                .rotate(-2f)
                .background(
                    MaterialTheme.colorScheme.backgroundDarkMain.copy(alpha = 0.9f),
                    RoundedCornerShape(R.dimen.sw_6dp.asDp)
                )
                .border(1.dp, MaterialTheme.colorScheme.brandColor, RoundedCornerShape(R.dimen.sw_6dp.asDp))
        )
        // These two translucent cards fan out behind the thumbnail. They share one size but differ
        // in start padding (60 vs 48), vertical offset and rotation (12° vs 6°), so they read as a
        // loose stack.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = R.dimen.sw_60dp.asDp)
                .size(R.dimen.sw_100dp.asDp, R.dimen.sw_134dp.asDp)
                .rotate(12f)
                .background(
                    MaterialTheme.colorScheme.brandColor.copy(alpha = 0.2f),
                    RoundedCornerShape(R.dimen.sw_6dp.asDp)
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(y = -R.dimen.sw_8dp.asDp)
                .padding(start = R.dimen.sw_48dp.asDp)
                .size(R.dimen.sw_100dp.asDp, R.dimen.sw_134dp.asDp)
                .rotate(6f)
                .background(
                    MaterialTheme.colorScheme.brandColor.copy(alpha = 0.2f),
                    RoundedCornerShape(R.dimen.sw_6dp.asDp)
                )
        )
        // IntrinsicSize.Min makes the row's height depend on its children. The thumbnail's fixed
        // 156dp height keeps it from collapsing, and the caption can bottom-align inside that
        // height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(horizontal = R.dimen.sw_16dp.asDp, vertical = R.dimen.sw_14dp.asDp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This flag is true while a reply is pending or an image is being generated. It
            // chooses the thumbnail branch, gates the Unlock column and picks the fallback
            // caption.
            val isLoading = chatModel.isWaitingResponse || chatModel.isGenImg
            Box(
                modifier = Modifier.size(R.dimen.sw_118dp.asDp, R.dimen.sw_156dp.asDp)
            ) {
                // This state is remembered outside the isLoading branches, so it survives a switch
                // from the image branch to a loading branch. The success slot sets it to true, and
                // the compact-placeholder branch below reads it.
                var imageLoaded by remember { mutableStateOf(false) }
                if (!isLoading) {
                    // This state belongs to the non-loading branch, so the popup state is dropped
                    // whenever loading starts.
                    var showPopup by remember { mutableStateOf(false) }
                    // Copy is turned off by passing null. Each like or dislike closes the popup
                    // and sends the negation of the current selection; for example, an
                    // already-liked image sends false for the like.
                    ChatPopup(
                        visible = showPopup,
                        onDismissRequest = { showPopup = false },
                        onCopyClick = null,
                        isLiked = chatModel.isLiked,
                        isDisliked = chatModel.isDisliked,
                        onLikeClick = { selected ->
                            showPopup = false
                            onLikeClick(chatModel.remoteId, imgContent?.url ?: "", ContentType.Image, !selected)
                        },
                        onDislikeClick = { selected ->
                            showPopup = false
                            onDislikeClick(chatModel.remoteId, imgContent?.url ?: "", ContentType.Image, !selected)
                        },
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                1.dp,
                                MaterialTheme.colorScheme.brandColor.copy(alpha = 0.4f),
                                RoundedCornerShape(R.dimen.sw_8dp.asDp)
                            )
                    ) {
                        // Ask the image CDN for a 200px-wide variant
                        val imageUrl = imgUrl?.let {
                            it + if (it.contains("media.sample-app.example")) "?x-w=200" else ""
                        }
                        // A locked image with a URL is loaded through a request that applies
                        // BlurTransformation, so the blur is part of the decoded bitmap itself.
                        // Otherwise the plain string, or null, is passed straight to Coil.
                        // Changing the unlock state changes the model, which makes the image load
                        // again.
                        val model: Any? = if (!imgUnlock && imageUrl != null) {
                            ImageRequest.Builder(context)
                                .data(imageUrl)
                                .transformations(BlurTransformation(16, 0.5f))
                                .build()
                        } else {
                            imageUrl
                        }
                        SubcomposeAsyncImage(
                            model = model,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .pointerInput(blurImage, inOnboarding, chatModel) {
                                    // Long-press opens the popup only for unlocked images outside
                                    // onboarding. A tap opens the preview even for a locked image,
                                    // as long as a URL exists.
                                    detectTapGestures(
                                        onLongPress = {
                                            if (!blurImage && !inOnboarding) showPopup = true
                                        },
                                        onTap = {
                                            if (!inOnboarding && imgUrl != null) {
                                                // The preview gets the original imgUrl, not the
                                                // width-limited imageUrl, along with the message id
                                                // and the optional media id and video source.
                                                onImageClick(
                                                    ImageClickModel.ImagePreview(
                                                        imageUrl = imgUrl,
                                                        messageId = chatModel.remoteId,
                                                        mediaId = imgContent?.mediaId,
                                                        videoSource = imgContent?.videoSource
                                                    )
                                                )
                                            }
                                        }
                                    )
                                }
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                            loading = {
                                PlaceHolderImage(Modifier.fillMaxSize(), botIsMale, true)
                            },
                            success = {
                                imageLoaded = true
                                if (blurImage) {
                                    // The blurred bitmap is drawn first, then a full-size mask
                                    // above it, so the coin badge sits on top of both.
                                    SubcomposeAsyncImageContent()
                                    Box(
                                        modifier = Modifier
                                            .matchParentSize()
                                            .background(
                                                MaterialTheme.colorScheme.imageUnlockMask,
                                                RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                            )
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .padding(dimensionResource(R.dimen.sw_4dp))
                                                .align(Alignment.TopEnd)
                                                .background(
                                                    MaterialTheme.colorScheme.onGradientButton.copy(alpha = 0.1f),
                                                    CircleShape
                                                )
                                                .padding(
                                                    horizontal = dimensionResource(R.dimen.sw_6dp),
                                                    vertical = dimensionResource(R.dimen.sw_3dp)
                                                )
                                        ) {
                                            // A null unlockCoin is passed through as a null coin
                                            // count and is not replaced with zero.
                                            CoinContainerLite(
                                                currentCoins = unlockCoin?.toLong(),
                                                imageSize = dimensionResource(R.dimen.sw_10dp),
                                                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                                                overrideTextColor = MaterialTheme.colorScheme.memberLiteGolden,
                                            )
                                        }
                                    }
                                } else {
                                    SubcomposeAsyncImageContent()
                                }
                            },
                            error = {
                                LaunchedEffect(Unit) {
                                    // LaunchedEffect(Unit) reports the failure once each time the
                                    // error slot enters the composition, not on every
                                    // recomposition.
                                    onTrackMomentLoadFailed(chatModel.remoteId)
                                }
                                PlaceHolderImage(Modifier.fillMaxSize(), botIsMale, false)
                            },
                            alignment = Alignment.TopCenter,
                            contentScale = ContentScale.Crop,
                        )
                    }
                } else if (!chatModel.isWaitingResponse && imageLoaded) {
                    // This branch is reached only while generating (not waiting) after an earlier
                    // load succeeded. A 90×160 placeholder is shown in place of the blurred
                    // avatar.
                    PlaceHolderImage(
                        Modifier.size(dimensionResource(R.dimen.sw_90dp), dimensionResource(R.dimen.sw_160dp)),
                        botIsMale
                    )
                } else {
                    // Ask the image CDN for a 200px-wide variant
                    val avatarUrl = botAvatar?.let {
                        // The bot avatar gets the same width rule. It may be null when no avatar
                        // was given, and it is always loaded blurred, whatever the unlock state.
                        it + if (it.contains("media.sample-app.example")) "?x-w=200" else ""
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                1.dp,
                                MaterialTheme.colorScheme.brandColor.copy(alpha = 0.4f),
                                RoundedCornerShape(R.dimen.sw_8dp.asDp)
                            )
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    ) {
                        // The loading and error slots draw the same placeholder, with the third
                        // argument set to true and false respectively.
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(avatarUrl)
                                .transformations(BlurTransformation(16, 0.5f))
                                .build(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            loading = {
                                PlaceHolderImage(Modifier.fillMaxSize(), botIsMale, true)
                            },
                            error = {
                                PlaceHolderImage(Modifier.fillMaxSize(), botIsMale, false)
                            },
                            alignment = Alignment.TopCenter,
                            contentScale = ContentScale.Crop,
                        )
                        // A mask and a placeholder are drawn over the blurred avatar. Whichever
                        // avatar state Coil reaches, the slot still shows the placeholder on top.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    MaterialTheme.colorScheme.imageUnlockMask,
                                    RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                                )
                        ) {
                            PlaceHolderImage(Modifier.fillMaxSize(), botIsMale, true)
                        }
                    }
                }
            }
            // The Unlock column appears only when the image is locked and nothing is loading.
            // Every other case falls through to a single caption.
            if (!imgUnlock && !isLoading) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .padding(start = R.dimen.sw_16dp.asDp, bottom = R.dimen.sw_16dp.asDp),
                    verticalArrangement = Arrangement.Center
                ) {
                    AutoResizeText(
                        text = chatModel.content.ifEmpty { stringResource(R.string.moment_image_loaded) },
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontTitleLight,
                            textAlign = TextAlign.Center
                        ),
                        maxFontSize = R.dimen.sw_14sp.asSp,
                        minFontSize = R.dimen.sw_10sp.asSp,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(Alignment.Bottom),
                        maxLines = 4,
                    )
                    // This is the pill-shaped Unlock button. Its click goes through
                    // debounceInteraction and passes the message id and text to
                    // onUnlockSingleImage.
                    Box(
                        modifier = Modifier
                            .padding(top = R.dimen.sw_16dp.asDp)
                            .height(R.dimen.sw_24dp.asDp)
                            .width(R.dimen.sw_100dp.asDp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.brandColor)
                            .clickable(
                                onClick = debounceInteraction {
                                    onUnlockSingleImage(chatModel.remoteId, true, chatModel.content, false)
                                }
                            )
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center
                    ) {
                        AutoResizeText(
                            text = stringResource(R.string.unlock),
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.fontTitleLight,
                                textAlign = TextAlign.Center,
                                lineHeight = R.dimen.sw_12sp.asSp
                            ),
                            maxFontSize = R.dimen.sw_12sp.asSp,
                            minFontSize = R.dimen.sw_10sp.asSp,
                            maxLines = 1,
                        )
                    }
                }
            } else {
                // An empty message text falls back to the loading or loaded string depending on
                // isLoading. A locked image reaches this branch only while loading and gets 4
                // lines; an unlocked one gets 6.
                AutoResizeText(
                    text = chatModel.content.ifEmpty {
                        stringResource(if (isLoading) R.string.moment_image_loading else R.string.moment_image_loaded)
                    },
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        textAlign = TextAlign.Center
                    ),
                    maxFontSize = R.dimen.sw_14sp.asSp,
                    minFontSize = R.dimen.sw_10sp.asSp,
                    maxLines = if (!imgUnlock) 4 else 6,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.Bottom),
                )
            }
        }
        // The two corner-mark images sit at the card's top-end, 4dp apart, above everything drawn
        // earlier in the outer Box.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(R.dimen.sw_4dp.asDp)
        ) {
            Image(
                painter = painterResource(R.drawable.stub_moment_corner_mark_2),
                contentDescription = null,
                modifier = Modifier.size(R.dimen.sw_20dp.asDp, R.dimen.sw_18dp.asDp)
            )
            Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
            Image(
                painter = painterResource(R.drawable.stub_moment_corner_mark_1),
                contentDescription = null,
                modifier = Modifier.size(R.dimen.sw_78dp.asDp, R.dimen.sw_30dp.asDp)
            )
        }
        // The star is placed at the card's right edge, vertically centred, and tinted with the
        // intimacy colour.
        Icon(
            imageVector = IconPack.ShiningStar,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.intimacyPrimary,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = R.dimen.sw_4dp.asDp, top = R.dimen.sw_7dp.asDp)
                .size(R.dimen.sw_12dp.asDp, R.dimen.sw_14dp.asDp)
        )
    }
}

@ThemePreviews
@Composable
private fun ChatImageMomentContentPreview() {

    AppTheme {
        // The preview renders the card with a default-constructed Image model and every other
        // parameter left at its default.
        ChatImageMomentContent(chatModel = ItemChatHistoryModel.Image())

    }
}

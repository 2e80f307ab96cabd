/*
 * Shows a bot's full introduction in an edge-to-edge dialog that plays an entrance animation once.
 * The outer composable skips the dialog when the intro text is null or empty, and otherwise hosts
 * the content composable. The content stacks layers in one Box: the avatar image (optionally
 * covered by a chat background), a top gradient bar, a mask column whose top spacer height
 * animates, a title animation, and a scrollable text column faded at its bottom edge. A layout
 * callback records the usable content height, and a single launched effect waits for that height
 * before running parallel coroutines that drive Animatable values read during composition and
 * drawing.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.animate.rememberAnimatableDp
import com.norlenex.ai.comp.component.CustomMarkdownText
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.style.chatBotTextStyle
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.markBackReversedGroundBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.primaryLite
import com.norlenex.ai.resources.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FullIntroPreviewDialog(
    fullIntro: String?,
    onDismissRequest: () -> Unit,
    botName: String?,
    avatarUrl: String?,
    botIsMale: Boolean,
    chatBackground: String?
) {
    // Returns before creating the Dialog when there is no text, so an empty intro shows nothing at
    // all.
    if (fullIntro.isNullOrEmpty()) return
    // Turning off decorFitsSystemWindows and the platform default width lets the dialog span the
    // whole screen behind the system bars, which is why the content reads status and navigation
    // insets itself.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            decorFitsSystemWindows = false,
            usePlatformDefaultWidth = false,
        )
    ) {
        FullIntroPreviewDialogContent(
            fullIntro = fullIntro,
            onDismissRequest = onDismissRequest,
            botName = botName,
            avatarUrl = avatarUrl,
            botIsMale = botIsMale,
            chatBackground = chatBackground
        )
    }
}

@Composable
fun FullIntroPreviewDialogContent(
    fullIntro: String,
    onDismissRequest: () -> Unit,
    botName: String?,
    avatarUrl: String?,
    botIsMale: Boolean,
    chatBackground: String?
) {
    val density = LocalDensity.current
    // Height of the area between the top bar and the navigation bar. It stays 0.dp until the first
    // layout pass, and both the animation effect and the fade gradient depend on it.
    val contentFullHeight = remember { mutableStateOf(0.dp) }
    // The spacer above the title grows from 0 to 24dp, the title-to-intro gap shrinks from sw_26dp
    // to sw_16dp, and the mask spacer starts at sw_160dp.
    val animatedTopSpaceHeight = rememberAnimatableDp(0.dp)
    val animatedSpaceTitleHeight = rememberAnimatableDp(dimensionResource(R.dimen.sw_26dp))
    val titleTargetHeight = dimensionResource(R.dimen.sw_16dp)
    val animatedHoverTopHeight = rememberAnimatableDp(dimensionResource(R.dimen.sw_160dp))

    val topBarHeight = dimensionResource(R.dimen.sw_48dp)
    val statusPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val navigationPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    val avatarScaleAnimatable = remember {
        Animatable(1f)
    }
    val closeIconAlphaAnimatable = remember {
        Animatable(0f)
    }
    val titleAlphaAnimatable = remember {
        Animatable(0f)
    }
    val introAlphaAnimatable = remember {
        Animatable(0f)
    }
    // Moves the avatar up by half of the height it loses while scaling. At scale 1 the offset is
    // 0; with a 600dp content height and scale 0.5 it is 600 * (0.5 - 1) / 2 = -150dp.
    val avatarOffset = contentFullHeight.value * (avatarScaleAnimatable.value - 1f) / 2

    // Keyed on Unit, so it runs once while the content stays in composition. It polls every 16ms
    // until onGloballyPositioned stores a positive height, and it keeps polling if that never
    // happens.
    LaunchedEffect(key1 = Unit) {
        // Wait until the layout has measured the content height
        while (contentFullHeight.value.value <= 0) {
            delay(16L)
        }
        // The children run concurrently, and the scope ends only when all of them finish. Leaving
        // composition cancels every one of them.
        coroutineScope {
            launch {
                // 背景图开始动画
                launch {
                    // Shrinks the avatar to half size over 1184ms, which together with the offset
                    // above makes the image move upward as it shrinks.
                    avatarScaleAnimatable.animateTo(
                        targetValue = .5f,
                        animationSpec = tween(durationMillis = 1200 - 16)
                    )
                }

                // 消息滚动动画
                launch {
                    delay(16L)
                    // Reads the height once, so later changes in size do not retarget the steps
                    // below. Each animateTo suspends until it is done, so these steps run one
                    // after another.
                    val contentHight = contentFullHeight.value.value
                    animatedTopSpaceHeight.animateTo(
                        24.dp,
                        animationSpec = tween(durationMillis = 600 - 16)
                    )
                    // The mask spacer first moves to two thirds of the height minus 50. For
                    // example, a 650dp height gives (600 / 3) * 2 = 400dp, reached in 350ms.
                    val offset = ((contentHight - 50f) / 3) * 2
                    animatedHoverTopHeight.animateTo(offset.dp, animationSpec = tween(350))

                    // Holds for a further 350ms after that animation, then lifts the mask spacer
                    // to 50dp over 300ms.
                    delay(350)
                    animatedHoverTopHeight.animateTo(50.dp, animationSpec = tween(300))

                    delay(100)
                    // After a 100ms pause, the title gap springs down to sw_16dp with no bounce.
                    // The very low stiffness makes this the slowest and last step.
                    animatedSpaceTitleHeight.animateTo(
                        titleTargetHeight,
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioNoBouncy,
                            stiffness = Spring.StiffnessVeryLow
                        )
                    )
                }
                // 关闭按钮出现动画
                launch {
                    // The close button, title and intro fade in 100, 200 and 300ms after the
                    // height becomes known, each over 200ms. This runs alongside the mask
                    // sequence.
                    delay(100L)
                    closeIconAlphaAnimatable.animateTo(
                        1f,
                        animationSpec = tween(
                            durationMillis = 200
                        )
                    )
                }
                // 标题出现动画
                launch {
                    delay(200L)
                    titleAlphaAnimatable.animateTo(
                        1f,
                        animationSpec = tween(
                            durationMillis = 200
                        )
                    )
                }
                // intro 出现动画
                launch {
                    delay(300L)
                    introAlphaAnimatable.animateTo(
                        1f,
                        animationSpec = tween(
                            durationMillis = 200
                        )
                    )
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .animateContentSize()
            .onGloballyPositioned {
                // Subtracts the top bar, status bar and navigation bar so the value matches the
                // text area. It is recomputed on every layout pass, including size changes driven
                // by animateContentSize.
                contentFullHeight.value =
                    with(density) { it.size.height.toDp() - topBarHeight - statusPadding - navigationPadding }
            }
    ) {
        // 区域动画背景层
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The same local drawable, chosen by botIsMale, serves as both the placeholder and the
            // error image. A null or failing avatarUrl therefore still fills the background.
            AsyncImage(
                modifier = Modifier
                    .fillMaxSize()
                    .offset(y = avatarOffset)
                    .scale(avatarScaleAnimatable.value),
                model = avatarUrl,
                placeholder = painterResource(
                    id = if (botIsMale) R.drawable.bg_chat_page_back_male else R.drawable.bg_chat_page_back_default
                ),
                error = painterResource(id = if (botIsMale) R.drawable.bg_chat_page_back_male else R.drawable.bg_chat_page_back_default),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter
            )
            // When present, this image is drawn over the avatar at full size, so wherever it is
            // opaque it hides the scaled avatar.
            if (chatBackground != null) {
                AsyncImage(
                    modifier = Modifier
                        .fillMaxSize(),
                    model = chatBackground,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
        }
        // 动画背景上面的头部UI
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_48dp) + WindowInsets.systemBars.asPaddingValues().calculateTopPadding())
                .background(brush = MaterialTheme.colorScheme.markBackReversedGroundBrush)
        )
        // 第一层：固定背景层（黑色蒙层）
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // As this spacer shrinks toward 50dp, the gradient mask below it rises up the screen.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(animatedHoverTopHeight.value)
            )
            // Takes whatever height the spacer and the fixed bottom block leave over.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = MaterialTheme.colorScheme.markBackGroundBrush)
                    .weight(1f)
            )
            // Adds a solid black mask band of fixed height at the bottom, under the gradient.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_148dp))
                    .background(MaterialTheme.colorScheme.blackMask)
            )
        }
        // 标题层
        PAGAnimation(
            spec = PAGCompositionSpec.Asset("anim_intro_title.pag"),
            modifier = Modifier
                .size(180.dp, 220.dp)
                .align(Alignment.CenterStart),
            iterations = 1,
            scaleMode = 3,
        )

        // Read here because the theme cannot be read inside the non-composable draw lambda below.
        val blackMask = MaterialTheme.colorScheme.blackMask
        // Offscreen compositing keeps the DstIn blend limited to this column's own pixels. Content
        // stays where the gradient is opaque and fades over the last 32dp above the text area's
        // bottom. For example, heights of 600 + 48 + 24 set endY at 672dp and startY at 640dp.
        // Because the gradient clamps, everything below endY is fully transparent.
        Column(
            modifier = Modifier
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .fillMaxSize()
                .drawWithContent {
                    drawContent()
                    // Fade the content out towards the bottom edge of the visible area
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                blackMask,
                                Color.Transparent
                            ),
                            startY = with(density) {
                                (contentFullHeight.value + topBarHeight + statusPadding - 32.dp).toPx()
                            },
                            endY = with(density) { (contentFullHeight.value + topBarHeight + statusPadding).toPx()},
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 顶部区域，包括 statusBar，只要有 topBar 就有 statusPadding
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = statusPadding)
                    .height(topBarHeight)
                    .padding(
                        start = dimensionResource(R.dimen.sw_8dp),
                        top = dimensionResource(R.dimen.sw_8dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                        bottom = dimensionResource(R.dimen.sw_8dp)
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Alpha only changes how the button looks, so it can be tapped even before it has
                // faded in.
                IconButton(
                    modifier = Modifier
                        .padding(
                            end = dimensionResource(R.dimen.sw_4dp)
                        )
                        .size(dimensionResource(R.dimen.sw_24dp))
                        .alpha(closeIconAlphaAnimatable.value),
                    onClick = onDismissRequest
                ) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                    )
                }
            }
            // Weight fills the space under the top bar. The bottom padding keeps the end of the
            // scroll area above the navigation bar, and verticalScroll handles long intros.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                    .animateContentSize()
                    .padding(bottom = navigationPadding)
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Grows from 0 to 24dp at the start of the sequence, pushing the title and intro
                // down.
                Spacer(
                    modifier = Modifier.height(animatedTopSpaceHeight.value)
                )
                // The title and its trailing gap are both left out when botName is null or empty.
                if (!botName.isNullOrEmpty()) {
                    // Puts botName into the string resource with its own span colour, while the
                    // rest of the text uses primaryLite. The sizes come from dimension resources
                    // whose numeric values are reused as sp.
                    AppThemeText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .alpha(titleAlphaAnimatable.value),
                        text = stringResourceParamsAnnotated(
                            R.string.chat_bot_intro,
                            StyledStringResourceParamModel(
                                param = "botName",
                                value = botName,
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.onBlackMask
                                )
                            )
                        ),
                        color = MaterialTheme.colorScheme.primaryLite,
                        fontSize = dimensionResource(R.dimen.sw_28sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_32sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(animatedSpaceTitleHeight.value))
                }
                // Renders the intro as markdown. It is the last element to fade in.
                CustomMarkdownText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(introAlphaAnimatable.value),
                    markdown = fullIntro,
                    style = MaterialTheme.typography.chatBotTextStyle.copy(
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    )
                )
                // The 300dp tail lets the final lines scroll up past the faded bottom edge so they
                // can be read in full.
                Spacer(modifier = Modifier.height(300.dp))
            }
        }
    }
}

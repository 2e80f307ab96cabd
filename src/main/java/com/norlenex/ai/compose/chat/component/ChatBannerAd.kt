/*
 * Shows a chat banner slot that holds an ad view from an IaaBannerAdCoordinator or a promo
 * fallback, and works out how much height the chat layout reserves for it.
 * resolveChatBannerPresentation maps eligibility and ad state to Hidden, Ad or Fallback, and
 * chatBannerHeightForWidth and chatBackgroundTopOffset turn that choice into sizes. ChatBannerAd
 * puts a FrameLayout from AndroidView into Compose state once the layout is attached to a window.
 * A LaunchedEffect then attaches the coordinator to that container, and onRelease detaches it. The
 * container stays composed in every presentation and only changes visibility.
 */
package com.norlenex.ai.compose.chat.component

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.chatBannerContentBackground
import com.norlenex.ai.comp.theme.chatBannerControlsBackground
import com.norlenex.ai.comp.theme.chatBannerPrimaryText
import com.norlenex.ai.comp.theme.chatBannerSecondaryText
import com.norlenex.ai.comp.theme.onBackgroundDarkText
import com.norlenex.ai.resources.R
import com.lorverel.ai.middleware.iaa.IaaBannerAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaBannerAdState

/**
 * Width-to-height ratio of the banner area, so a 320dp wide slot gets 320 / 6.4 = 50dp of banner
 * height.
 */
private const val CHAT_BANNER_ASPECT_RATIO = 6.4f

/**
 * Total height reserved for the banner, which is zero for Hidden and otherwise the controls row
 * plus a height taken from the width. For example, a width of 320dp with 20dp controls gives 20 +
 * 50 = 70dp. Fallback and Ad share one size, so switching between them does not resize the layout.
 */
internal fun chatBannerHeightForWidth(
    width: Dp,
    presentation: ChatBannerPresentation,
    controlsHeight: Dp
): Dp {
    return when (presentation) {
        ChatBannerPresentation.Hidden -> Dp.Hairline
        ChatBannerPresentation.Fallback,
        ChatBannerPresentation.Ad,
            -> {
            val bannerHeight = width / CHAT_BANNER_ASPECT_RATIO
            controlsHeight + bannerHeight
        }
    }
}

internal fun chatBackgroundTopOffset(
    systemBarInset: Dp,
    bannerHeight: Dp
): Dp {
    // A zero banner height means Hidden, so the system bar inset is dropped as well and the offset
    // is zero.
    if (bannerHeight == Dp.Hairline) {
        return Dp.Hairline
    }
    // For example, a 24dp inset and a 70dp banner give 94dp.
    return systemBarInset + bannerHeight
}

/**
 * Makes every child of the container, such as the view the coordinator adds, fill it. Layout
 * params are reassigned only when a dimension differs, because assigning layoutParams requests a
 * new layout.
 */
private fun matchChildrenToParent(container: ViewGroup) {
    for (index in 0 until container.childCount) {
        val child = container.getChildAt(index)
        val layoutParams = child.layoutParams
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT ||
            layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            child.layoutParams = layoutParams
        }
    }
}

/**
 * Eligibility is checked first, so an ineligible caller gets Hidden whatever the state is. Only
 * Filled shows the ad, and any other state that is not Hidden shows the fallback promo.
 */
internal fun resolveChatBannerPresentation(
    isEligible: Boolean,
    state: IaaBannerAdState
): ChatBannerPresentation {
    if (!isEligible || state is IaaBannerAdState.Hidden) {
        return ChatBannerPresentation.Hidden
    }
    if (state is IaaBannerAdState.Filled) {
        return ChatBannerPresentation.Ad
    }
    return ChatBannerPresentation.Fallback
}

@Composable
fun ChatBannerAd(
    coordinator: IaaBannerAdCoordinator,
    isEligible: Boolean,
    presentation: ChatBannerPresentation,
    onRemoveAdsClick: () -> Unit,
    modifier: Modifier = Modifier,
    ownerKey: Any? = coordinator
) {
    // Holds the hosting FrameLayout while it is attached to a window. It is null before attachment
    // and after release, and each change restarts the effect below.
    var containerState by remember { mutableStateOf<ViewGroup?>(null) }
    // Reruns when the coordinator, container, eligibility or ownerKey changes. ownerKey defaults
    // to the coordinator, so a caller can pass another key to force a new attach.
    LaunchedEffect(coordinator, containerState, isEligible, ownerKey) {
        // There is nothing to attach until the AndroidView container has reached a window.
        val container = containerState ?: return@LaunchedEffect
        if (!isEligible) return@LaunchedEffect
        coordinator.attach(container)
        // Runs after attach so that any view the coordinator inserted gets MATCH_PARENT params.
        matchChildrenToParent(container)
    }
    // onGloballyPositioned fires on each layout pass, so onRemoveAdsShown can be called many times
    // while a visible, nonzero-sized banner stays on screen.
    Column(
        modifier = modifier.onGloballyPositioned { coordinates ->
            if (
                presentation != ChatBannerPresentation.Hidden &&
                coordinates.size.width > 0 &&
                coordinates.size.height > 0
            ) {
                coordinator.onRemoveAdsShown()
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (presentation != ChatBannerPresentation.Hidden) {
            ChatBannerControls(onRemoveAdsClick = onRemoveAdsClick)
        }
        // weight(1f) gives the ad area all the height left below the controls row, within the
        // height the caller's modifier sets.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(MaterialTheme.colorScheme.chatBannerContentBackground)
        ) {
            // The container is composed even for Hidden and Fallback, so an attached ad view stays
            // in place and only its visibility changes.
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        // The state is set on attach rather than in the factory, so the effect
                        // only sees a container that is in a window. Detach callbacks are ignored,
                        // and cleanup happens in onRelease.
                        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(view: View) {
                                containerState = view as ViewGroup
                            }

                            override fun onViewDetachedFromWindow(view: View) = Unit
                        })
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { container ->
                    matchChildrenToParent(container as ViewGroup)
                    container.visibility = if (
                        presentation == ChatBannerPresentation.Ad
                    ) {
                        View.VISIBLE
                    } else {
                        // INVISIBLE rather than GONE keeps the container measured and laid out
                        // under the fallback.
                        View.INVISIBLE
                    }
                    if (container.isAttachedToWindow && containerState !== container) {
                        // Records a container that is already attached but not yet tracked,
                        // without waiting for another attach callback.
                        containerState = container
                    }
                },
                onRelease = { container ->
                    if (containerState === container) {
                        // Only the tracked container clears the state and detaches the
                        // coordinator, so releasing any other container leaves the current
                        // attachment alone.
                        containerState = null
                        coordinator.detach()
                    }
                }
            )
            // Declared after the AndroidView, so it is drawn on top of the invisible container in
            // the Box.
            if (presentation == ChatBannerPresentation.Fallback) {
                ChatBannerFallback(onClick = onRemoveAdsClick)
            }
        }
    }
}

/**
 * Header row with the ad label on one side and the underlined remove-ads link on the other. It is
 * shown whenever the presentation is not Hidden.
 */
@Composable
private fun ChatBannerControls(onRemoveAdsClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_20dp))
            .background(MaterialTheme.colorScheme.chatBannerControlsBackground)
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.chat_banner_ad_label),
            color = MaterialTheme.colorScheme.onBackgroundDarkText,
            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
            lineHeight = dimensionResourceSp(R.dimen.sw_12sp)
        )
        Text(
            text = stringResource(R.string.chat_banner_remove_ads),
            modifier = Modifier.clickable(
                onClick = debounceInteraction {
                    onRemoveAdsClick()
                }
            ),
            color = MaterialTheme.colorScheme.onBackgroundDarkText,
            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
            lineHeight = dimensionResourceSp(R.dimen.sw_12sp)
        )
    }
}

/**
 * Promo shown in place of an unfilled ad, with the launcher icon, a title, a subtitle and an
 * arrow. The whole row is clickable and calls the same remove-ads callback as the header link.
 */
@Composable
private fun ChatBannerFallback(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = debounceInteraction { onClick() })
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_8dp)
            ),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_34dp))
                .clip(
                    RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                )
        ) {
            // scale(1.25f) enlarges the icon inside the 34dp box, and the rounded clip trims the
            // overflow at its edges.
            Image(
                painter = painterResource(R.mipmap.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .scale(1.25f),
                contentScale = ContentScale.Fit
            )
        }
        // weight(1f) lets the text column take the width left between the icon and the arrow. Each
        // text is held to one ellipsized line, so the row height does not grow.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.chat_banner_promo_title),
                color = MaterialTheme.colorScheme.chatBannerSecondaryText,
                fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResourceSp(R.dimen.sw_12sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = stringResource(R.string.chat_banner_promo_subtitle),
                color = MaterialTheme.colorScheme.chatBannerPrimaryText,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Rotating by 180 degrees turns the left-pointing arrow icon to point right.
        Icon(
            imageVector = IconPack.ArrowLeftPadding,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_16dp))
                .rotate(180f),
            tint = MaterialTheme.colorScheme.chatBannerSecondaryText
        )
    }
}

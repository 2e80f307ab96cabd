/*
 * Shows a festival popup as a full-width card in a dialog, exposed as a popup model with a fixed
 * id and priority. shouldShow decides whether the popup is eligible, using a stored shown flag,
 * the user's level and an in-memory delay flag, and skipCheck bypasses all three. ShowPopup wraps
 * XmasMainDialogContent. Its close icon and its confirm button both call the host's onDismiss
 * first and then report onComplete with false or true. Inside the card, the confirm button's
 * measured height is written to state, and the image spacer and the text padding read it, so the
 * layout settles after one extra pass.
 */
package com.norlenex.ai.compose.festival

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.shadow.Shadow as DropShadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasAccentAccent
import com.norlenex.ai.comp.theme.xmasBg
import com.norlenex.ai.comp.theme.xmasMainConfirmGradient
import com.norlenex.ai.comp.theme.xmasPrimary
import com.norlenex.ai.comp.theme.xmasTextOnBg
import kotlin.math.abs

/**
 * As a data class, equality and copies are based on all four constructor values, including the
 * callback reference.
 */
data class XmasMainPopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val appGateway: AppGateway,
    private val onComplete: (isUpgraded: Boolean) -> Unit
) : LocalPopupModel {
    override val id = "xmas_main_popup"
    override val priority = 45

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        // Both lookups always run, even when the popup was already shown
        val hasShown = appGateway.hasShownXmas2025Popup()
        // If user info or its level is missing, the level falls back to UserLevel.D, which fails
        // the strict below-D test below, so such users are shown the popup only when skipCheck is
        // set.
        val userLevel = userGateway.getUserInfo()?.userLevel ?: UserLevel.D
        // All three conditions must hold: not shown before, a level ordered below D, and the
        // memory delay flag cleared. Any one failing returns false.
        return !hasShown
                && (userLevel < UserLevel.D)
                && !MemoryCache.shouldDelayXmasPopup
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Back press and outside taps are disabled, so the dialog closes only through the close
        // icon or the confirm button. With the platform default width off, the card's width comes
        // from fillMaxWidth minus the sw_40dp side padding.
        Dialog(
            onDismissRequest = onDismiss, properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            )
        ) {
            // In both callbacks the host's onDismiss runs before onComplete: false means the card
            // was closed and true means it was confirmed.
            XmasMainDialogContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_40dp)
                    ),
                onDismiss = {
                    onDismiss()
                    onComplete(false)
                },
                onSureClick = {
                    onDismiss()
                    onComplete(true)
                }
            )
        }
    }
}

/**
 * Stacks overlapping layers in one Box: an image column that sets the card's height, a text column
 * and a button column both pinned to the bottom, and a close icon declared last so it draws on
 * top.
 */
@Composable
fun XmasMainDialogContent(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onSureClick: () -> Unit,
) {
    // At a density of 3 with the resource at 2dp, the value below is 6px, so the title shadow sits
    // at y = -6px and the subtitle's at -3px.
    val density = LocalDensity.current
    // Text shadow offset of 2dp, applied upward
    val shadowRadius = abs(with(density) { dimensionResource(R.dimen.sw_2dp).toPx() })
    val horizontalPadding = dimensionResource(R.dimen.sw_12dp)

    // Holds the confirm button's measured height, written by onHeightUpdate. It starts at 0.dp, so
    // the first frame reserves no space and the text sits only sw_32dp above the bottom. A
    // recomposition then moves everything into place.
    var dialogWidth by remember { mutableStateOf(0.dp) }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24sp)))
            .background(MaterialTheme.colorScheme.xmasBg),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // aspectRatio is width over height, so a card 300dp wide gets an image about 284dp
            // tall. Together with the spacer, this column gives the Box its height.
            AsyncImage(
                model = R.drawable.bg_xmas_dialog_top,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.0563381f),
                contentScale = ContentScale.Crop,
            )
            // Reserves the measured height of the confirm button
            Spacer(
                Modifier.height(dialogWidth)
            )
        }
        // A bottom padding of the button height plus sw_32dp places the text's bottom sw_32dp
        // above the image's lower edge, so the titles overlay the image rather than the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = dialogWidth + dimensionResource(R.dimen.sw_32dp))
        ) {
            // Font size is bounded by the sw_28sp and sw_14sp dimension values, whose raw numbers
            // are turned into sp, with the title limited to one line.
            AutoResizeText(
                stringResource(R.string.xmas_2025_festival_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                maxFontSize = dimensionResource(R.dimen.sw_28sp).value.sp,
                minFontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                maxLines = 1,
                style = MaterialTheme.textStyle.copy(
                    color = Color.White,
                    fontWeight = FontWeight.ExtraBold,
                    // Slight upward text shadow
                    shadow = Shadow(
                        color = MaterialTheme.colorScheme.xmasPrimary,
                        offset = Offset(0f, - shadowRadius),
                    ),
                    textAlign = TextAlign.Center,
                )
            )
            // Same pattern as the title, but with up to two lines and a shadow at half the title's
            // offset.
            AutoResizeText(
                stringResource(R.string.xmas_2025_festival_subtitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                maxFontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                minFontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                maxLines = 2,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.xmasTextOnBg,
                    fontWeight = FontWeight.ExtraBold,
                    shadow = Shadow(
                        color = MaterialTheme.colorScheme.xmasPrimary,
                        offset = Offset(0f, - shadowRadius / 2),
                    ),
                    textAlign = TextAlign.Center,
                )
            )
        }
        // The trailing spacer lifts the button sw_16dp above the card's bottom, while the image
        // spacer reserves only the button's own height. The button therefore overlaps the lowest
        // sw_16dp of the image.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter),
        ) {
            // Keyed on density, so the same lambda is kept across recompositions. It converts the
            // pixel height to dp and writes the state, and writing an equal value does not trigger
            // another recomposition.
            val onHeightUpdate = remember(density) {
                { coordinates: LayoutCoordinates ->
                    dialogWidth = with(density) { coordinates.size.height.toDp() }
                }
            }
            // The drop shadow comes before the background so it draws beneath the pill. Because
            // onGloballyPositioned is last, the reported height is at least the sw_40dp minimum
            // and grows with the label.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_32sp))
                    .heightIn(min = dimensionResource(R.dimen.sw_40dp))
                    .dropShadow(
                        CircleShape,
                        DropShadow(
                            radius = 6.dp,
                            color = MaterialTheme.colorScheme.xmasAccentAccent.copy(alpha = 0.6f)
                        )
                    )
                    // Button background: gradient + full pill shape
                    .background(
                        brush = MaterialTheme.colorScheme.xmasMainConfirmGradient,
                        shape = CircleShape,
                    )
                    .clickable(onClick = onSureClick)
                    .onGloballyPositioned(onHeightUpdate),
                contentAlignment = Alignment.Center,
            ) {
                AppThemeText(
                    text = stringResource(R.string.chat_intimacy_action_sure),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.xmasPrimary,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                    )
                )
            }
            Spacer(
                Modifier.height(dimensionResource(R.dimen.sw_16dp))
            )
        }
        // Close button: positioned in top-right corner of the card, circular clickable area + close icon
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(dimensionResource(R.dimen.sw_5dp))
                .clip(CircleShape)
                .clickable(onClick = onDismiss)
                .padding(dimensionResource(R.dimen.sw_8dp)),
        ) {
            // The sw_5dp padding sits outside the clip and the sw_8dp padding inside it, so the
            // round touch target is the 16dp icon plus 16dp, inset from the card's corner.
            Icon(
                imageVector = IconPack.Close,
                contentDescription = "Xmas popup close button",
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.auxGray,
            )
        }
    }
}

/**
 * Preview with no-op callbacks inside AppTheme. The measured height starts at zero here too.
 */
@ThemePreviews
@Composable
private fun XmasMainDialogContent_Preview() {
    AppTheme {
        XmasMainDialogContent(
            onDismiss = {},
            onSureClick = {},
        )
    }
}

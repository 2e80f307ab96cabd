/*
 * Draws a tappable membership card that shows either an upgrade pitch or an active-membership
 * summary, chosen by isProUser. ProActiveSection sets the card's height, background image and crop
 * alignment from that flag. It then hands the inner layout to NonProUserContent (title, optional
 * daily price, unlock button, two benefit rows) or to ProUserContent (title, validity line built
 * from the VIP info, view button, benefits line). Taps anywhere on the card reach the single
 * onViewClick on the outer Box, because the inner buttons have no click handlers of their own.
 * Three previews render the card under AppTheme.
 */
package com.norlenex.ai.compose.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.format.dateFormat
import com.norlenex.ai.comp.modifier.mirrorForRtl
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.comp.theme.onLiteButtonDark
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.mineProActiveNormalButtonGradientBrush
import com.norlenex.ai.comp.theme.mineProActiveNormalTitleGradientBrush
import com.norlenex.ai.comp.theme.mineProActiveProTitleGradientBrush
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.resources.R

/**
 * dailyPrice is only read on the non-pro path and vipExpireDate only on the pro path. With every
 * default, the result is a non-pro card with no price line and a no-op click.
 */
@Composable
fun ProActiveSection(
    modifier: Modifier = Modifier,
    isProUser: Boolean = false,
    dailyPrice: String = "",
    vipExpireDate: NetworkVipInfoResponse? = null,
    onViewClick: () -> Unit = {},
) {
    // The fixed height (140dp for pro, 180dp otherwise) is what gives the weighted children below
    // a bounded height to split. The clip comes before clickable, so the background image and the
    // press ripple both follow the 16dp rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(if (isProUser) dimensionResource(R.dimen.sw_140dp) else dimensionResource(R.dimen.sw_180dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
            .clickable { onViewClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // A drawable resource id is given to Coil as the model. With Crop, the alignment decides
        // which part of the image survives when it overflows: the pro image keeps its end side and
        // the normal image keeps its center.
        AsyncImage(
            model = if (isProUser) {
                R.drawable.bg_mine_vip_entry_vip
            } else {
                R.drawable.bg_mine_vip_entry_normal
            },
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .mirrorForRtl(),
            alignment = if (isProUser) Alignment.CenterEnd else Alignment.Center,
            contentScale = ContentScale.Crop,
        )
        // Each content composable gets only full width. Its height comes from the Box's bounded
        // constraints, which its weighted children then fill.
        if (isProUser) {
            ProUserContent(
                vipExpireDate = vipExpireDate,
                modifier = Modifier
                    .fillMaxWidth()
            )
        } else {
            NonProUserContent(
                dailyPrice = dailyPrice,
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * The 1dp primary border uses the same 16dp rounded shape as the outer clip, so the outline
 * matches the card corners. Padding is applied after border, so the outline hugs the edge while
 * the content is inset 16dp. The two weight(1f) children split the card height into equal halves:
 * 90dp each on the 180dp card.
 */
@Composable
private fun NonProUserContent(
    dailyPrice: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .border(
                dimensionResource(R.dimen.sw_1dp),
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
            )
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
    ) {
        // Upper half. SpaceBetween pushes the unlock button to the end, whatever the title width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, fill = false) lets this column shrink so the button keeps its space, but
            // does not stretch it to fill the row.
            Column(modifier = Modifier.weight(1f, fill = false)) {
                // Dp.toSp divides by the font scale. At fontScale 1.3, 28dp becomes about 21.5sp,
                // which renders back at 28dp worth of pixels, so this title ignores system font
                // scaling. maxLines = 1 keeps it to a single line.
                AppThemeText(
                    text = stringResource(R.string.mine_get_pro),
                    style = MaterialTheme.textStyle.copy(
                        brush = MaterialTheme.colorScheme.mineProActiveNormalTitleGradientBrush,
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_28dp).toSp() },
                        fontWeight = FontWeight.Bold,
                        lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_28dp).toSp() },
                    ),
                    maxLines = 1,
                )
                // An empty price hides the whole line, so a card built without a price shows only
                // the title. The price goes into the string as the named parameter "dailyPrice".
                if (dailyPrice.isNotEmpty()) {
                    AppThemeText(
                        text = stringResourceParams(
                            R.string.mine_from_daily_price,
                            StringResourceParamModel("dailyPrice", dailyPrice)
                        ),
                        color = MaterialTheme.colorScheme.onLiteButtonLite,
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        maxLines = 1,
                    )
                }
            }

            // Keeps at least 16dp between the title column and the button, even when the title
            // column grows.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))

            // The 36dp height with CircleShape gives pill ends, and the minimum width of 90dp lets
            // longer labels widen the button. Padding comes after background, so the gradient also
            // covers the 12dp side insets.
            Box(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.sw_36dp))
                    .widthIn(min = dimensionResource(R.dimen.sw_90dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.buttonGradientBrush)
                    .padding(horizontal = dimensionResource(R.dimen.sw_12dp)),
                contentAlignment = Alignment.Center
            ) {
                // Same LocalDensity conversion as the title, so the label stays at 16dp regardless
                // of font scale.
                AppThemeText(
                    text = stringResource(R.string.mine_unlock_pro),
                    color = MaterialTheme.colorScheme.onLiteButtonDark,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_16dp).toSp() },
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.sp,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_16dp).toSp() },
                )
            }
        }
        // Lower half, holding the benefit rows centered vertically in the remaining 90dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 16dp circle at 10% white behind an 8dp-wide tick. Color.Unspecified on the
                // Icon keeps the drawable's own colors instead of tinting it.
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_16dp))
                        .clip(CircleShape)
                        .background(Color.White.copy(.1f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_mine_pro_entry_tick),
                        contentDescription = null,
                        modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)),
                        tint = Color.Unspecified,
                    )
                }
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                AppThemeText(
                    text = stringResource(R.string.mine_unlimited_messages),
                    color = Color.White,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                )
            }
            // 8dp vertical gap between the two benefit rows.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // This row repeats the first row's badge and text layout, so a change to the tick
            // badge has to be made in both rows.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_16dp))
                        .clip(CircleShape)
                        .background(Color.White.copy(.1f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_mine_pro_entry_tick),
                        contentDescription = null,
                        modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)),
                        tint = Color.Unspecified,
                    )
                }
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                AppThemeText(
                    text = stringResource(R.string.mine_access_pro_benefits),
                    color = Color.White,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                )
            }
        }
    }
}

/**
 * There is no border here. The top row takes its natural height after 20dp of top padding, and the
 * weighted Box below takes whatever remains of the 140dp card.
 */
@Composable
private fun ProUserContent(
    vipExpireDate: NetworkVipInfoResponse?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
    ) {
        // Computed once and reused by the validity line and the benefits label. It goes through
        // the same density conversion, so the size is not affected by font scale.
        val bodyTextSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(R.dimen.sw_20dp),
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f, fill = false)) {
                AppThemeText(
                    text = stringResource(R.string.mine_pro_active),
                    style = MaterialTheme.textStyle.copy(
                        brush = MaterialTheme.colorScheme.mineProActiveProTitleGradientBrush,
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_28dp).toSp() },
                        fontWeight = FontWeight.Bold,
                        lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_28dp).toSp() },
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                // The order of checks matters: a lifetime flag wins even when endTime is also set.
                // A null response, or a non-lifetime one with no endTime, gives an empty string,
                // and the Text is still laid out. Otherwise endTime is formatted by dateFormat and
                // passed as "vipExpireDate".
                AppThemeText(
                    text = when {
                        vipExpireDate?.isLifetimeVip == true -> stringResource(R.string.mine_valid_forever)
                        vipExpireDate?.endTime != null -> stringResourceParams(
                            R.string.mine_valid_until_date,
                            StringResourceParamModel(
                                "vipExpireDate",
                                vipExpireDate.endTime?.let { it.dateFormat() } ?: ""
                            ),
                        )

                        else -> ""
                    },
                    color = MaterialTheme.colorScheme.onLiteButton,
                    fontSize = bodyTextSize,
                    lineHeight = bodyTextSize,
                )
            }

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

            // Same pill geometry as the unlock button, but with the normal-button gradient as its
            // background.
            Box(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.sw_36dp))
                    .widthIn(min = dimensionResource(R.dimen.sw_90dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.mineProActiveNormalButtonGradientBrush)
                    .padding(horizontal = dimensionResource(R.dimen.sw_12dp)),
                contentAlignment = Alignment.Center
            ) {
                // Unlike the other labels, the font size takes the dimension's number directly as
                // sp instead of converting it through LocalDensity.
                AppThemeText(
                    text = stringResource(R.string.mine_view),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.sp,
                )
            }
        }
        // weight(1f) makes this Box fill the height left under the top row, and CenterStart
        // centers the benefits line vertically inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Padding comes before size, so the icon draws at 14dp but takes 22dp of width,
                // which leaves an 8dp gap before the label.
                Icon(
                    painter = painterResource(R.drawable.ic_mine_pro_benefits),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.sw_8dp))
                        .size(dimensionResource(R.dimen.sw_14dp)),
                    tint = Color.Unspecified,
                )
                AppThemeText(
                    text = stringResource(R.string.mine_unlocked_benefits),
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = bodyTextSize,
                    lineHeight = bodyTextSize,
                )
            }
        }
    }
}

/**
 * Non-pro state with a price, so the daily price line is shown.
 */
@ThemePreviews
@Composable
private fun ProActiveSectionNonProPreview() {
    AppTheme {
        ProActiveSection(
            isProUser = false,
            dailyPrice = "$4.99"
        )
    }
}

@ThemePreviews
@Composable
private fun ProActiveSectionProPreview() {
    // vipExpireDate stays null here, so the when block falls to its else branch and the validity
    // line is empty.
    AppTheme {
        ProActiveSection(
            isProUser = true,
        )
    }
}

/**
 * Passes the same arguments as the first preview and so renders the same non-pro card.
 */
@ThemePreviews
@Composable
private fun ProActiveSectionNormalBLevelPreview() {
    AppTheme {
        ProActiveSection(
            isProUser = false,
            dailyPrice = "$4.99"
        )
    }
}

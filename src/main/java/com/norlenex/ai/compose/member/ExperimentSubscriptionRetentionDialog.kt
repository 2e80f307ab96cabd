/*
 * Shows a retention dialog that sets the current weekly plan beside a monthly plan and offers to
 * buy the monthly one. ExperimentSubscriptionRetentionDialog hosts a full-width Dialog with a
 * cropped background image, a top-corner close icon and the content. SubscriptionRetentionContent
 * stacks the title, the subtitle, a decorative slot and an offset card holding two
 * SubscriptionProductView cards, a purchase button and a close link. The card on the left shows
 * weeklyItem, and the card on the right shows monthlyItem. Purchases pass the monthly pair's Int
 * to onPurchase. The dismiss Boolean is true only from the close link, and false from the icon or
 * from the Dialog's own request.
 */
package com.norlenex.ai.compose.member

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.coinJoinMemberBackground
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.memberCornerMarkV2Gradient
import com.norlenex.ai.comp.theme.memberExperimentDecorateLine
import com.norlenex.ai.comp.theme.memberExperimentDecorateLineReverse
import com.norlenex.ai.comp.theme.memberExperimentDecoratePopupBackground
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.subscriptionRetentionContentBackground
import com.norlenex.ai.comp.theme.subscriptionRetentionContentBorder
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import java.util.Currency

/**
 * Each item pairs an Int with a GoodsModel, and only the monthly pair's Int ever reaches
 * onPurchase. Both items may be null. Then the prices read "--", the plan names are empty and the
 * purchase button does nothing. onDismissRequest(false) comes from the corner icon or the Dialog
 * itself, and onDismissRequest(true) comes from the price link at the bottom.
 */
@Composable
fun ExperimentSubscriptionRetentionDialog(
    onDismissRequest: (Boolean) -> Unit = {},
    weeklyItem: Pair<Int, GoodsModel>? = null,
    monthlyItem: Pair<Int, GoodsModel>? = null,
    onPurchase: (Int) -> Unit = {},
) {
    // Back press and outside taps are turned off, so closing depends on the callbacks.
    // usePlatformDefaultWidth = false drops the platform width limit, which lets the outer Box
    // fill the width minus the sw_24dp side padding.
    Dialog(
        onDismissRequest = {
            onDismissRequest(false)
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_24dp))
        ) {
            // The image uses matchParentSize, so it does not affect this Box's size. The Box takes
            // its height from the content and the image is then stretched to cover exactly that
            // area.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The image is cropped to fill the area and clipped to sw_16dp rounded corners so
                // it matches the dialog's outline.
                AsyncImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .matchParentSize()
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))),
                    model = R.drawable.bg_suscription_retention,
                    alignment = Alignment.Center,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )

                // The content's no-argument dismiss is turned into onDismissRequest(true), which
                // tells the caller the user chose the price link rather than the close icon.
                SubscriptionRetentionContent(
                    modifier = Modifier.fillMaxWidth(),
                    weeklyItem = weeklyItem,
                    monthlyItem = monthlyItem,
                    onPurchase = onPurchase,
                    onDismissRequest = { onDismissRequest(true) }
                )

                // The padding before clip sets the margin from the corner. The padding after
                // clickable enlarges the round tap area to the sw_16dp icon plus sw_8dp on every
                // side. Being declared last, this Box draws above the content.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(dimensionResource(R.dimen.sw_5dp))
                        .clip(CircleShape)
                        .clickable { onDismissRequest(false) }
                        .padding(dimensionResource(R.dimen.sw_8dp))
                ) {
                    Icon(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        imageVector = IconPack.Close,
                        tint = MaterialTheme.colorScheme.auxGray,
                        contentDescription = null
                    )
                }
            }
        }
    }
}

/**
 * Lays out the retention text, the two plan cards and the actions. onDismissRequest takes no
 * argument here because the caller decides what it means.
 */
@Composable
private fun SubscriptionRetentionContent(
    modifier: Modifier = Modifier,
    weeklyItem: Pair<Int, GoodsModel>? = null,
    monthlyItem: Pair<Int, GoodsModel>? = null,
    onPurchase: (Int) -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_20dp)))

        AppThemeText(
            text = stringResource(R.string.subscribe_retention_title),
            style = MaterialTheme.textStyle.copy(
                color = Color.White,
                fontSize = dimensionResourceSp(R.dimen.sw_20sp),
                fontWeight = FontWeight.Medium
            )
        )

        Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

        // The two 1dp boxes each have weight 1f, so they share the width left over after the
        // subtitle equally, which keeps the subtitle centred between them. The right line uses the
        // Reverse colour so the pair mirrors.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_46dp))
                .background(
                    MaterialTheme.colorScheme.memberExperimentDecoratePopupBackground
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_6dp))
        ) {
            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.memberExperimentDecorateLine)
            )

            AppThemeText(
                text = stringResource(R.string.subscribe_retention_subtitle),
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp)
            )

            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.memberExperimentDecorateLineReverse)
            )
        }

        Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

        // Decorative slot the content card slides out of
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp))
                .height(dimensionResource(R.dimen.sw_16dp))
                .dropShadow(
                    CircleShape,
                    Shadow(
                        radius = dimensionResource(R.dimen.sw_6dp),
                        color = MaterialTheme.colorScheme.memberPrimary.copy(alpha = 0.12f)
                    )
                )
                .background(
                    MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.27f),
                    CircleShape
                )
                .innerShadow(
                    CircleShape,
                    Shadow(
                        radius = dimensionResource(R.dimen.sw_4dp),
                        color = Color.Black.copy(alpha = 0.3f),
                        offset = DpOffset(0.dp, dimensionResource(R.dimen.sw_2dp))
                    )
                )
        )

        // One shape object serves both the background and the border so their outlines coincide:
        // small top corners sit under the slot, large bottom corners close the card.
        val shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_4dp),
            topEnd = dimensionResource(R.dimen.sw_4dp),
            bottomStart = dimensionResource(R.dimen.sw_16dp),
            bottomEnd = dimensionResource(R.dimen.sw_16dp)
        )
        // The negative offset lifts the card by sw_12dp so its top tucks into the slot drawn
        // above. An offset moves only the drawing and not the measured size, so sw_12dp of empty
        // space remains below the card inside the outer Column. Padding order matters: the first
        // horizontal padding is the outer margin, the background and border fill what is left, and
        // the later paddings inset the children inside the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -dimensionResource(R.dimen.sw_12dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_12dp))
                .background(
                    MaterialTheme.colorScheme.subscriptionRetentionContentBackground,
                    shape = shape
                )
                .border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    brush = MaterialTheme.colorScheme.subscriptionRetentionContentBorder,
                    shape = shape
                )
                .padding(horizontal = dimensionResource(R.dimen.sw_12dp))
                .padding(
                    top = dimensionResource(R.dimen.sw_24dp),
                    bottom = dimensionResource(R.dimen.sw_16dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppThemeText(
                text = stringResource(R.string.subscribe_retention_cheaper_plan_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_12dp)),
                style = MaterialTheme.textStyle.copy(
                    color = Color.White,
                    fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))

            // Both cards get weight 1f and split the row width equally after the sw_8dp gap. Top
            // alignment keeps their tag badges on one line.
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
            ) {
                SubscriptionProductView(
                    modifier = Modifier.weight(1f),
                    isSelectable = false,
                    item = weeklyItem,
                )

                SubscriptionProductView(
                    modifier = Modifier.weight(1f),
                    isSelectable = true,
                    item = monthlyItem,
                )
            }

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))

            // The tap calls onPurchase with the monthly pair's Int, wrapped in
            // debounceInteraction. When monthlyItem is null the tap does nothing. clickable comes
            // first, so the whole sw_40dp-high pill is tappable.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = debounceInteraction {
                        monthlyItem?.let {
                            onPurchase(it.first)
                        }
                    })
                    .dropShadow(
                        CircleShape,
                        Shadow(
                            radius = dimensionResource(R.dimen.sw_8dp),
                            color = Color(0x99D16D3E)
                        )
                    )
                    .background(MaterialTheme.colorScheme.coinJoinMemberBackground, CircleShape)
                    .height(dimensionResource(R.dimen.sw_40dp)),
                contentAlignment = Alignment.Center
            ) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_upgrade_save_now),
                    style = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.memberPrimary,
                        fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                        fontWeight = FontWeight.Bold,
                        lineHeight = dimensionResourceSp(R.dimen.sw_22sp),
                        textMotion = TextMotion.Animated
                    )
                )
            }

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))

            // The auto-renew notice is held to one line and given a font size range from sw_12sp
            // down to sw_8sp.
            AutoResizeText(
                text = stringResource(R.string.subscribe_bottom_bar_desc_auto_renew),
                modifier = Modifier.fillMaxWidth(),
                maxFontSize = dimensionResourceSp(R.dimen.sw_12sp),
                minFontSize = dimensionResourceSp(R.dimen.sw_8sp),
                maxLines = 1,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.memberPrimary,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResourceSp(R.dimen.sw_18sp)
                )
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // This link calls the content's dismiss lambda, which the dialog maps to
            // onDismissRequest(true).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = debounceInteraction {
                        onDismissRequest()
                    }),
                contentAlignment = Alignment.Center
            ) {
                // The "price" parameter is filled with the weekly product's
                // localizedFormattedPrice, or "--" when the weekly item, its model or its product
                // is null.
                AutoResizeText(
                    text = stringResourceParams(
                        R.string.subscribe_retention_close,
                        StringResourceParamModel(
                            "price",
                            weeklyItem?.second?.product?.localizedFormattedPrice ?: "--"
                        )
                    ),
                    maxFontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    minFontSize = dimensionResourceSp(R.dimen.sw_8sp),
                    maxLines = 1,
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White.copy(
                            alpha = 0.5f
                        ),
                        textDecoration = TextDecoration.Underline
                    )
                )
            }
        }
    }

}

/**
 * Draws one plan card with a pill tag whose vertical centre sits on the card's top edge. The tag's
 * measured height feeds tagHalfHeight, and that state pushes the card down, so the
 * measure-then-pad cycle takes one extra recomposition after the first layout.
 */
@Composable
fun SubscriptionProductView(
    modifier: Modifier = Modifier,
    isSelectable: Boolean = false,
    item: Pair<Int, GoodsModel>? = null,
) {
    // The density is captured here so the pixel height reported in onGloballyPositioned can be
    // turned into dp.
    val density = LocalDensity.current
    // Half of the tag height, so the card starts in the middle of the tag
    var tagHalfHeight by remember { mutableStateOf(0.dp) }
    Box(
        modifier = modifier
    ) {
        // padding(top = tagHalfHeight) comes before the border and background, so the card's
        // outline starts halfway down the tag. On the first frame the value is 0.dp and the card
        // starts at the top, then shifts once the tag has been measured. The later top padding of
        // sw_22dp keeps the text clear of the lower half of the tag.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = tagHalfHeight)
                .then(
                    if (isSelectable) {
                        // In the selected style the border is drawn first, then inset by sw_2dp,
                        // then filled with a sw_14dp radius. For example, a 16dp outer radius
                        // minus a 2dp inset gives 14dp, so the fill's corners follow the border
                        // with an even gap.
                        Modifier
                            .border(
                                width = dimensionResource(R.dimen.sw_1dp),
                                color = MaterialTheme.colorScheme.onLiteButtonLite,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                            )
                            .padding(dimensionResource(R.dimen.sw_2dp))
                            .background(
                                MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.4f),
                                RoundedCornerShape(dimensionResource(R.dimen.sw_14dp))
                            )
                    } else {
                        // In the unselected style a faint fill and border at alpha 0.06 share one
                        // sw_16dp shape. The trailing sw_2dp padding keeps the inner spacing the
                        // same as in the selected style, so both cards place their text alike.
                        Modifier
                            .background(
                                MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.06f),
                                RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                            )
                            .border(
                                width = dimensionResource(R.dimen.sw_1dp),
                                color = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.06f),
                                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                            )
                            .padding(dimensionResource(R.dimen.sw_2dp))
                    }
                )
                .padding(horizontal = dimensionResource(R.dimen.sw_4dp))
                .padding(
                    top = dimensionResource(R.dimen.sw_22dp),
                    bottom = dimensionResource(R.dimen.sw_16dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the plan name from toLocalDisplay, or an empty string when the item or its
            // model is null.
            AppThemeText(
                text = item?.second?.toLocalDisplay() ?: "",
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.textStyle.copy(
                    color = Color.White,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_22dp)))

            val product = item?.second?.product
            val price = buildAnnotatedString {
                // The currency symbol comes from java.util.Currency for the product's currency
                // code. When there is no product or code, the symbol is empty and the price range
                // below starts at 0.
                val symbol = product?.currencyCode?.let { Currency.getInstance(it) }?.symbol ?: ""
                // A weekly product shows its own formatted price. Any other interval uses the
                // product's weeklyPrice field. Either case falls back to "--" when the value is
                // null.
                val weeklyPrice = (if (product?.interval == IntervalType.Week) {
                    product?.localizedFormattedPrice
                } else {
                    product?.weeklyPrice
                }) ?: "--"
                append(weeklyPrice)
                // The larger size covers the characters from the end of the symbol to the end of
                // the price, which assumes the formatted price begins with the symbol. For
                // example, a symbol "$" of length 1 and a price "$4.99" of length 5 give the range
                // 1 to 5. That enlarges "4.99" and leaves "$" at the base size.
                addStyle(
                    SpanStyle(fontSize = dimensionResource(R.dimen.sw_24sp).value.sp),
                    symbol.length,
                    weeklyPrice.length
                )
                // The per-week suffix is appended after the styled range, so it keeps the base
                // font size.
                append(stringResource(R.string.subscribe_price_per_week_short))
            }

            // dimensionResource(...).value.sp reuses the number of a dp resource as an sp value,
            // so these sizes still grow with the user's font scale.
            Text(
                text = price,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onLiteButtonLite,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontFamily = MaterialTheme.impact,
                    lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
                )
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // On the unselected card this line is drawn in Transparent rather than removed. It
            // still takes up its height, so both cards keep the same layout.
            AppThemeText(
                text = stringResourceParams(
                    R.string.subscribe_billed_monthly,
                    StringResourceParamModel("price", product?.localizedFormattedPrice ?: "--")
                ),
                style = MaterialTheme.textStyle.copy(
                    color = if (isSelectable) Color.White else Color.Transparent,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                    textAlign = TextAlign.Center
                )
            )
        }

        // clip and fillMaxWidth come before the sw_10dp horizontal padding, so the pill is
        // narrower than the card by that amount on each side. The size passed to
        // onGloballyPositioned includes the sw_4dp vertical padding. For example, a 66px pill at
        // density 3 gives 22dp, and half of that, 11dp, becomes tagHalfHeight.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_10dp))
                .then(
                    if (isSelectable) {
                        Modifier.background(
                            MaterialTheme.colorScheme.memberCornerMarkV2Gradient,
                            CircleShape
                        )
                    } else {
                        Modifier.background(Color(0xFF57413A), CircleShape)
                    }
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_8dp),
                    vertical = dimensionResource(R.dimen.sw_4dp)
                )
                .onGloballyPositioned { coordinates ->
                    tagHalfHeight = with(density) { coordinates.size.height.toDp() / 2 }
                },
            contentAlignment = Alignment.Center
        ) {
            // Dp.toSp divides by the density's fontScale, so the rendered size of the tag text
            // stays at the dp value whatever the user's font scale. That keeps the one-line pill,
            // and the offset measured from it, stable.
            AppThemeText(
                text = if (isSelectable) "SAVE 65%" else stringResource(R.string.subscribe_retention_tag_your_current),
                maxLines = 1,
                style = MaterialTheme.textStyle.copy(
                    color = if (isSelectable) {
                        Color.White
                    } else {
                        MaterialTheme.colorScheme.memberLiteGolden.copy(alpha = 0.7f)
                    },
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12sp).toSp() },
                    textAlign = TextAlign.Center,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_18sp).toSp() }
                )
            )
        }
    }
}

/**
 * With every default the items are null, so the preview shows "--" prices, empty plan names and a
 * purchase button that does nothing.
 */
@ThemePreviews
@Composable
private fun Preview_ExperimentSubscriptionRetentionDialog() {
    AppTheme {
        ExperimentSubscriptionRetentionDialog()
    }
}

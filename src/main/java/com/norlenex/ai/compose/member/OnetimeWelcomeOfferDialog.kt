/*
 * Shows a modal offer of two one-time coin packages side by side and steers the user toward the
 * larger one. OnetimeWelcomeOfferDialog puts a Dialog around a cropped background image,
 * OnetimeWelcomeOfferContent and a close button. The content works out the extra coins and the
 * extra price of the big package, the latter through formatPriceDiff. It draws each package with
 * WelcomeOfferCoinItem and offers two purchase buttons. Both buttons only pass the chosen
 * GoodsModel to onPurchase, so the caller decides whether the dialog closes after a purchase.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
import com.norlenex.ai.comp.component.icons.iconpack.CloseNoPadding
import com.norlenex.ai.comp.component.icons.iconpack.SkuUpgrade
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.onBackgroundDarkText
import com.norlenex.ai.comp.theme.coinJoinMemberBackground
import com.norlenex.ai.comp.theme.extraCoins
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.subscriptionRetentionContentBackground
import com.norlenex.ai.comp.theme.subscriptionRetentionContentBorder
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.OneTimeProductObject
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import com.norlenex.ai.resources.R

import kotlin.ranges.coerceAtLeast

/**
 * Back press and outside taps are both turned off, so in this code the close button is the only
 * control that calls onDismissRequest. The dialog stays on screen for as long as the caller keeps
 * composing it. usePlatformDefaultWidth is false so that the 24dp horizontal padding, not the
 * platform default, sets the dialog width.
 */
@Composable
fun OnetimeWelcomeOfferDialog(
    smallItem: GoodsModel,
    bigItem: GoodsModel,
    onDismissRequest: () -> Unit = {},
    onPurchase: (GoodsModel) -> Unit = {}
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = R.dimen.sw_24dp.asDp)) {
            // This Box takes its size from the content column. The background image uses
            // matchParentSize, so it stretches to that size and never drives the height itself.
            Box(modifier = Modifier.fillMaxWidth()) {
                // Crop fills the rounded area without empty bands, and the clip gives the image
                // the same 16dp corners as the card.
                AsyncImage(
                    model = R.drawable.bg_suscription_retention,
                    contentDescription = null,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .matchParentSize()
                        .clip(RoundedCornerShape(R.dimen.sw_16dp.asDp))
                )
                // The order of children sets the stacking: the image is at the bottom, the content
                // is above it and the close button is drawn last. Because it is last, the close
                // button stays on top in the top-end corner and receives taps there.
                OnetimeWelcomeOfferContent(smallItem, bigItem, modifier = Modifier.fillMaxWidth(), onPurchase = onPurchase)

                // 右上角关闭按钮
                Box(
                    modifier = Modifier.align(Alignment.TopEnd)
                        .padding(R.dimen.sw_5dp.asDp)
                        .clip(CircleShape)
                        .clickable(onClick = onDismissRequest)
                        .padding(R.dimen.sw_8dp.asDp)
                ) {
                    // The close icon has a text description, so screen readers announce this
                    // control.
                    Icon(
                        imageVector = IconPack.CloseNoPadding,
                        contentDescription = "Onetime offer close button",
                        modifier = Modifier.size(R.dimen.sw_10dp.asDp),
                        tint = MaterialTheme.colorScheme.auxGray
                    )
                }
            }
        }
    }
}

/**
 * Lays out the title, the subtitle, a decorative recessed bar and a card holding the offer text,
 * both packages and two buttons. It receives onPurchase but no dismiss callback.
 */
@Composable
private fun OnetimeWelcomeOfferContent(
    smallItem: GoodsModel,
    bigItem: GoodsModel,
    modifier: Modifier = Modifier,
    onPurchase: (GoodsModel) -> Unit = {}
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(R.dimen.sw_20dp.asDp))

        // The title uses the theme style with only colour, size and weight overridden, so every
        // other text attribute comes from MaterialTheme.textStyle.
        AppThemeText(
            text = stringResource(R.string.coin_welcome_offer_title),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = R.dimen.sw_20sp.asSp,
                fontWeight = FontWeight.ExtraBold
            )
        )

        Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

        // The row has a single child, so spacedBy adds no gap here. The 24dp padding narrows the
        // width the subtitle can wrap in.
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = R.dimen.sw_24dp.asDp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_6dp.asDp)
        ) {
            AppThemeText(
                text = stringResource(R.string.coin_welcome_offer_subtitle),
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = R.dimen.sw_14sp.asSp,
                lineHeight = R.dimen.sw_20sp.asSp,
                textAlign = TextAlign.Center,
            )
        }

        Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

        // This 16dp pill is decoration only. The drop shadow comes before the background so the
        // glow is painted behind the translucent fill. The inner shadow comes after it and is
        // pushed 2dp down, so it is drawn over the fill and makes the bar look sunken.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = R.dimen.sw_8dp.asDp)
                .height(R.dimen.sw_16dp.asDp)
                .dropShadow(
                    CircleShape,
                    Shadow(
                        radius = R.dimen.sw_6dp.asDp,
                        color = MaterialTheme.colorScheme.memberPrimary.copy(alpha = 0.12f)
                    )
                )
                .background(MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.27f), CircleShape)
                .innerShadow(
                    CircleShape,
                    Shadow(
                        radius = R.dimen.sw_4dp.asDp,
                        color = Color.Black.copy(alpha = 0.3f),
                        offset = DpOffset(0.dp, R.dimen.sw_2dp.asDp)
                    )
                )
        )

        // The small top corners meet the pill above, and the larger bottom corners match the 16dp
        // rounding used elsewhere in the dialog.
        val cardShape = RoundedCornerShape(
            topStart = R.dimen.sw_4dp.asDp,
            topEnd = R.dimen.sw_4dp.asDp,
            bottomStart = R.dimen.sw_16dp.asDp,
            bottomEnd = R.dimen.sw_16dp.asDp
        )
        // offset moves the card up 12dp when drawn without changing its measured place. The card's
        // top therefore overlaps the lower part of the 16dp pill, while the outer column still
        // reserves the original space. The first horizontal padding insets the card's background
        // and border. The later paddings only inset the content, and the 24dp top padding keeps
        // the text clear of the overlap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -R.dimen.sw_12dp.asDp)
                .padding(horizontal = R.dimen.sw_12dp.asDp)
                .background(MaterialTheme.colorScheme.subscriptionRetentionContentBackground, cardShape)
                .border(R.dimen.sw_1dp.asDp, MaterialTheme.colorScheme.subscriptionRetentionContentBorder, cardShape)
                .padding(horizontal = R.dimen.sw_12dp.asDp)
                .padding(bottom = R.dimen.sw_16dp.asDp, top = R.dimen.sw_24dp.asDp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 动态计算金币数量和价格差
            val coinDiff = (bigItem.baseCoins + bigItem.totalExtraCoins) - (smallItem.baseCoins + smallItem.totalExtraCoins)
            // The coinDiff above adds base and extra coins for each package and subtracts the
            // small total from the big one. For example, 6000+500 against 2000+0 gives 4500.
            // coinDiff is not clamped, but priceDiffStr is, because formatPriceDiff floors the
            // difference at zero.
            val priceDiffStr = formatPriceDiff(smallItem, bigItem)

            // The names "coins" and "priceDiff" must match the placeholders in the body string.
            // The filled text then goes through CoinTextUtils.parseAnnotatedText. The inline
            // content map receives the same 16sp used as the text's font size.
            val subtitleText = stringResourceParams(
                R.string.coin_welcome_offer_body,
                StringResourceParamModel("coins", coinDiff.toString()),
                StringResourceParamModel("priceDiff", priceDiffStr)
            )
            val annotatedString = CoinTextUtils.parseAnnotatedText(subtitleText)
            AppThemeText(
                text = annotatedString,
                style = MaterialTheme.textStyle.copy(
                    color = Color.White,
                    fontSize = R.dimen.sw_16sp.asSp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.fillMaxWidth(),
                inlineContent = CoinTextUtils.getInlineContentMap(R.dimen.sw_16sp.asSp)
            )

            Spacer(modifier = Modifier.height(R.dimen.sw_24dp.asDp))

            // Both cards use weight(1f), so they split the width left over by the fixed 24dp
            // upgrade icon evenly. The cards align to the top, while the icon alone is centred
            // vertically.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = R.dimen.sw_4dp.asDp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp)
            ) {
                WelcomeOfferCoinItem(smallItem, modifier = Modifier.weight(1f))
                Image(
                    imageVector = IconPack.SkuUpgrade,
                    contentDescription = null,
                    modifier = Modifier.size(R.dimen.sw_24dp.asDp).align(Alignment.CenterVertically)
                )
                WelcomeOfferCoinItem(bigItem, modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(R.dimen.sw_16dp.asDp))

            // 处理价格显示
            val bigPrice = (bigItem.product as? OneTimeProductObject)?.localizedFormattedPrice ?: "--"
            // bigPrice (above) becomes "--" when the big product is not a OneTimeProductObject or
            // has no formatted price. clickable comes after the 4dp padding, so that margin does
            // not respond to taps. The handler is wrapped in debounceInteraction and always buys
            // bigItem. The height is set last, but the background still fills the full 40dp
            // because drawing uses the measured size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = R.dimen.sw_4dp.asDp)
                    .clickable(onClick = debounceInteraction { onPurchase(bigItem) })
                    .dropShadow(
                        CircleShape,
                        Shadow(
                            radius = R.dimen.sw_8dp.asDp,
                            color = MaterialTheme.colorScheme.memberPrimary.copy(alpha = 0.6f)
                        )
                    )
                    .background(MaterialTheme.colorScheme.coinJoinMemberBackground, CircleShape)
                    .height(R.dimen.sw_40dp.asDp),
                contentAlignment = Alignment.Center
            ) {
                // The annotated variant of the string helper takes a styled price parameter, so
                // the result is an AnnotatedString and not a plain String.
                val mainActionText = stringResourceParamsAnnotated(
                    R.string.coin_welcome_offer_main_action,
                    StyledStringResourceParamModel("price", bigPrice)
                )

                // Step-based auto sizing shrinks the label from 16sp down to 8sp until it fits on
                // one line. This lets long localized prices fit inside the 40dp pill instead of
                // wrapping.
                AppThemeText(
                    text = mainActionText,
                    style = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.memberPrimary,
                        fontSize = R.dimen.sw_16sp.asSp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = R.dimen.sw_22sp.asSp,
                        textMotion = TextMotion.Animated
                    ),
                    textAlign = TextAlign.Center,
                    autoSize = TextAutoSize.StepBased(
                        minFontSize = 8.sp,
                        maxFontSize = R.dimen.sw_16sp.asSp
                    ),
                    maxLines = 1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = R.dimen.sw_16dp.asDp)
                )
            }

            Spacer(modifier = Modifier.height(R.dimen.sw_12dp.asDp))

            // The secondary price uses the same "--" fallback as bigPrice. The underlined text
            // below is the only visual cue that this row can be tapped, and a tap buys smallItem.
            // AutoResizeText is given a range from 14sp down to 8sp and a single line.
            val secondaryPrice = (smallItem.product as? OneTimeProductObject)?.localizedFormattedPrice ?: "--"
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = debounceInteraction { onPurchase(smallItem) }),
                contentAlignment = Alignment.Center
            ) {
                AutoResizeText(
                    text = stringResourceParams(
                        R.string.coin_welcome_offer_secondary_action,
                        StringResourceParamModel("price", secondaryPrice)
                    ),
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White.copy(alpha = 0.5f),
                        textDecoration = TextDecoration.Underline
                    ),
                    maxFontSize = R.dimen.sw_14sp.asSp,
                    minFontSize = R.dimen.sw_8sp.asSp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Draws one package as a dark rounded card. It shows the package image from iconNew, the base coin
 * count next to a coin icon and a line for extra coins. When getBonusPercent is positive, a
 * BonusBadge is laid over the whole card.
 */
@Composable
private fun WelcomeOfferCoinItem(model: GoodsModel, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.backgroundDark, RoundedCornerShape(R.dimen.sw_16dp.asDp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(R.dimen.sw_4dp.asDp)
                .padding(vertical = R.dimen.sw_16dp.asDp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                model = model.iconNew,
                contentDescription = "Coin",
                modifier = Modifier.size(R.dimen.sw_100dp.asDp, R.dimen.sw_72dp.asDp)
            )

            // Converting 14dp to sp through the current density keeps the text visually 14dp
            // whatever font scale the user has chosen. The value is used as both font size and
            // line height for the coin numbers.
            val height = LocalDensity.current.run {
                R.dimen.sw_14dp.asDp.toSp()
            }

            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_coin_extra_large),
                    contentDescription = "Coin",
                    modifier = Modifier.size(R.dimen.sw_12dp.asDp))
                Spacer(modifier = Modifier.width(R.dimen.sw_4dp.asDp))
                AppThemeText(
                    text = "${model.baseCoins}",
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onBackgroundDarkText,
                        fontSize = height,
                        lineHeight = height
                    )
                )
            }

            // A package with 500 extra coins shows "+500". Zero or a negative count gives an empty
            // string, and that Text is still composed in the column.
            val extraCoins = if (model.totalExtraCoins > 0) "+${model.totalExtraCoins}" else ""
            AppThemeText(
                text = extraCoins,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.extraCoins,
                    fontSize = height,
                    lineHeight = height
                )
            )
        }

        // The badge is the Box's last child, so it is drawn over the column. matchParentSize lets
        // it cover the card without changing the card's measured size.
        if (model.getBonusPercent() > 0) {
            BonusBadge(model.getBonusPercent(), false, Modifier.matchParentSize())
        }
    }
}

/**
 * Prices are treated as micro-units, meaning whole currency units times 1,000,000, and the
 * difference is formatted with the big product's formatter. For example, 50,000,000 minus
 * 20,000,000 gives 30,000,000, which becomes 30.0 before formatting. A negative difference is
 * clamped to 0. A missing product, price or formatter, or a formatter that throws, gives "--".
 */
private fun formatPriceDiff(smallItem: GoodsModel, bigItem: GoodsModel): String {
    val smallPrice = smallItem.product?.price ?: return "--"
    val bigPrice = bigItem.product?.price ?: return "--"
    val formatter = bigItem.product?.formatter ?: return "--"
    val diff = (bigPrice - smallPrice).coerceAtLeast(0L)
    return runCatching { formatter.format(diff / 1_000_000f) }.getOrNull() ?: "--"
}

/**
 * Renders only the content, without the Dialog window, using two sample coin packages. With the
 * 20,000,000 and 50,000,000 micro prices the body shows a difference of 30 units, and onPurchase
 * keeps its no-op default.
 */
@ThemePreviews
@Composable
private fun OnetimeWelcomeOffer_Preview() {
    AppTheme {
        // remember keeps the same two GoodsModel instances across recompositions of the preview,
        // so they are not rebuilt on every pass.
        val defaultGoods = remember {
            listOf(
                GoodsModel(
                    goodsType = GoodsType.COIN,
                    googleProduct = GoogleProduct(),
                    id = "100",
                    product = PreviewOneTimeProductObject(price = 20000000),
                    baseCoins = 2000,
                    nowPrice = 2000,
                ),
                GoodsModel(
                    goodsType = GoodsType.COIN,
                    googleProduct = GoogleProduct(),
                    id = "100",
                    product = PreviewOneTimeProductObject(price = 50000000),
                    baseCoins = 6000,
                    nowPrice = 5000,
                )
            )
        }

        Box(modifier = Modifier.fillMaxWidth()) {
            OnetimeWelcomeOfferContent(
                defaultGoods[0], defaultGoods[1],
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Renders a chat banner for a time-limited discount offer. It shows a header row with the bot's
 * avatar and a speech bubble naming the bot, then a translucent card with the goods name, price
 * and an optional struck-through original price, a hint pill sitting on the card's top edge, and a
 * claim button whose label ends with a countdown. Price data is read only when the GoodsModel's
 * product is a SubscriptionProductObject; otherwise placeholders appear. Two remembered Dp states
 * hold half the measured heights of the header row and the hint pill. The gradient background and
 * the card pad their tops by these values, so each starts at the vertical middle of the element
 * above it. The banner runs no timer of its own, so its countdown only changes when the caller
 * recomposes it with new parameters.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Triangle
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.format.formatTime
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.chatWeekLimitOfferBackgroundGradient
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.memberLikeGolden
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.onGradientMember
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.themeError
import com.norlenex.ai.comp.theme.timerNumber
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.export.GoogleProduct
import com.norlenex.ai.resources.R

/**
 * Stateless apart from the two layout offsets. countdownSeconds goes straight into formatTime on
 * the button label, and onContinueClick is handed to the button unchanged. A null
 * discountGoodsModel still renders the full layout, with "--" as the price and an empty goods
 * name.
 */
@Composable
fun WeeklyOfferCountdownBanner(
    modifier: Modifier = Modifier,
    botName: String,
    botAvatarUrl: String?,
    countdownSeconds: Long,
    discountGoodsModel: GoodsModel?,
    onContinueClick: () -> Unit,
) {
    // 获取 product
    val product = discountGoodsModel?.product
    
    // 类型安全地获取 price（SubscriptionProductObject 类型）
    val subscriptionProduct = product as? SubscriptionProductObject
    // The safe cast yields null for any product that is not a SubscriptionProductObject, so a null
    // model, a null product and a non-subscription product all end up showing "--".
    val price = subscriptionProduct?.formattedPrice ?: "--"
    // Kept nullable on purpose, because a null value removes the struck-through original price and
    // its spacer from the FlowRow further down.
    val originalPrice = subscriptionProduct?.originalFormattedPrice
    // A null name is rendered as an empty string in the FlowRow, so the price row still lays out.
    val goodsName = discountGoodsModel?.goodsName

    // 用于存储顶部覆盖层的偏移量
    var topOffset by remember { mutableStateOf(0.dp) }
    // Both offsets start at 0dp, so on the first frame the background and card draw without an
    // inset. They move into place after the onGloballyPositioned callbacks write the measured
    // halves and trigger a recomposition.
    var bottomOffset by remember { mutableStateOf(0.dp) }
    
    // 获取 Density
    val density = LocalDensity.current

    // The outer Box takes its size from the Column alone. The background child uses
    // matchParentSize, so it follows that size rather than adding to it.
    Box(modifier){
        // Declared before the Column so it is drawn behind it. The top padding of topOffset makes
        // the gradient begin at the vertical middle of the avatar row, which leaves the upper half
        // of the avatar and bubble sticking out above the rounded panel. The 48dp top-start corner
        // rounds the panel's top-left corner beneath the avatar.
        Box(
            modifier = Modifier
                .matchParentSize()
                .fillMaxWidth()
                .padding(top = topOffset)
                .background(
                    brush = MaterialTheme.colorScheme.chatWeekLimitOfferBackgroundGradient,
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(id = R.dimen.sw_48dp),
                        topEnd = dimensionResource(id = R.dimen.sw_8dp),
                        bottomEnd = dimensionResource(id = R.dimen.sw_8dp),
                        bottomStart = dimensionResource(id = R.dimen.sw_8dp)
                    )
                )
        )
        // Holds every visible element. The 16dp horizontal padding sets the inset for the header
        // row, the card and the button alike.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // The Row's measured height drives topOffset. This cannot loop, because the background
            // Box it pads uses matchParentSize and never changes the Row's own height.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().onGloballyPositioned { coordinates ->
                    with(density) {
                        // coordinates.size is in pixels, so density converts it to Dp before
                        // halving. For example, a 96px row at density 2.0 becomes 48dp, which
                        // gives a 24dp top inset.
                        topOffset = coordinates.size.height.toDp() / 2
                    }
                }
            ) {
                // Crop with TopCenter fills the 44dp circle and keeps the top of a non-square
                // image when it has to cut. The border is drawn on the same CircleShape, so the
                // ring follows the clipped outline.
                AsyncImage(
                    model = botAvatarUrl,
                    contentDescription = "Bot Avatar",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.sw_44dp))
                        .clip(CircleShape)
                        .border(
                            width = 1.dp, color = MaterialTheme.colorScheme.memberPrimary,
                            shape = CircleShape
                        ),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter
                )
                
                // This 4dp gap separates the avatar from the bubble tail.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_4dp)))

                // Rotation is a draw-time transform, so the tail still takes a 10x6dp slot in the
                // Row while being drawn turned by 90 degrees. The 2dp x offset nudges it toward
                // the bubble so the two touch. It uses the same memberPrimary colour as the
                // bubble.
                Icon(
                    imageVector = IconPack.Triangle,
                    contentDescription = "Bubble Tail",
                    modifier = Modifier
                        .size(width = 10.dp, height = 6.dp)
                        .offset(x = 2.dp)
                        .rotate(90f),
                    tint = MaterialTheme.colorScheme.memberPrimary
                )
                
                // As the last Row child, fillMaxWidth takes only the width left after the avatar,
                // spacer and tail. The background is applied before the padding, so the 12dp
                // padding insets the text inside the coloured area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.memberPrimary.copy(alpha = 0.95f),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
                        )
                        .padding(dimensionResource(id = R.dimen.sw_12dp)),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // Passes botName under the key "bot_name" to stringResourceParams for the
                    // title string resource.
                    AppThemeText(
                        text = stringResourceParams(
                            id = R.string.chat_limit_offer_title,
                            params = *arrayOf(
                                StringResourceParamModel(
                                    "bot_name",
                                    botName
                                )
                            )
                        ),
                        fontSize = dimensionResourceSp(id = R.dimen.sw_14sp),
                        color = Color.White,
                    )
                }
            }

            // Sets the gap between the header row and the card-and-pill stack, which the
            // background gradient also covers.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))

            // Stacks the card and the hint pill. The pill is declared later, so it draws on top,
            // and it is aligned TopCenter over the card.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The top padding of bottomOffset is applied before the background and border, so
                // the visible card starts at the pill's vertical middle. Increasing this padding
                // grows the card but leaves the pill's size unchanged, so the measurement settles
                // after one update.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = bottomOffset)
                        .run {
                            // A single shape instance is shared by the background and the border,
                            // so their corners match exactly.
                            val shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_16dp))
                            // The border comes after the background in the chain, so the 2dp
                            // gradient stroke is drawn over the 20% white fill.
                            background(color = Color.White.copy(alpha = 0.2f), shape = shape)
                                .border(
                                    width = dimensionResource(id = R.dimen.sw_2dp),
                                    brush = MaterialTheme.colorScheme.gradientMember,
                                    shape = shape
                                )
                        }
                ) {
                    // This is one of three decorative images with a null contentDescription, so
                    // accessibility services skip it. The padding precedes size, so the 17dp start
                    // padding moves the 70dp image in from the card's left edge.
                    Image(
                        painter = painterResource(id = R.drawable.stub_mark_shimmer_white_transparent),
                        contentDescription = null,
                        modifier = Modifier
                            .align(androidx.compose.ui.Alignment.TopStart)
                            .padding(start = dimensionResource(id = R.dimen.sw_17dp))
                            .size(dimensionResource(id = R.dimen.sw_70dp)),
                    )
                    // This second image is inset 34dp from the start, so it partly overlaps the
                    // first one.
                    Image(
                        painter = painterResource(id = R.drawable.stub_mark_shimmer_white_transparent),
                        contentDescription = null,
                        modifier = Modifier
                            .align(androidx.compose.ui.Alignment.TopStart)
                            .padding(start = dimensionResource(id = R.dimen.sw_34dp))
                            .size(dimensionResource(id = R.dimen.sw_70dp)),
                    )
                    // This image is anchored to the top end instead, sitting 76dp in from the
                    // card's right edge.
                    Image(
                        painter = painterResource(id = R.drawable.stub_mark_shimmer_white_transparent),
                        contentDescription = null,
                        modifier = Modifier
                            .align(androidx.compose.ui.Alignment.TopEnd)
                            .padding(end = dimensionResource(id = R.dimen.sw_76dp))
                            .size(dimensionResource(id = R.dimen.sw_70dp)),
                    )
                    // The two arguments are the horizontal and vertical padding, 24dp and 8dp.
                    // They inset the text content from the card edges but leave the decorative
                    // images where they are.
                    Box(
                        modifier = Modifier.padding(
                            dimensionResource(id = R.dimen.sw_24dp),
                            dimensionResource(id = R.dimen.sw_8dp)
                        )
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            AppThemeText(
                                text = "",
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.memberLikeGolden,
                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                    textDecoration = TextDecoration.LineThrough,
                                )
                            )
                            AppThemeText(
                                text = "",
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.fontTitle,
                                    fontSize = dimensionResource(id = R.dimen.sw_18sp).value.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                            AppThemeText(
                                text = "",
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.memberLikeGolden,
                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                    textDecoration = TextDecoration.LineThrough,
                                )
                            )
                        }
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            AppThemeText(
                                text = "",
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.memberLikeGolden,
                                    fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                    textDecoration = TextDecoration.LineThrough,
                                )
                            )
                            // The FlowRow wraps the name, price and original price onto extra
                            // lines when the card is too narrow, and centers each line.
                            // alignByBaseline lines up the 18sp and 12sp texts on a shared
                            // baseline rather than on their tops.
                            FlowRow(
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                AppThemeText(
                                    modifier = Modifier.alignByBaseline(),
                                    text = goodsName ?: "",
                                    style = MaterialTheme.textStyle.copy(
                                        color = MaterialTheme.colorScheme.fontTitleLight,
                                        fontSize = dimensionResource(id = R.dimen.sw_18sp).value.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                                // This 12dp gap separates the goods name from the current price.
                                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_12dp)))
                                // Shows the formatted price, or "--" when no subscription product
                                // is present.
                                AppThemeText(
                                    modifier = Modifier.alignByBaseline(),
                                    text = price,
                                    style = MaterialTheme.textStyle.copy(
                                        color = MaterialTheme.colorScheme.memberLikeGolden,
                                        fontSize = dimensionResource(id = R.dimen.sw_18sp).value.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                                // The struck-through old price and its 4dp spacer appear only when
                                // originalPrice is non-null, so no stray gap is left when the
                                // price is missing.
                                if (originalPrice != null){
                                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_4dp)))
                                    AppThemeText(
                                        modifier = Modifier.alignByBaseline(),
                                        text = originalPrice,
                                        style = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.memberLikeGolden,
                                            fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                                            textDecoration = TextDecoration.LineThrough,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // This is the hint pill. Its measured height becomes bottomOffset. For example, at
                // font scale 1.0 a 14sp line height plus 2dp top and bottom padding gives 18dp,
                // which matches the heightIn minimum, so the card starts 9dp down and its top
                // border runs through the middle of the pill.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .onGloballyPositioned { coordinates ->
                            // 计算偏移量为容器高度的一半
                            with(receiver = density) {
                                // Density converts the pixel height to Dp before halving it, in
                                // the same way as the header row offset.
                                bottomOffset = coordinates.size.height.toDp() / 2
                            }
                        }
                        .heightIn(min = dimensionResource(id = R.dimen.sw_18dp))
                        .background(
                            brush = MaterialTheme.colorScheme.gradientMember,
                            shape = CircleShape
                        ),
                ) {
                    // The line height is set equal to the font size so the pill keeps a tight
                    // single-line height. A larger font scale makes the pill taller, which in turn
                    // increases bottomOffset.
                    AppThemeText(
                        text = stringResource(id = R.string.chat_limit_offer_hint),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.sw_16dp),
                            vertical = dimensionResource(id = R.dimen.sw_2dp)
                        ),
                        style = MaterialTheme.textStyle.copy(
                            lineHeight = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            color = MaterialTheme.colorScheme.onGradientMember,
                        )
                    )
                }
            }
            
            // Sets the gap between the card and the claim button.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))
            
            // This is a white 40dp pill-shaped button. The click is forwarded unchanged to
            // onContinueClick, and the banner does nothing else on click.
            Button(
                onClick = onContinueClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_40dp)),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = MaterialTheme.colorScheme.onGradientButton,
                ),
            ) {
                AppThemeText(
                    text = buildAnnotatedString {
                        // The label is built as one AnnotatedString so that only the countdown
                        // part can carry its own colour and font.
                        append(text = stringResource(R.string.chat_limit_offer_claim_button))
                        // A plain space keeps the claim text from running into the countdown
                        // digits.
                        append(" ")
                        // The SpanStyle overrides only the colour and font family. The size and
                        // weight come from the surrounding AppThemeText call.
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.themeError,
                                fontFamily = MaterialTheme.timerNumber
                            )
                        ) {
                            // This shows the countdown as formatted by formatTime. It stays the
                            // same until the caller passes a new countdownSeconds.
                            append(formatTime(countdownSeconds))
                        }
                    },
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            
            // Adds bottom spacing after the button, so the gradient background extends below it.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))
        }

    }
}


/**
 * Preview for the theme variants marked by ThemePreviews. With product = null the price shows "--"
 * and the struck-through original price is hidden.
 */
@ThemePreviews
@Composable
private fun WeeklyOfferCountdownBannerPreview() {
    AppTheme {
        // The modifier is omitted, so the default empty Modifier applies. botAvatarUrl is null, so
        // AsyncImage has no image to load and shows only the bordered circle.
        WeeklyOfferCountdownBanner(
            botName = "乔治",
            botAvatarUrl = null,
            countdownSeconds = 562L,
            discountGoodsModel = GoodsModel(
                goodsType = GoodsType.SUBSCRIPTION,
                googleProduct = GoogleProduct(platformProductId = "week_bi"),
                product = null, nowPrice = 4_990_000L,
            ),
            onContinueClick = {},
        )
    }
}

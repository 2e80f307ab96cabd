/*
 * Shows a full-width modal that offers to unlock a bot's photo for coins. PhotoUnlockDialog hosts
 * PhotoUnlockDialogContent inside a Dialog and passes every argument through unchanged. The
 * content is stateless except for one local flag that shows or hides the price tooltip. It draws
 * the coin balance, a portrait card with banner images or the avatar, and a gradient overlay that
 * holds the title, the unlock button and, for non-VIP users only, a bonus button. A close button
 * sits below the card. Clicks are only reported through the onUnlockClick, onGetBonusClick and
 * onDismissRequest callbacks, so the caller owns all prices, balances and dismissal.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import coil3.compose.AsyncImage
import coil3.compose.rememberAsyncImagePainter
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.image.ScaleImageContainer
import com.norlenex.ai.comp.component.member.MemberMark
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.compose.chat.component.InlineContentUtils
import com.norlenex.ai.resources.R

/**
 * Builds the dialog body from plain parameters with no Dialog wrapper, so previews can render it
 * directly. Nullable numbers select fallback text rather than failing: a null
 * singleImageUnlockCoin or yearlyBonusCoinAmount is shown as "--". The unlock price is shown only
 * when unlockCoin is set or showPriceDash is true. botIsMale only picks which default drawable
 * stands in while images load or after they fail.
 */
@Composable
fun PhotoUnlockDialogContent(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    botName: String = "",
    botIsMale: Boolean = false,
    avatar: String? = null,
    bannerList: List<String> = emptyList(),
    currentCoins: Long? = null,
    isVip: Boolean = false,
    unlockCoin: Long? = null,
    showPriceDash: Boolean = false,
    yearlyBonusCoinAmount: Int? = null,
    singleImageUnlockCoin: Int? = null,
    onUnlockClick: () -> Unit = {},
    onGetBonusClick: () -> Unit = {},
) {
    // State
    var showPriceInfo by remember { mutableStateOf(false) }

    // Default background based on gender
    val defaultBannerImage =
        if (botIsMale) R.drawable.bg_chat_page_back_male else R.drawable.bg_chat_page_back_default

    // Content
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
    ) {
        // Stacks the balance row, the card and the close button top to bottom inside the 16dp
        // horizontal padding of the outer Box.
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // 金币显示区域
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Arrangement.End on the row pins the balance to the right edge, above the card.
                CoinContainer(
                    currentCoins = currentCoins,
                    imageSize = dimensionResource(R.dimen.sw_14dp),
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                )
            }

            // Leaves a fixed 12dp gap between the balance and the card.
            Spacer(modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)))

            // aspectRatio(0.625f) is width divided by height, so the height follows from the
            // width: a card 300dp wide is 480dp tall. The clip comes first so that the images and
            // the overlay drawn inside the card get the 16dp rounded corners.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                    .aspectRatio(0.625f), // Portrait 5:8
                contentAlignment = Alignment.TopStart
            ) {
                // A non-empty bannerList selects the carousel, and the avatar branch runs only for
                // an empty list. Because of this, a list of failing URLs still shows the carousel
                // with default images, not the avatar.
                if (bannerList.isNotEmpty()) {
                    // Each URL becomes its own painter, and the painters keep the list order. Crop
                    // fills the card's 5:8 box without letterboxing.
                    ScaleImageContainer(
                        imageList = bannerList.map {
                            // Every painter uses the same gender-based drawable as both
                            // placeholder and error image. A slow or broken URL therefore still
                            // fills its slot instead of leaving a blank page.
                            rememberAsyncImagePainter(
                                it,
                                placeholder = painterResource(defaultBannerImage),
                                error = painterResource(defaultBannerImage)
                            )
                        },
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // Fall back to the avatar when no banner list is provided
                    AsyncImage(
                        model = avatar,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(defaultBannerImage),
                        error = painterResource(defaultBannerImage),
                        contentScale = ContentScale.Crop
                    )
                }

                // matchParentSize gives the overlay exactly the card's size without taking part in
                // the card's own measurement. As a result, the gradient and controls sit on top of
                // the image and never change the 5:8 shape.
                Box(modifier = Modifier.matchParentSize()) {
                    // Overlay gradient (Bottom half)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(0.5f)
                            .align(Alignment.BottomCenter)
                            .background(
                                brush = MaterialTheme.colorScheme.markBackGroundBrush
                            )
                    )

                    // 内容区域
                    Column(
                        modifier = Modifier
                            .padding(dimensionResource(R.dimen.sw_24dp)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // One shared style is used for the title, the unlock label, the "--" price
                        // and the bonus text, so all of them match in colour, size and weight.
                        // Change it here to restyle them together.
                        val contentTextStyle = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onBlackMask,
                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                        // Because the column's height is bounded by the overlay, this weighted
                        // spacer takes up all the unused height. That pushes the title and buttons
                        // down into the gradient over the bottom half of the card.
                        Spacer(Modifier.weight(1f))
                        // 标题区域 - 横向排列
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The bot name replaces the named "botName" parameter in the string
                            // resource. With the default empty name, the title reads with that
                            // slot left blank.
                            val helpText = stringResourceParams(
                                R.string.photo_unlock_title_one_time,
                                StringResourceParamModel("botName", botName)
                            )
                            // The text gets a "help" placeholder after two spaces, and the inline
                            // content map must use the same "help" key or the icon will not
                            // render. The placeholder box is 18sp square. weight(1f, false) caps
                            // the title at the row's remaining width without forcing it to fill
                            // that width.
                            AppThemeText(
                                text = InlineContentUtils.appendInlineContent(
                                    "$helpText  ",
                                    "help"
                                ),
                                modifier = Modifier.weight(1f, false),
                                style = contentTextStyle,
                                inlineContent = InlineContentUtils.createInlineContentMap(
                                    contentKey = "help",
                                    width = dimensionResourceSp(R.dimen.sw_18sp),
                                    height = dimensionResourceSp(R.dimen.sw_18sp)
                                ) {
                                    // Color.Unspecified keeps the drawable's own colours instead
                                    // of tinting it.
                                    Icon(
                                        painter = painterResource(R.drawable.ic_help),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(dimensionResource(R.dimen.sw_18dp))
                                            .clickable {
                                                // Tapping the icon toggles the flag, so a second tap
                                                // closes the tooltip as well as opening it.
                                                showPriceInfo = !showPriceInfo
                                            },
                                        tint = Color.Unspecified
                                    )
                                }
                            )

                            // Price info popup
                            if (showPriceInfo) {
                                // IntOffset works in pixels, so the 100dp lift is converted with
                                // the current density. At a density of 2.0 the popup is moved up
                                // by 200px. The minus sign moves it above its anchor rather than
                                // below.
                                val density = LocalDensity.current
                                // Making the popup focusable lets it receive back presses and
                                // outside taps. Those events call onDismissRequest, which clears
                                // the flag, so the tooltip cannot stay open after it loses focus.
                                Popup(
                                    offset = IntOffset(
                                        0,
                                        -with(density) { dimensionResource(R.dimen.sw_100dp).roundToPx() }),
                                    onDismissRequest = { showPriceInfo = false },
                                    properties = PopupProperties(focusable = true)
                                ) {
                                    // The padding before fillMaxWidth and the horizontal padding
                                    // after it add up. The card ends up inset 24dp on each side
                                    // and 8dp above and below inside the popup.
                                    Card(
                                        modifier = Modifier
                                            .padding(dimensionResource(R.dimen.sw_8dp))
                                            .fillMaxWidth()
                                            .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                                    ) {
                                        // The tooltip fills in both the single-image price and the
                                        // bot name. A null price is shown as "--" so the sentence
                                        // still reads without a number.
                                        val tooltipRawText = stringResourceParams(
                                            R.string.photo_unlock_tooltip_title,
                                            StringResourceParamModel("coin", singleImageUnlockCoin?.toString() ?: "--"),
                                            StringResourceParamModel("botName", botName)
                                        )

                                        // The tooltip is plain text with no inline content. It
                                        // uses the headline colour on the surface colour rather
                                        // than the white-on-mask overlay style.
                                        AppThemeText(
                                            text = tooltipRawText,
                                            modifier = Modifier.padding(dimensionResource(R.dimen.sw_12dp)),
                                            color = MaterialTheme.colorScheme.headlineText,
                                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                            textAlign = TextAlign.Start,
                                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                                        )
                                    }
                                }
                            }
                        }

                        // A fixed 24dp separates the title from the buttons. The weighted spacer
                        // above absorbs any extra height, so this gap does not change.
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                        // 按钮区域
                        Column(
                            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // 底部按钮
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(dimensionResource(R.dimen.sw_48dp))
                                    .clip(CircleShape)
                                    .clickable(onClick = debounceInteraction(onClick = onUnlockClick))
                                    .background(
                                        color = MaterialTheme.colorScheme.primary
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // Places the label and the optional price side by side, centred in
                                // the 48dp pill.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // The label is always shown, even when no price follows it.
                                    AppThemeText(
                                        text = stringResource(R.string.photo_unlock_button_unlock),
                                        style = contentTextStyle,
                                    )
                                    // 如果有 unlockCoin，显示金币图标和数字，否则在 showPriceDash 时显示 "--"
                                    if (unlockCoin != null) {
                                        // unlockCoin takes priority over showPriceDash. With
                                        // unlockCoin = 10, the coin amount 10 is shown whatever
                                        // the dash flag is. With a null unlockCoin and the flag
                                        // true, "--" is shown. With a null unlockCoin and the flag
                                        // false, only the label appears.
                                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                                        // Reuses the balance widget at the same sizes to show the
                                        // unlock price, so the price and the balance look alike.
                                        CoinContainer(
                                            currentCoins = unlockCoin,
                                            imageSize = dimensionResource(R.dimen.sw_14dp),
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                        )
                                    } else if (showPriceDash) {
                                        // Shows a placeholder price while the caller does not yet
                                        // have an unlockCoin value.
                                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                                        // The dash uses the overlay style so that it lines up with
                                        // the label.
                                        AppThemeText(
                                            text = "--",
                                            style = contentTextStyle,
                                        )
                                    }
                                }
                            }

                            // Get-bonus button, only for non-VIP users
                            if (!isVip) {
                                // The button is removed entirely for VIP users rather than
                                // disabled. Its clickable calls onGetBonusClick directly and is
                                // not wrapped in debounceInteraction the way the unlock button is.
                                // The border is drawn after clip, following the same circle shape.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(dimensionResource(R.dimen.sw_48dp))
                                        .clip(CircleShape)
                                        .clickable { onGetBonusClick() }
                                        .border(
                                            dimensionResource(R.dimen.sw_1dp),
                                            MaterialTheme.colorScheme.primary,
                                            CircleShape
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The 16dp inner padding keeps the text and the member mark
                                    // away from the pill's rounded ends.
                                    Row(
                                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // The bonus amount fills the named "amount" parameter, and
                                        // a null amount becomes "--".
                                        val bonusRawText = stringResourceParams(
                                            R.string.photo_unlock_button_get_bonus,
                                            StringResourceParamModel("amount", yearlyBonusCoinAmount?.toString() ?: "--")
                                        )
                                        // The annotated text from parseAnnotatedText is paired
                                        // with the map from getInlineContentMap, so any inline
                                        // keys in the text must exist in that map. The auto-size
                                        // setting steps the font between 18sp and 10sp so the text
                                        // fits in at most two lines. weight(1f, false) leaves room
                                        // for the spacer and the member mark.
                                        AppThemeText(
                                            text = CoinTextUtils.parseAnnotatedText(
                                                bonusRawText
                                            ),
                                            modifier = Modifier.weight(1f, false),
                                            maxLines = 2,
                                            style = contentTextStyle,
                                            inlineContent = CoinTextUtils.getInlineContentMap(),
                                            autoSize = TextAutoSize.StepBased(
                                                maxFontSize = R.dimen.sw_18sp.asSp,
                                                minFontSize = R.dimen.sw_10sp.asSp
                                            )
                                        )
                                        // Keeps an 8dp gap between the bonus text and the member
                                        // mark.
                                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                                        // The member mark always follows the text, so long text
                                        // shrinks rather than pushing the mark off the button.
                                        MemberMark()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Close button
            Box(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.sw_16dp))
                    .align(Alignment.CenterHorizontally)
                    .size(dimensionResource(R.dimen.sw_32dp))
                    .clip(CircleShape)
                    .clickable { onDismissRequest() }
                    .background(Color.Black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                // The close icon is tinted with the subtitle colour over a 60% black circle. The
                // clip is applied before clickable and background so that both follow the 32dp
                // circle.
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.subTitleText
                )
            }
        }
    }
}

/**
 * Takes the same parameters as the content and passes each one through unchanged, so a new content
 * parameter has to be added here as well.
 */
@Composable
fun PhotoUnlockDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    botName: String = "",
    botIsMale: Boolean = false,
    avatar: String? = null,
    bannerList: List<String> = emptyList(),
    currentCoins: Long? = null,
    isVip: Boolean = false,
    unlockCoin: Long? = null,
    showPriceDash: Boolean = false,
    yearlyBonusCoinAmount: Int? = null,
    singleImageUnlockCoin: Int? = null,
    onUnlockClick: () -> Unit = {},
    onGetBonusClick: () -> Unit = {},
) {
    // Back presses and outside taps are turned off, so the close button below the card is the
    // dismissal path inside the dialog, and it calls onDismissRequest directly. Turning off the
    // platform default width lets the content span the window, apart from its own 16dp side
    // padding.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The caller's modifier goes to the content's outer Box, not to the Dialog window.
        PhotoUnlockDialogContent(
            modifier = modifier,
            onDismissRequest = onDismissRequest,
            botName = botName,
            botIsMale = botIsMale,
            avatar = avatar,
            bannerList = bannerList,
            currentCoins = currentCoins,
            isVip = isVip,
            unlockCoin = unlockCoin,
            showPriceDash = showPriceDash,
            yearlyBonusCoinAmount = yearlyBonusCoinAmount,
            singleImageUnlockCoin = singleImageUnlockCoin,
            onUnlockClick = onUnlockClick,
            onGetBonusClick = onGetBonusClick
        )
    }
}

/**
 * Previews the non-VIP case without an unlock price. With unlockCoin unset and showPriceDash true,
 * the button shows "--", and the bonus button appears.
 */
@ThemePreviews
@Composable
private fun PhotoUnlockDialogPreview() {
    // Wraps the preview in the app theme so that the colour scheme extensions used by the content
    // resolve.
    AppTheme {
        // With an empty bannerList and no avatar, this preview takes the avatar branch.
        PhotoUnlockDialogContent(
            onDismissRequest = {},
            botName = "Mira",
            currentCoins = 1234,
            showPriceDash = true,
            yearlyBonusCoinAmount = 50,
            singleImageUnlockCoin = 20
        )
    }
}

/**
 * Previews the VIP case, where the bonus button is hidden.
 */
@ThemePreviews
@Composable
private fun PhotoUnlockDialogVipPreview() {
    // Wraps the preview in the app theme so the content's theme colours resolve.
    AppTheme {
        // Sets unlockCoin to 10 with no dash flag, so the button shows the coin price of 10.
        PhotoUnlockDialogContent(
            onDismissRequest = {},
            botName = "Mira",
            currentCoins = 1234,
            unlockCoin = 10,
            isVip = true,
            yearlyBonusCoinAmount = 50,
            singleImageUnlockCoin = 20
        )
    }
}

/**
 * Previews the carousel branch by passing a non-empty bannerList.
 */
@ThemePreviews
@Composable
private fun PhotoUnlockDialogWithBannerPreview() {
    // Wraps the preview in the app theme so the content's theme colours resolve.
    AppTheme {
        // Sets both unlockCoin = 5 and showPriceDash, which shows that the coin price of 5 wins
        // over the dash.
        PhotoUnlockDialogContent(
            onDismissRequest = {},
            botName = "Mira",
            currentCoins = 1234,
            unlockCoin = 5,
            showPriceDash = true,
            bannerList = listOf(
                "https://example.com/banner1.jpg",
                "https://example.com/banner2.jpg",
                "https://example.com/banner3.jpg"
            ),
            yearlyBonusCoinAmount = 50,
            singleImageUnlockCoin = 20
        )
    }
}

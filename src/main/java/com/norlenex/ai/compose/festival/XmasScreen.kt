/*
 * Renders a holiday event page from a view model. XmasScreen collects the model's flows into
 * Compose state, routes button clicks according to VIP status, runs a message effect inside a
 * toast host and can open an upgrade dialog. XmasScreenContent lays the page out as a stateless
 * two-column lazy grid: a full-width header where a banner image, stacked titles, a special-offer
 * card and a back button share one Box, then two more event cards, then one bot card per cell.
 * Each event card is drawn by FestivalEventView, which pairs annotated text with a caller-supplied
 * action button. Data flows down as plain parameters and clicks flow back up as lambdas, so only
 * XmasScreen touches the view model.
 */
package com.norlenex.ai.compose.festival

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmas2025Button
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.xmasBg
import com.norlenex.ai.comp.theme.xmasCoin
import com.norlenex.ai.comp.theme.xmasPrimary
import com.norlenex.ai.comp.theme.xmasTextOnBg
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.compose.discover.BotCard
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

/**
 * Binds the view model to the stateless content. Each flow is collected here, so a new emission
 * recomposes this function and passes fresh values down. The VIP flag picks two branches: the
 * special-offer button acts like the coins link for VIP users and like the pro link for others,
 * and the claim button claims directly for VIP users but opens the upgrade dialog for others. The
 * dialog flag lives only in this composition, and each of the dialog's three callbacks resets it.
 */
@Composable
fun XmasScreen(
    modifier: Modifier = Modifier,
    vm: XmasVM,
    onClickBot: (String) -> Unit,
    onClickPro: () -> Unit = {},
    onClickCoins: () -> Unit = {},
    onClickDailyBonus: () -> Unit = {},
) {
    val context = LocalContext.current
    val isVip by vm.isVip.collectAsState()
    // The State holder is kept apart from the delegated value so the effect below receives the
    // holder itself rather than a value captured when the effect launched.
    val messageState = vm.message.collectAsState()
    val message by messageState
    val activityBotList by vm.activityBotList.collectAsState()
    val activityClaimStatus by vm.activityClaimStatus.collectAsState()
    val startTime by vm.startTime.collectAsState()
    val endTime by vm.endTime.collectAsState()
    val normalCoinCount by vm.normalCoinCount.collectAsState()
    val vipCoinCount by vm.vipCoinCount.collectAsState()

    var showClaimCoinsDialog by remember { mutableStateOf(false) }

    ToastHost {
        // Read inside ToastHost's content lambda, where any value the host provides is visible.
        val toaster = LocalToaster.current
        // Keyed on the message value, so each change to a different message cancels the running
        // effect and starts a new one; the key is compared by equality.
        LaunchedEffect(message) {
            xmasScreenMessageEffect(messageState, toaster, context, vm)
        }
        // The background is applied before navigationBarsPadding, so the colour also fills the
        // area under the navigation bar while the grid itself is inset above it.
        XmasScreenContent(
            modifier = modifier
                .background(MaterialTheme.colorScheme.xmasBg)
                .navigationBarsPadding(),
            botList = activityBotList,
            isVip = isVip,
            claimStatus = activityClaimStatus,
            startTime = startTime,
            endTime = endTime,
            normalCoin = normalCoinCount,
            vipCoin = vipCoinCount,
            onClickBot = onClickBot,
            onClickPro = onClickPro,
            onClickCoins = onClickCoins,
            onClickSpecialOffer = {
                if (isVip) {
                    // With isVip true the offer button behaves like the coins link; otherwise it
                    // behaves like the pro link.
                    onClickCoins()
                } else {
                    onClickPro()
                }
            },
            onClickDailyBonus = onClickDailyBonus,
            onClickClaimCoins = {
                if (isVip) {
                    // VIP users claim immediately, with no confirmation step.
                    vm.claimCoins()
                } else {
                    // Non-VIP users get the dialog instead; claiming is still reachable through
                    // the dialog's third callback.
                    showClaimCoinsDialog = true
                }
            }
        )
    }
    // Composed outside ToastHost, as a sibling of the page rather than part of its layout.
    // XmasUpgradeDialog takes its arguments by position: VIP count, normal count, then the
    // dismiss, upgrade and claim callbacks, so their order must not change.
    if (showClaimCoinsDialog) {
        XmasUpgradeDialog(
            vipCoinCount,
            normalCoinCount,
            remember { { showClaimCoinsDialog = false } },
            remember(onClickPro) {
                {
                    // Keyed on onClickPro, so a new callback from the caller rebuilds this lambda
                    // and a stale one is never invoked; the dialog closes right after navigation
                    // is requested.
                    onClickPro()
                    showClaimCoinsDialog = false
                }
            },
            remember(vm) {
                {
                    // Keyed on vm so a replaced view model gets a fresh lambda; the dialog closes
                    // straight after the call, since nothing here waits on a claim result.
                    vm.claimCoins()
                    showClaimCoinsDialog = false
                }
            }
        )
    }
}


/**
 * Stateless layout of the whole page: each value and click arrives as a parameter, so previews and
 * tests can drive it without a view model. startTime and endTime are required and are inserted
 * into two cards as plain, unstyled text, while a null coin count is shown as "--".
 */
@Composable
fun XmasScreenContent(
    modifier: Modifier = Modifier,
    botList: List<BotModel> = emptyList(),
    isVip: Boolean = false,
    claimStatus: Boolean = false,
    startTime: String,
    endTime: String,
    normalCoin: Int? = null,
    vipCoin: Int? = null,
    onClickBot: (String) -> Unit = {},
    onClickPro: () -> Unit = {},
    onClickCoins: () -> Unit = {},
    onClickSpecialOffer: () -> Unit = {},
    onClickClaimCoins: () -> Unit = {},
    onClickDailyBonus: () -> Unit = {},
) {
    val density = LocalDensity.current
    // Null when no dispatcher owner is provided, in which case the back button click does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Used only as a text-shadow offset: sw_2dp converted to pixels, made non-negative, then
    // negated below so the shadow falls upward. At density 3 with sw_2dp resolving to 2dp it is
    // 6px, giving the title a 6px and the subtitle a 3px upward shadow.
    val scrollDrawerThreshold = abs(
        with(density) {
            dimensionResource(R.dimen.sw_2dp).toPx()
        }
    )

    val spaceSW12dp = dimensionResource(R.dimen.sw_12dp)
    val spaceSW20dp = dimensionResource(R.dimen.sw_20dp)
    // Two fixed columns. Section items span the full line through maxLineSpan, while bot cards
    // take one cell each. Only horizontal spacing is set, so vertical gaps come from each item's
    // own padding.
    LazyVerticalGrid(
        modifier = modifier,
        columns = GridCells.Fixed(2),
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.sw_8dp)
        ),
    ) {
        // Header section. Children of the Box below are drawn in order, so the back-button row,
        // composed last, lies over the banner and titles.
        item(span = { GridItemSpan(maxLineSpan) }) {
            // 特惠卡片超出顶部图片的高度，用于给图片下方留出空间
            var offerCardOverflow by remember { mutableStateOf(0.dp) }
            // The Box takes its height from the first Column, image plus spacer. The title column
            // and offer card are aligned to its bottom and rely on offerCardOverflow. On the first
            // frame that value is 0dp and the card overlaps the image fully; once the card is
            // measured, one recomposition pushes the spacer down.
            Box {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Image height follows its width through a fixed aspect ratio, and Crop fills
                    // that box, so the header grows with screen width.
                    AsyncImage(
                        model = R.drawable.bg_xmas_festival_top,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.0563381f),
                        contentScale = ContentScale.Crop
                    )
                    // Extends the Box below the image by the part of the offer card that overhangs
                    // it, so later content does not slide under the card.
                    Spacer(Modifier.height(offerCardOverflow))
                }
                // The bottom padding lifts the titles clear of the offer card. If sw_20dp and
                // sw_44dp resolve to 20dp and 44dp, the card's top edge is overflow plus 20dp
                // above the Box bottom and the titles end overflow plus 44dp above it, leaving a
                // 24dp gap whatever the card height.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(
                            bottom = offerCardOverflow + dimensionResource(R.dimen.sw_44dp)
                        )
                ) {
                    // Single-line title in white with a primary-coloured shadow. dimensionResource
                    // returns Dp, so .value strips the unit and the number is reused as an sp
                    // size.
                    AutoResizeText(
                        stringResource(R.string.xmas_2025_festival_title),
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spaceSW12dp),
                        dimensionResource(R.dimen.sw_35sp).value.sp,
                        dimensionResource(R.dimen.sw_14sp).value.sp,
                        maxLines = 1,
                        style = MaterialTheme.textStyle.copy(
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                            shadow = Shadow(
                                color = MaterialTheme.colorScheme.xmasPrimary,
                                offset = Offset(0f, -scrollDrawerThreshold)
                            ),
                            textAlign = TextAlign.Center
                        )
                    )
                    // The subtitle may wrap to two lines and uses half the title's shadow offset.
                    AutoResizeText(
                        stringResource(R.string.xmas_2025_festival_subtitle),
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spaceSW12dp),
                        dimensionResource(R.dimen.sw_20sp).value.sp,
                        dimensionResource(R.dimen.sw_12sp).value.sp,
                        maxLines = 2,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.xmasTextOnBg,
                            fontWeight = FontWeight.ExtraBold,
                            shadow = Shadow(
                                color = MaterialTheme.colorScheme.xmasPrimary,
                                offset = Offset(0f, -scrollDrawerThreshold / 2)
                            ),
                            textAlign = TextAlign.Center
                        )
                    )
                }
                // Both link labels are resolved once here and passed as parameter values into the
                // offer description.
                val proPlans = stringResource(R.string.xmas_2025_event_pro_plans)
                val coins = stringResource(R.string.xmas_2025_event_coins)
                // Aligned to the Box bottom, so the card hangs over the lower part of the banner.
                // onGloballyPositioned sits after the horizontal padding and before the bottom
                // padding, so the height it reports includes that bottom padding. Subtracting
                // sw_20dp and clamping at 0dp gives the spacer height: a 130dp measurement with
                // sw_20dp at 20dp gives 110dp. Writing this state after layout causes another
                // recomposition, which settles once the height stops changing.
                FestivalEventView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = spaceSW12dp)
                        .onGloballyPositioned { coordinates ->
                            offerCardOverflow = maxOf(
                                0.dp,
                                with(density) { coordinates.size.height.toDp() } - spaceSW20dp
                            )
                        }
                        .padding(
                            bottom = spaceSW12dp
                        ),
                    title = stringResourceParamsAnnotated(
                        R.string.xmas_2025_event_title_special_offer
                    ),
                    desc = stringResourceParamsAnnotated(
                        id = if (isVip) {
                            // VIP users get a different description resource. Both receive the
                            // same four parameters, so either text may use proPlan, coins,
                            // startTime and endTime.
                            R.string.xmas_2025_event_desc_special_offer_pro
                        } else {
                            R.string.xmas_2025_event_desc_special_offer
                        },
                        StyledStringResourceParamModel(
                            value = proPlans,
                            param = "proPlan",
                            style = SpanStyle(textDecoration = TextDecoration.Underline),
                            tag = "pro",
                            onLinkClick = onClickPro
                        ),
                        StyledStringResourceParamModel(
                            value = coins,
                            param = "coins",
                            style = SpanStyle(textDecoration = TextDecoration.Underline),
                            tag = "coin",
                            onLinkClick = onClickCoins
                        ),
                        StyledStringResourceParamModel(
                            value = startTime,
                            param = "startTime"
                        ),
                        StyledStringResourceParamModel(
                            value = endTime,
                            param = "endTime"
                        ),
                    ),
                    actionSlot = {
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clip(CircleShape)
                                .background(
                                    MaterialTheme.colorScheme.xmas2025Button()
                                )
                                .sizeIn(
                                    minWidth = dimensionResource(R.dimen.sw_58dp),
                                    minHeight = dimensionResource(R.dimen.sw_24dp)
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_6dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp)
                                )
                                .clickable(
                                    onClick = debounceInteraction(onClick = onClickSpecialOffer),
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The inner Box sizes to the wider of its two overlapping texts, and
                            // the outer Box enforces a minimum of sw_58dp by sw_24dp. The pill is
                            // therefore at least that size and grows with the longer label.
                            Box(contentAlignment = Alignment.Center) {
                                // 透明文字占位，使按钮宽度一致
                                AppThemeText(
                                    text = stringResource(R.string.daily_task_claimed),
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    color = Color.Transparent,
                                )
                                // Composed after the placeholder, so it draws on top of it.
                                AppThemeText(
                                    text = stringResource(R.string.xmas_2025_event_action_go),
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    color = MaterialTheme.colorScheme.xmasPrimary,
                                )
                            }
                        }
                    }
                )
                // Composed last in the Box so it draws over the image. statusBarsPadding moves it
                // below the status bar before the fixed sw_40dp height applies.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(dimensionResource(R.dimen.sw_40dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The first start padding lies outside clickable and the later one inside it.
                    // The tappable area is therefore the icon plus sw_8dp on its start, top and
                    // bottom sides, and the outer padding only moves it away from the edge.
                    Box(
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.sw_8dp))
                            .clickable {
                                // Hands the press to the activity's back dispatcher, as a system
                                // back gesture would.
                                onBackPressedDispatcher?.onBackPressed()
                            }
                            .padding(
                                start = dimensionResource(R.dimen.sw_8dp),
                                top = dimensionResource(R.dimen.sw_8dp),
                                bottom = dimensionResource(R.dimen.sw_8dp)
                            )
                    ) {
                        // Decorative icon with no content description.
                        Icon(
                            imageVector = IconPack.ArrowLeftPadding,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                            tint = MaterialTheme.colorScheme.onSurfaceText
                        )
                    }
                }
            }
        }
        // Second card: shows the two coin amounts in the description and hosts the claim button
        // with its coin badge.
        item(span = { GridItemSpan(maxLineSpan) }) {
            // descInlineMap supplies the InlineTextContent entries that the description can put in
            // place of inline ids, such as the one set on the coinMark parameter.
            FestivalEventView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spaceSW12dp)
                    .padding(
                        bottom = spaceSW12dp
                    ),
                title = stringResourceParamsAnnotated(
                    R.string.xmas_2025_event_title_coins_airdrop
                ),
                desc = stringResourceParamsAnnotated(
                    id = R.string.xmas_2025_event_desc_coins_airdrop,
                    StyledStringResourceParamModel(
                        value = normalCoin?.toString() ?: "--",
                        param = "normalCoin",
                        style = SpanStyle(color = MaterialTheme.colorScheme.xmasCoin)
                    ),
                    StyledStringResourceParamModel(
                        value = vipCoin?.toString() ?: "--",
                        param = "vipCoin",
                        style = SpanStyle(color = MaterialTheme.colorScheme.xmasCoin)
                    ),
                    // [coin] 标记显示为金币图标
                    StyledStringResourceParamModel(
                        value = "[coin]",
                        param = "coinMark",
                        inlineContentId = "coin"
                    )
                ),
                descInlineMap = CoinTextUtils.getInlineContentMap(),
                actionSlot = {
                    var coinBadgeHeight by remember { mutableStateOf(0.dp) }
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                    ) {
                        // Once claimStatus is true, xmas2025Button receives 0.4f instead of 1f,
                        // the alpha modifier drops the content to 0.4 and clickable is disabled.
                        // The claim callback then cannot fire again from this button.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(
                                    MaterialTheme.colorScheme.xmas2025Button(if (claimStatus) 0.4f else 1f)
                                )
                                .alpha(if (!claimStatus) 1f else 0.4f)
                                .sizeIn(
                                    minWidth = dimensionResource(R.dimen.sw_58dp),
                                    minHeight = dimensionResource(R.dimen.sw_24dp)
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_6dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp)
                                )
                                .clickable(
                                    enabled = !claimStatus,
                                    onClick = debounceInteraction(onClick = onClickClaimCoins),
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The placeholder is the claimed label itself, so the pill keeps one
                            // width when its visible label switches between the claim and claimed
                            // strings.
                            Box(contentAlignment = Alignment.Center) {
                                // 透明文字占位，使按钮宽度一致
                                AppThemeText(
                                    text = stringResource(R.string.daily_task_claimed),
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    color = Color.Transparent,
                                )
                                // When claimed, this uses the same resource as the placeholder, so
                                // the two texts overlap exactly.
                                AppThemeText(
                                    text = stringResource(
                                        if (claimStatus) R.string.daily_task_claimed
                                        else R.string.daily_task_mission_claim
                                    ),
                                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                    color = MaterialTheme.colorScheme.xmasPrimary,
                                )
                            }
                        }
                        // The badge exists only while unclaimed. It is aligned to the wrapper's
                        // top end, shifted right by sw_9dp, and shifted up by its own measured
                        // height less sw_4dp, so only its bottom sw_4dp overlaps the pill. With a
                        // 20dp badge and sw_4dp at 4dp, the y offset is -16dp. On the first frame
                        // coinBadgeHeight is 0dp and the badge sits inside the pill until it is
                        // measured.
                        if (!claimStatus) {
                            // 按钮右上角的金币角标，按自身高度向上偏移
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .offset(
                                        x = dimensionResource(R.dimen.sw_9dp),
                                        y = dimensionResource(R.dimen.sw_4dp) - coinBadgeHeight
                                    )
                                    .clip(
                                        RoundedCornerShape(
                                            dimensionResource(R.dimen.sw_8dp),
                                            dimensionResource(R.dimen.sw_12dp),
                                            dimensionResource(R.dimen.sw_12dp),
                                            dimensionResource(R.dimen.sw_2dp)
                                        )
                                    )
                                    .background(MaterialTheme.colorScheme.xmasBg)
                                    .onGloballyPositioned { coordinates ->
                                        coinBadgeHeight = with(density) { coordinates.size.height.toDp() }
                                    }
                                    .padding(dimensionResource(R.dimen.sw_2dp))
                            ) {
                                // Shows the VIP amount for VIP users and the normal amount
                                // otherwise; a null amount stays null after toLong.
                                CoinContainerLite(
                                    currentCoins = (if (isVip) vipCoin else normalCoin)?.toLong(),
                                    imageSize = dimensionResource(R.dimen.sw_16dp),
                                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                                    overrideTextColor = MaterialTheme.colorScheme.xmasTextOnBg,
                                )
                            }
                        }
                    }
                }
            )
        }
        // Third card: same layout as the special-offer card, with only the date range as
        // parameters. Its button always calls onClickDailyBonus and never shows a claimed state.
        item(span = { GridItemSpan(maxLineSpan) }) {
            FestivalEventView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spaceSW12dp),
                title = stringResourceParamsAnnotated(
                    R.string.xmas_2025_event_title_daily_claim
                ),
                desc = stringResourceParamsAnnotated(
                    id = R.string.xmas_2025_event_desc_daily_claim,
                    StyledStringResourceParamModel(
                        value = startTime,
                        param = "startTime"
                    ),
                    StyledStringResourceParamModel(
                        value = endTime,
                        param = "endTime"
                    ),
                ),
                actionSlot = {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .clip(CircleShape)
                            .background(
                                MaterialTheme.colorScheme.xmas2025Button()
                            )
                            .sizeIn(
                                minWidth = dimensionResource(R.dimen.sw_58dp),
                                minHeight = dimensionResource(R.dimen.sw_24dp)
                            )
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_6dp),
                                vertical = dimensionResource(R.dimen.sw_4dp)
                            )
                            .clickable(
                                onClick = debounceInteraction(onClick = onClickDailyBonus),
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The hidden claimed label and the same minimum size give this pill the
                        // same width as the claim pill in the card above.
                        Box(contentAlignment = Alignment.Center) {
                            // 透明文字占位，使按钮宽度一致
                            AppThemeText(
                                text = stringResource(R.string.daily_task_claimed),
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                color = Color.Transparent,
                            )
                            AppThemeText(
                                text = stringResource(R.string.xmas_2025_event_action_go),
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                                color = MaterialTheme.colorScheme.xmasPrimary,
                            )
                        }
                    }
                }
            )
        }
        item(span = { GridItemSpan(maxLineSpan) }) {
        }
        // Bot cards fill single cells. Every earlier item spans a full line, so the first bot
        // starts a new row, and an even index is always the left column and an odd one the right.
        // Index 0 gets sw_16dp start padding and index 1 gets sw_16dp end padding, keeping both
        // columns off the screen edges.
        items(botList.size) { index ->
            val model = botList[index]
            // Only the bot's id is passed upward on click.
            BotCard(
                bot = model,
                onClick = { onClickBot(model.id) },
                modifier = Modifier
                    .padding(
                        start = if (index % 2 == 0) {
                            dimensionResource(R.dimen.sw_16dp)
                        } else 0.dp,
                        top = dimensionResource(R.dimen.sw_8dp),
                        end = if (index % 2 != 0) {
                            dimensionResource(R.dimen.sw_16dp)
                        } else 0.dp,
                    )
            )
        }
        item (span = { GridItemSpan(maxLineSpan) }) {
        }
    }
}

/**
 * Event card: a rounded, primary-coloured row holding a title and description column with an
 * action slot on its trailing side. Title and description are AnnotatedStrings, so links, span
 * styles and inline content built by the caller survive into the text.
 */
@Composable
fun FestivalEventView(
    modifier: Modifier = Modifier,
    title: AnnotatedString,
    desc: AnnotatedString,
    descInlineMap: Map<String, InlineTextContent> = emptyMap(),
    actionSlot: @Composable RowScope.() -> Unit
) {
    // Clip comes before background so the fill takes the rounded shape. Padding comes after both,
    // so the content sits inside the coloured area.
    Row(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    dimensionResource(R.dimen.sw_16dp)
                )
            )
            .background(
                MaterialTheme.colorScheme.xmasPrimary
            )
            .padding(
                vertical = dimensionResource(R.dimen.sw_12dp),
                horizontal = dimensionResource(R.dimen.sw_16dp)
            ),
        verticalAlignment = Alignment.Top
    ) {
        // Weighted 1f, so the Row measures the spacer and actionSlot first and gives the remaining
        // width to the text. Long descriptions wrap instead of squeezing the button.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            AppThemeText(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                color = MaterialTheme.colorScheme.xmasTextOnBg
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // White description that receives descInlineMap; with the default empty map no inline
            // content is available to it.
            AppThemeText(
                text = desc,
                modifier = Modifier.fillMaxWidth(),
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                color = Color.White,
                inlineContent = descInlineMap
            )
        }
        Spacer(
            modifier = Modifier.width(
                dimensionResource(R.dimen.sw_8dp)
            )
        )
        // Invoked with this Row as receiver, so slots can call align(Alignment.CenterVertically)
        // to override the Row's Top alignment, as each slot in this file does.
        actionSlot(this)
    }
}

@ThemePreviews
@Composable
fun XmasScreenPreview() {
    AppTheme {
    }
}

/*
 * Shows one swipeable page per character: a full-screen avatar with name, tags, intro and a select
 * button over a bottom gradient. Arrow buttons on top of the pager scroll it through coroutines
 * from the screen's scope. Each arrow is drawn only while a page exists on its side. Tapping the
 * button hands that page's character to onSelect; the pager state is the only state the screen
 * keeps.
 */
package com.norlenex.ai.compose.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.onboardingArrowButton
import com.norlenex.ai.comp.theme.onboardingCardBottomGradient
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

/**
 * Onboarding 选角色页：每页一张角色卡（头像、名字、标签、简介），左右箭头翻页，按钮选中当前角色。
 * The pick is handed to [onSelect]; the screen keeps no selection of its own.
 */
@Composable
fun OnboardingPickCharacterScreen(
    bots: List<OnboardingBotModel>,
    onSelect: (OnboardingBotModel) -> Unit,
) {
    // The page count is read from the lambda, so it follows bots.size. With an empty list there
    // are no pages and neither arrow shows, since 0 > 0 and 0 < -1 are both false.
    val pagerState = rememberPagerState { bots.size }
    // Scrolling suspends, so the arrow taps launch it here; the scope is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.backgroundDarkMain)
    ) {
        // Each page reads bots[page], so pages keep the order of the list.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
        ) { page ->
            val bot = bots[page]
            Box(modifier = Modifier.fillMaxSize()) {
                // The avatar fills and crops to the page, behind the text column.
                AsyncImage(
                    model = bot.avatarUrl,
                    contentDescription = bot.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Background comes before navigationBarsPadding, so the gradient reaches behind
                // the navigation bar while the text and button are inset above it. The horizontal
                // padding is applied before the vertical padding.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(onboardingCardBottomGradient)
                        .navigationBarsPadding()
                        .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                        .padding(
                            top = dimensionResource(R.dimen.sw_96dp),
                            bottom = dimensionResource(R.dimen.sw_46dp),
                        ),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                ) {
                    AppThemeText(
                        text = bot.name,
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = dimensionResourceSp(R.dimen.sw_24sp),
                        fontWeight = FontWeight.Bold,
                    )
                    // The tags line is left out when there are no tags, so spacedBy leaves no gap
                    // for it; tags ["a", "b"] read "a · b".
                    if (bot.tags.isNotEmpty()) {
                        AppThemeText(
                            text = bot.tags.joinToString(" · "),
                            color = MaterialTheme.colorScheme.brandColor,
                            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        )
                    }
                    // Long intros are cut at four lines with an ellipsis, which bounds the
                    // column's height.
                    AppThemeText(
                        text = bot.intro,
                        color = MaterialTheme.colorScheme.secondaryText,
                        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // onSelect gets the bot of the page the button sits on, not
                    // pagerState.currentPage, so a tap during a swipe picks the page that was
                    // tapped.
                    Button(
                        onClick = { onSelect(bot) },
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.sw_16dp))
                            .fillMaxWidth()
                            .height(dimensionResource(R.dimen.sw_48dp)),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.brandColor,
                            contentColor = Color.White,
                        ),
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.next),
                            fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }

        // 左右箭头只在还有上一页/下一页时显示
        if (pagerState.currentPage > 0) {
            ArrowButton(
                imageVector = IconPack.ArrowLeft,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = dimensionResource(R.dimen.sw_16dp)),
                onClick = { scope.launch { scrollToPreviousPage(pagerState) } },
            )
        }
        // lastIndex is size minus one. With three bots, the right arrow shows on pages 0 and 1 and
        // hides on page 2.
        if (pagerState.currentPage < bots.lastIndex) {
            ArrowButton(
                imageVector = IconPack.ArrowRight,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = dimensionResource(R.dimen.sw_16dp)),
                onClick = { scope.launch { scrollToNextPage(pagerState) } },
            )
        }
    }
}

/**
 * A circular 40 dp button with a white 16 dp icon, shared by both arrows.
 */
@Composable
private fun ArrowButton(
    imageVector: androidx.compose.ui.graphics.vector.ImageVector,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, so its alignment and padding sit outside the circle.
    // Size, then background, draws the circle at 40 dp.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .size(dimensionResource(R.dimen.sw_40dp))
            .background(MaterialTheme.colorScheme.onboardingArrowButton, CircleShape),
    ) {
        // contentDescription is null, so the icon adds no label of its own.
        Icon(
            imageVector = imageVector,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
            tint = Color.White,
        )
    }
}

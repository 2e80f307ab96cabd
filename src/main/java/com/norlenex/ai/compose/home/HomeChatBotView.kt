/*
 * Draws one bot card for the home screen in Jetpack Compose. HomeChatBotView chooses between a
 * fixed create-character layout and a bot layout. In the bot layout it shows one of two things as
 * the full-size background: a video player driven by isPlaying when botTitlePage is set, or else
 * the avatar image. It then lays BotContentDescription over the bottom and adds a gradient border
 * when isVip() is true. BotContentDescription stacks the name with BotAbilityTags, the personality
 * tags, the introduction and a chat button. Taps go back through three callbacks: the card reports
 * showCreateChar, the chat button reports false, and a personality tag passes its own text to
 * routeToSearch.
 */
package com.norlenex.ai.compose.home

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.BotAbilityImage
import com.norlenex.ai.comp.component.icons.iconpack.BotAbilityVoice
import com.norlenex.ai.comp.component.icons.iconpack.Chat
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.ScalableVideoPlayer
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.style.chatBotAbilityTagStyle
import com.norlenex.ai.comp.style.chatBotHeadlineStyle
import com.norlenex.ai.comp.style.chatBotIntroduceStyle
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.markBackGround
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.onLiteButtonDark
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.themeTintBotPersonality1
import com.norlenex.ai.comp.theme.themeTintBotPersonality2
import com.norlenex.ai.comp.theme.themeTintBotPersonality3
import com.norlenex.ai.comp.theme.themeTintBotPersonality4
import com.norlenex.ai.comp.theme.tintBotAbility
import com.norlenex.ai.comp.theme.xmasBotButton
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.bot.BotAbilityTag
import com.norlenex.ai.resources.R

/**
 * Callers get both the bot and the playback flag, so the video on a card plays or pauses only
 * through isPlaying. The caller's modifier sets the card's size, because every layer inside uses
 * fillMaxSize.
 */
@Composable
internal fun HomeChatBotView(
    modifier: Modifier = Modifier,
    bot: BotModel,
    isPlaying: Boolean = false,
    isXmasEvent: Boolean = false,
    onBotClick: (Boolean) -> Unit = {},
    routeToSearch: (String) -> Unit = {}
) {
    // Read during composition, because rememberPlayerState needs a Context and LocalContext can
    // only be read inside a composable.
    val ctx = LocalContext.current
    // The clip comes before clickable, so the click feedback and every later layer are drawn
    // inside the same 16dp rounded corners as the VIP border.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
            .clickable(onClick = debounceInteraction {
                // Sends showCreateChar, so the caller can tell a tap on the create card (true)
                // from a tap on a normal bot card (false) with the same handler.
                onBotClick(bot.showCreateChar)
            })
    ) {
        // The create branch does not use the avatar, video, tags or VIP border. Its content is
        // fixed resources, and only the flag reaches the click handler.
        if (bot.showCreateChar) {
            // Crop with TopCenter alignment fills the card at any aspect ratio and trims only the
            // bottom and sides, so the top of the artwork stays visible.
            Image(
                painter = painterResource(R.drawable.bg_home_create_chara),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_home_create_top),
                    contentDescription = null,
                )
                AppThemeText(
                    text = stringResource(R.string.home_create_character_desc),
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp
                    ),
                    modifier = Modifier.padding(vertical = dimensionResource(R.dimen.sw_16dp))
                )
                Image(
                    painter = painterResource(R.drawable.ic_home_create_function),
                    contentDescription = null,
                )
            }
        } else {
            // An empty botTitlePage means there is no video, so the still avatar is shown instead.
            if (bot.botTitlePage.isNotEmpty()) {
                // The player state is built from the context and the botTitlePage string, so the
                // video source comes straight from the model.
                val videoPlayerState = rememberPlayerState(ctx, bot.botTitlePage)
                // Keyed on isPlaying, so the effect runs again on each change and also once on
                // first composition. A card that first appears with isPlaying false calls pause at
                // once, and flipping true then false gives one play and then one pause.
                LaunchedEffect(isPlaying) {
                    if (isPlaying) {
                        videoPlayerState.play()
                    } else {
                        videoPlayerState.pause()
                    }
                }
                // The avatar is the thumbnail for the player. useTextureView is true only when
                // SDK_INT is greater than TIRAMISU (33), so API 34 and above get true and API 33
                // and below get false.
                ScalableVideoPlayer(
                    modifier = Modifier.fillMaxSize(),
                    playerState = videoPlayerState,
                    thumbnail = bot.avatar,
                    useTextureView = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
                )
            } else {
                // The placeholder and error drawables are the same, so an avatar that is loading,
                // fails, or is an empty string (as in the previews) looks the same.
                AsyncImage(
                    model = bot.avatar,
                    contentDescription = null,
                    placeholder = painterResource(R.drawable.bot_empty_new),
                    error = painterResource(R.drawable.bot_empty_new),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Declared after the media, so it draws on top of the media in the Box. The minimum
            // height of 248dp keeps the markBackGroundBrush band at least that tall even when the
            // text is short. onBotClick is pinned to false because this branch runs only when
            // showCreateChar is false.
            BotContentDescription(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.sw_248dp))
                    .background(
                        MaterialTheme.colorScheme.markBackGroundBrush
                    )
                    .align(Alignment.BottomCenter),
                onBotClick = { onBotClick(false) },
                routeToSearch = routeToSearch,
                innerPadding = PaddingValues(dimensionResource(R.dimen.sw_20dp)),
                isXmasEvent = isXmasEvent,
                bot = bot
            )

            // Drawn last, so the border sits above both the media and the description. It uses the
            // same 16dp radius as the card's clip, so the 4dp stroke follows the rounded edge.
            if (bot.isVip()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            width = dimensionResource(R.dimen.sw_4dp),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                            brush = MaterialTheme.colorScheme.buttonGradientBrush
                        )
                )
            }
        }
    }
}

/**
 * Public and reusable: innerPadding defaults to zero, and the button colors depend on isVip() and
 * isXmasEvent. Inside HomeChatBotView it gets 20dp padding and a bottom-aligned gradient
 * background.
 */
@Composable
fun BotContentDescription(
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues = PaddingValues(0.dp),
    bot: BotModel,
    isXmasEvent: Boolean = false,
    onBotClick: () -> Unit = {},
    routeToSearch: (String) -> Unit = {}
) {
    // The caller's modifier sets the outer size and background. The Column is pinned to the
    // bottom, so any height left over from the minimum height stays empty above the text.
    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(innerPadding)
                .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Name and ability tags
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.sw_6dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A weight with fill set to false lets a long name shrink and end with an ellipsis
                // to make room for the tags. A short name still keeps its natural width, so the
                // name and tags stay centered as a group.
                AppThemeText(
                    text = bot.characterName,
                    style = MaterialTheme.typography.chatBotHeadlineStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.weight(1f, false)
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))

                // The badges come right after the name on the same centered row, and
                // BotAbilityTags decides which entries are visible.
                BotAbilityTags(
                    abilityTagIds = bot.abilityTagIds
                )
            }

            // Personality tags (max 2 lines)
            if (bot.personalityTags.isNotEmpty()) {
                // maxLines = 2 hides every item that would start a third line, so a long tag list
                // is cut off without any marker.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.sw_6dp)),
                    horizontalArrangement = Arrangement.Center,
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                    maxLines = 2
                ) {
                    // The index picks the tint. For example, six tags get the personality colors
                    // 1, 2, 3, 4, 1, 2, because index % 4 gives 0, 1, 2, 3, 0, 1.
                    bot.personalityTags.forEachIndexed { index, tag ->
                        // Tint color cycles through the four personality colors
                        val tintColor = when (index % 4) {
                            0 -> themeTintBotPersonality1
                            1 -> themeTintBotPersonality2
                            2 -> themeTintBotPersonality3
                            else -> themeTintBotPersonality4
                        }
                        // The clickable has no indication and is the outermost modifier, so taps
                        // on the border and padding also search by the tag, but no ripple is
                        // shown. The same tintColor is used for the border and the text so they
                        // match.
                        AppThemeText(
                            text = tag,
                            modifier = Modifier
                                .clickable(interactionSource = null, indication = null) {
                                    routeToSearch(tag)
                                }
                                .border(
                                    width = dimensionResource(R.dimen.sw_1dp),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp)),
                                    color = tintColor
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_6dp),
                                    vertical = dimensionResource(R.dimen.sw_3dp),
                                ),
                            style = MaterialTheme.textStyle.copy(
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                                color = tintColor,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // Add spacing between tags
                        if (index < bot.personalityTags.size - 1) {
                            // The last tag gets no trailing spacer; three tags get spacers after
                            // index 0 and 1 only. Each spacer is its own FlowRow child, so it
                            // takes part in line wrapping like a tag.
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                        }
                    }
                }
            }

            // Introduce text (max 2 lines)
            AppThemeText(
                text = bot.introduce,
                style = MaterialTheme.typography.chatBotIntroduceStyle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.sw_16dp))
            )

            // The button appears only for a real bot. This check matters only for callers of
            // BotContentDescription that pass a bot with showCreateChar true, since
            // HomeChatBotView reaches this function only when the flag is false.
            if (!bot.showCreateChar) {
                // Bottom Action Button placed at the bottom
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_230dp))
                        .heightIn(min = dimensionResource(R.dimen.sw_48dp))
                        .clip(CircleShape)
                        .then(
                            if (bot.isVip()) {
                                // The branches are ordered, so VIP wins over the holiday color: a
                                // VIP bot during the event still gets the gradient. Every
                                // background is applied after clip(CircleShape), so the button
                                // stays pill-shaped.
                                Modifier.background(
                                    brush = MaterialTheme.colorScheme.buttonGradientBrush
                                )
                            } else if (isXmasEvent) {
                                Modifier.background(MaterialTheme.colorScheme.xmasBotButton)
                            } else {
                                Modifier.background(MaterialTheme.colorScheme.primary)
                            }
                        )
                        .clickable(onClick = onBotClick)
                        .align(Alignment.CenterHorizontally)
                ) {

                    // The Row is centered in a Box that is at least 48dp tall, and its 8dp
                    // vertical padding keeps the content away from the edges when the text grows.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(vertical = dimensionResource(R.dimen.sw_8dp))
                    ) {
                        // The icon tint and the label color below use the same isVip() test, so
                        // both switch together. The holiday and default buttons share
                        // onSurfaceText.
                        Icon(
                            imageVector = IconPack.Chat,
                            contentDescription = "Chat",
                            tint = if (bot.isVip()) {
                                MaterialTheme.colorScheme.onLiteButtonDark
                            } else {
                                MaterialTheme.colorScheme.onSurfaceText
                            },
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                        AppThemeText(
                            text = stringResource(R.string.home_chat),
                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                            fontWeight = FontWeight.Bold,
                            color = if (bot.isVip()) {
                                MaterialTheme.colorScheme.onLiteButtonDark
                            } else {
                                MaterialTheme.colorScheme.onSurfaceText
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the badges in list order. Duplicate entries draw duplicate badges, and an empty list
 * leaves an empty Row.
 */
@Composable
fun BotAbilityTags(
    modifier: Modifier = Modifier,
    abilityTagIds: List<BotAbilityTag>
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        abilityTagIds.forEach { type ->
            when (type) {
                // Video has no badge and no spacer, so it takes no room in the row.
                BotAbilityTag.Video -> {

                }

                BotAbilityTag.Voice -> {
                    // Voice and Image share one badge style: a 26 by 20dp icon on a rounded
                    // markBackGround tinted with tintBotAbility.
                    Icon(
                        imageVector = IconPack.BotAbilityVoice,
                        contentDescription = "Bot Ability Voice",
                        modifier = Modifier
                            .size(
                                dimensionResource(R.dimen.sw_26dp),
                                dimensionResource(R.dimen.sw_20dp)
                            )
                            .background(
                                color = MaterialTheme.colorScheme.markBackGround,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp))
                            ),
                        tint = MaterialTheme.colorScheme.tintBotAbility
                    )
                    // Every visible badge adds a 4dp spacer after it, the last one included, so
                    // the row always ends with 4dp of space after its last badge.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                }

                BotAbilityTag.Image -> {
                    Icon(
                        imageVector = IconPack.BotAbilityImage,
                        contentDescription = "Bot Ability Image",
                        modifier = Modifier
                            .size(
                                dimensionResource(R.dimen.sw_26dp),
                                dimensionResource(R.dimen.sw_20dp)
                            )
                            .background(
                                color = MaterialTheme.colorScheme.markBackGround,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp))
                            ),
                        tint = MaterialTheme.colorScheme.tintBotAbility
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                }

                BotAbilityTag.Pro -> {
                    // The Pro badge is a text label with a fixed 20dp height, the same as the icon
                    // badges, and its width follows the text plus 8dp of padding on each side.
                    Box(
                        modifier = Modifier
                            .background(
                                color = MaterialTheme.colorScheme.markBackGround,
                                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp)),
                            )
                            .height(dimensionResource(R.dimen.sw_20dp))
                            .padding(horizontal = dimensionResource(R.dimen.sw_8dp))

                    ) {
                        AppThemeText(
                            "Pro",
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.chatBotAbilityTagStyle
                        )
                    }
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                }
                // RolePlay and Other draw nothing, like Video.
                BotAbilityTag.RolePlay -> {}
                BotAbilityTag.Other -> {}
            }
        }
    }
}

/**
 * Both avatar and botTitlePage are empty, so this preview takes the AsyncImage path and shows the
 * placeholder. Of the four ability tags, only Pro, Voice and Image produce badges.
 */
@ThemePreviews
@Composable
fun HomeChatBotViewLongPreview() {
    AppTheme {
        val model = BotModel(
            botId = "1",
            characterName = "Ai.Luna",
            avatar = "",
            botTitlePage = "",
            introduce = "Using encrypted communication protocols, all interactions in this digital sanctuary remain private and protected, enhancing your sense...",
            personalityTags = listOf(
                "Gentle & Empathetic",
                "Warm & Comforting",
                "Cute & Soothing"
            ),
            abilityTagIds = listOf(
                BotAbilityTag.Pro,
                BotAbilityTag.RolePlay,
                BotAbilityTag.Voice,
                BotAbilityTag.Image
            ),
            showCreateChar = false
        )
        // A 9:16 ratio makes the card portrait; for example, a width of 360dp gives a height of
        // 640dp. isPlaying and the callbacks keep their defaults.
        HomeChatBotView(
            bot = model,
            modifier = Modifier.aspectRatio(9f / 16f),
        )
    }
}

/**
 * Short text and tags with Video and RolePlay first, so only the Voice and Image badges appear and
 * the name row is narrower.
 */
@ThemePreviews
@Composable
fun HomeChatBotViewShortPreview() {
    AppTheme {
        val model = BotModel(
            botId = "1",
            characterName = "Ai.Luna",
            avatar = "",
            botTitlePage = "",
            introduce = "Using encrypted communication protocols,",
            personalityTags = listOf(
                "Gentle",
                "Comforting",
                "Soothing"
            ),
            abilityTagIds = listOf(
                BotAbilityTag.Video,
                BotAbilityTag.RolePlay,
                BotAbilityTag.Voice,
                BotAbilityTag.Image
            ),
            showCreateChar = false
        )
        HomeChatBotView(
            bot = model,
            modifier = Modifier.aspectRatio(9f / 16f),
        )
    }
}

/**
 * Pro, Voice and Image are visible here, as in the long preview, but with the short name, tags and
 * introduction.
 */
@ThemePreviews
@Composable
fun HomeChatBotViewShortLessAbilityPreview() {
    AppTheme {
        val model = BotModel(
            botId = "1",
            characterName = "Ai.Luna",
            avatar = "",
            botTitlePage = "",
            introduce = "Using encrypted communication protocols,",
            personalityTags = listOf(
                "Gentle",
                "Comforting",
                "Soothing"
            ),
            abilityTagIds = listOf(
                BotAbilityTag.Pro,
                BotAbilityTag.Video,
                BotAbilityTag.Voice,
                BotAbilityTag.Image
            ),
            showCreateChar = false
        )
        HomeChatBotView(
            bot = model,
            modifier = Modifier.aspectRatio(9f / 16f),
        )
    }
}

/**
 * showCreateChar is true, so only the fixed create layout is drawn and the empty text and tag
 * fields never show. Unlike the other previews, this one is private.
 */
@ThemePreviews
@Composable
private fun HomeChatBotViewCreatePreview() {
    AppTheme {
        val model = BotModel(
            botId = "1",
            characterName = "Ai.Luna",
            avatar = "",
            botTitlePage = "",
            introduce = "",
            personalityTags = listOf(),
            abilityTagIds = listOf(),
            showCreateChar = true,
            botLevel = 0
        )
        HomeChatBotView(
            bot = model,
            modifier = Modifier.aspectRatio(9f / 16f)
        )
    }
}

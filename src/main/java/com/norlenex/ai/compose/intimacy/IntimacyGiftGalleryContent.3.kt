package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.toParamModel
import com.norlenex.ai.comp.theme.backgroundDarkerMain
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.intimacyGiftBannerBorderBrush
import com.norlenex.ai.comp.theme.intimacyGiftBannerRotatedBgBorderBrush
import com.norlenex.ai.comp.theme.intimacyGiftBannerRotatedBgFillBrush
import com.norlenex.ai.comp.theme.intimacyGiftLevelTextBrush
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.resources.R

// Banner showing the current intimacy level, a progress hint, the bot avatar and a coin.
@Composable
private fun IntimacyGiftLevelBanner(
    botAvatarUrl: String,
    botName: String,
    isFrozen: Boolean,
    intimacyConfig: IntimacyConfig?,
    currentScore: Int = 0,
    targetLevel: Int? = null,
    isFromChatAbility: Boolean = false,
    toI18n: (String) -> String,
    modifier: Modifier = Modifier,
) {
    // Without config the banner falls back to level 1 with an empty name key.
    val currentGradeConfig = intimacyConfig?.getGradeByScore(currentScore)
    val currentLevel = currentGradeConfig?.grade ?: 1
    val currentLevelNameKey = currentGradeConfig?.nameI18nKey ?: ""
    // Score still missing to leave the current grade; null at the max level
    val remainScore = currentGradeConfig?.scoreEnd?.let { it - currentScore }?.takeIf { it > 0 }

    val levelText = "Lv.$currentLevel  ${toI18n(currentLevelNameKey)}"
    // Order matters: a non-null targetLevel wins over the frozen and max-level texts, so a frozen
    // banner with a target still shows the score gap.
    val desc = when {
        targetLevel != null -> {
            // Can be zero or negative when the score already passed the target's start. "--" is
            // shown only when the config or that grade is missing. Example: scoreStart 500,
            // currentScore 320 gives 180.
            val nextScoreDiff = intimacyConfig?.getGradeByLevel(targetLevel)?.let { it.scoreStart - currentScore }
            // Falls back to the requested targetLevel when the config has no such grade.
            val nextLevel = intimacyConfig?.getGradeByLevel(targetLevel)?.grade ?: targetLevel
            stringResourceParams(
                if (isFromChatAbility) R.string.ability_intimacy_gift_banner_desc_normal
                else R.string.intimacy_gift_banner_desc_normal,
                "diff".toParamModel(nextScoreDiff ?: "--"),
                "next".toParamModel(nextLevel)
            )
        }
        isFrozen -> stringResource(R.string.intimacy_gift_banner_desc_frozen)
        // Also reached when intimacyConfig is null or the score sits exactly on scoreEnd (1000 -
        // 1000 = 0 is dropped by takeIf), so those cases read as max level.
        remainScore == null -> stringResourceParams(
            R.string.intimacy_gift_banner_desc_max_level,
            "name".toParamModel(botName)
        )
        else -> stringResourceParams(
            if (isFromChatAbility) R.string.ability_intimacy_gift_banner_desc_normal
            else R.string.intimacy_gift_banner_desc_normal,
            "diff".toParamModel(remainScore),
            "next".toParamModel(currentLevel + 1)
        )
    }
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
    val intimacyGiftBannerBorderBrush = MaterialTheme.colorScheme.intimacyGiftBannerBorderBrush
    val intimacyGiftBannerRotatedBgFillBrush = MaterialTheme.colorScheme.intimacyGiftBannerRotatedBgFillBrush
    val intimacyGiftBannerRotatedBgBorderBrush =
        MaterialTheme.colorScheme.intimacyGiftBannerRotatedBgBorderBrush


    // Padding comes before height, so both cards and the coin share the inset width while the
    // height stays fixed.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .height(dimensionResource(R.dimen.sw_112dp))
    ) {
        // 背景旋转带边框
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Tilted copy of the card drawn first so the front card covers it. The
                    // rotation is applied at draw time only, so layout bounds stay unrotated.
                    rotationZ = -6f
                }
                .border(
                    dimensionResource(R.dimen.sw_1dp),
                    intimacyGiftBannerRotatedBgBorderBrush,
                    shape
                )
                .clip(shape)
                .background(brush = intimacyGiftBannerRotatedBgFillBrush)
        )
        // The shadow comes before clip with clip = false so it can spread outside the rounded
        // shape. The border comes before clip so it follows the same corners.
        Box(
            Modifier
                .fillMaxSize()
                .shadow(
                    elevation = dimensionResource(R.dimen.sw_6dp),
                    shape = shape,
                    clip = false,
                    ambientColor = MaterialTheme.colorScheme.backgroundDarkerMain.copy(alpha = 0.8f),
                    spotColor = MaterialTheme.colorScheme.backgroundDarkerMain.copy(alpha = 0.8f)
                )
                .border(
                    dimensionResource(R.dimen.sw_1dp),
                    intimacyGiftBannerBorderBrush,
                    shape
                )
                .clip(shape)
        ) {
            Image(
                painter = painterResource(R.drawable.bg_gift_gallery_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.sw_20dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                AppThemeText(
                    text = levelText,
                    style = TextStyle(
                        brush = MaterialTheme.colorScheme.intimacyGiftLevelTextBrush,
                        fontSize = dimensionResourceSp(R.dimen.sw_18sp),
                        fontWeight = FontWeight.SemiBold
                    ),
                )

                Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Clipped to a circle before the border so the crop and the ring share the
                    // same outline.
                    AsyncImage(
                        model = botAvatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .border(
                                dimensionResource(R.dimen.sw_1dp),
                                Color.White.copy(alpha = 0.5f),
                                CircleShape
                            ),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.TopCenter
                    )
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    // weight(1f) gives the name and description the width left after the avatar,
                    // which lets maxLines = 1 ellipsize instead of overflowing.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.weight(1f)
                    ) {
                        AppThemeText(
                            text = botName,
                            color = MaterialTheme.colorScheme.fontTitleLight,
                            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        AppThemeText(
                            text = desc,
                            color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.8f),
                            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                            modifier = Modifier.fillMaxWidth(),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
        // Drawn last so the coin sits above both cards. The height is the width / 0.8, so 80 wide
        // gives 100 tall. The negative offset pushes it past the top-end corner, and the outer Box
        // does not clip, so it stays visible.
        Image(
            painter = painterResource(R.drawable.ic_coin_large_with_shadow),
            contentDescription = null,
            modifier = Modifier
                .width(dimensionResource(R.dimen.sw_80dp))
                .aspectRatio(0.8f)
                .align(Alignment.TopEnd)
                .offset(
                    x = -dimensionResource(R.dimen.sw_10dp),
                    y = -dimensionResource(R.dimen.sw_16dp)
                ),
        )
    }
}

package com.norlenex.ai.compose.bot

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.HelpStd
import com.norlenex.ai.comp.component.icons.iconpack.ReportStd
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.resources.R

// Forwards a report request together with the batch id of the given batch
private fun ImageGenerateBottomSheetLambda3(
    onReportImage: (String, String?, Boolean) -> Unit,
    batch: GeneratedImageBatch?,
    isImageOperationEnabled: Boolean
): (String) -> Unit = { reportUrl ->
    onReportImage(
        reportUrl,
        batch?.batchId,
        isImageOperationEnabled
    )
}

@Composable
private fun TopActionButtons(
    modifier: Modifier = Modifier,
    isProStyle: Boolean,
    onReportClick: () -> Unit,
    onHelpClick: () -> Unit,
    onRegenerateClick: () -> Unit,
    canRegenerate: Boolean = true,
    canReport: Boolean = true,
    requiredCoins: Int?,
    isCanGenAvatarForFree: Boolean?
) {
    // The weighted spacer takes all free width, so the action buttons stay at the end whether or
    // not the pro label is shown.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_10dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (isProStyle) {
            AppThemeText(
                text = stringResource(R.string.create_bot_pro_style),
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_22sp).value.sp,
                color = MaterialTheme.colorScheme.headlineText,
                fontWeight = FontWeight.Medium
            )
        }

        // Add empty spacer
        Spacer(modifier = Modifier.weight(1f))

        ActionButton(
            vector = IconPack.ReportStd,
            onClick = onReportClick,
            enabled = canReport
        )

        // Help has no enabled flag and stays clickable whatever canReport or canRegenerate are.
        ActionButton(
            vector = IconPack.HelpStd,
            onClick = onHelpClick
        )

        // Clip comes before background so the tinted fill takes the circular pill shape. When
        // generation is free the pill is transparent with no end padding, and padding only applies
        // while the coin amount follows the icon.
        Row(
            modifier = Modifier
                .clip(shape = CircleShape)
                .background(
                    color = if (isCanGenAvatarForFree == true) Color.Transparent else MaterialTheme.colorScheme.primarySuperLite
                )
                .padding(end = if (isCanGenAvatarForFree == true) dimensionResource(R.dimen.sw_0dp) else dimensionResource(R.dimen.sw_6dp))
                .clickable(enabled = canRegenerate, onClick = { onRegenerateClick() }),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Image has no enabled state, so a disabled regenerate is shown by dimming the icon to
            // 40% opacity while the row's clickable ignores taps.
            Image(
                painter = painterResource(R.drawable.ic_regenerate_avatar),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_24dp))
                    .padding(dimensionResource(R.dimen.sw_2dp))
                    .alpha(if (canRegenerate) 1f else 0.4f),
            )

            // Null counts as not free, so the coin cost is shown unless the flag is explicitly
            // true.
            if (isCanGenAvatarForFree != true) {
                // A null requiredCoins is passed on as a null amount.
                CoinContainerLite(
                    amount = requiredCoins?.toLong(),
                    textSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    horizontalPadding = dimensionResource(R.dimen.sw_12dp)
                )
            }

        }
    }
}

package com.norlenex.ai.compose.festival

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.xmasBg
import com.norlenex.ai.comp.theme.xmasTextOnBg
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

/**
 * Composable lambdas used by the Xmas screen.
 */
internal object ComposableSingletonsXmasScreen {
    /**
     * This lambda defines the header item in the grid.
     */
    val botListHeader: @Composable LazyGridItemScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.xmas_2025_bot_list_title),
            modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(
                    top = dimensionResource(R.dimen.sw_20dp),
                    bottom = dimensionResource(R.dimen.sw_4dp)
                ),
            color = MaterialTheme.colorScheme.xmasTextOnBg,
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
        )
    }

    /**
     * This lambda defines a spacer item in the grid.
     */
    val gridSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
    }

    /**
     * Xmas screen content filled with two sample bots.
     */
    val xmasScreenPreview: @Composable () -> Unit = {
        XmasScreenContent(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.xmasBg),
            botList = listOf(
                BotModel(
                    id = "1",
                    characterName = "Bot 1",
                    introduce = "This is a description for Bot 1.",
                ), BotModel(
                    id = "2",
                    characterName = "Bot 2",
                    introduce = "This is a description for Bot 2.",
                )
            ),
            startTime = "12/12/25",
            endTime = "1/1/26"
        )
    }
}

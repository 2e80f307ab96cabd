package com.norlenex.ai.compose.mine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Setting
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

/**
 * ComposableSingletons for MineScreen
 *
 * This object holds the composable lambdas used by MineScreen and its previews.
 */
object ComposableSingletonsMineScreen {
    // Settings icon
    internal val SettingIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.Setting,
            contentDescription = "Settings",
            modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
            tint = MaterialTheme.colorScheme.headlineText
        )
    }

    // Edit button text - inside the edit button
    internal val EditButtonText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.mine_edit),
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
        )
    }

    // Preview: MineScreen with bot avatars
    internal val MineScreenWithBots: @Composable () -> Unit = {
        val limit = 500000L

        val refreshContent: () -> Unit = {}

        val listBots = listOf(
            BotModel( id = "1", characterName = "Alice", avatar = "https://example.com/avatar1.jpg"),
            BotModel(id = "2", characterName = "Bob", avatar = "https://example.com/avatar2.jpg"),
            BotModel(id = "3", characterName = "Charlie", avatar = "https://example.com/avatar3.jpg")
        )

        MineScreenContent(
            userName = "EdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEdenEden",
            userId = "1l1fl",
            coinCount = limit,
            userGender = "FEMALE",
            isVip = true,
            showCommunity = true,
            myCharactersPreview = listBots,
            dailyPrice = "$0.09",
            onSettingsClick = refreshContent
        )
    }

    // Preview: MineScreen with empty bots list
    internal val MineScreenEmpty: @Composable () -> Unit = {
        val refreshContent: () -> Unit = {}

        val listBots = emptyList<BotModel>()

        MineScreenContent(
            userName = "Eden",
            userId = "561323",
            coinCount = null,
            userGender = "FEMALE",
            isVip = false,
            showCommunity = false,
            myCharactersPreview = listBots,
            dailyPrice = "$0.09",
            onSettingsClick = refreshContent
        )
    }

    // Preview: MineScreen with chat limit
    internal val MineScreenWithLimit: @Composable () -> Unit = {
        val refreshContent: () -> Unit = {}

        val chatMessageLimit = 500000L
        val listBots = listOf(
            BotModel(id = "1", characterName = "Alice", avatar = "https://example.com/avatar1.jpg"),
            BotModel(id = "2", characterName = "Bob", avatar = "https://example.com/avatar2.jpg"),
            BotModel(id = "3", characterName = "Charlie", avatar = "https://example.com/avatar3.jpg")
        )

        MineScreenContent(
            userName = "Eden",
            userId = "561323",
            coinCount = chatMessageLimit,
            userGender = "FEMALE",
            isVip = false,
            showCommunity = false,
            myCharactersPreview = listBots,
            dailyPrice = "$0.09",
            onSettingsClick = refreshContent
        )
    }
}

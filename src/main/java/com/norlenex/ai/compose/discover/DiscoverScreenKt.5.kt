package com.norlenex.ai.compose.discover

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.discover.AdminBannerPO

    /**
     * Preview only: renders one BotCard with fixed sample data, in the unliked state, with a click
     * callback that does nothing.
     */
    @ThemePreviews
    @Composable
    fun PreviewDiscoverBot() {
        // The card sits inside AppTheme so the preview shows it under the app's theme.
        AppTheme(
            content = {
                val bot = BotModel(
                    id = 2001,
                    name = "Lyra",
                    coverImgUrl = "https://picsum.photos/seed/lyra/200/200",
                    address = "Fantasy Realm",
                    desc = "Mystical storyteller and poet",
                    conversationCount = 8800,
                    tags = listOf("Fantasy", "Poetry"),
                    likeCount = 991,
                    isLike = false,
                )
                BotCard(bot, { })
            }
        )
    }

// Readers for the state values held by the discover screen and its banners.
private val State<Boolean>.discoverScreenFlag4: Boolean
    get() = value

/**
 * Each getter reads State.value, so calling it during composition registers the read and
 * recomposes the caller when that state changes.
 */
private val State<Boolean>.discoverScreenFlag5: Boolean
    get() = value

private val State<Boolean>.discoverScreenFlag6: Boolean
    get() = value

private val State<DiscoverFilterUIModel>.discoverScreenFilter7: DiscoverFilterUIModel
    get() = value

private val State<List<AdminBannerPO>>.discoverScreenBanners8: List<AdminBannerPO>
    get() = value

private val State<Boolean>.discoverBannersFlag2: Boolean
    get() = value

private val State<Boolean>.discoverBannersFlag4: Boolean
    get() = value

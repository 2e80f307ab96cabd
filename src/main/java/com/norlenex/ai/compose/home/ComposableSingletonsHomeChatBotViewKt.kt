/*
 * Holds preview composables that render HomeChatBotView with fixed BotModel samples: a typical
 * bot, one with an overlong third argument, a load-more placeholder, and one with many tags. Each
 * lambda takes no input and is created once as a property of the object.
 */
package com.norlenex.ai.compose.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.bot.BotAbilityTag

@StabilityInferred(parameters = 0)
@Suppress("ktlint:standard:annotation", "ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsHomeChatBotViewKt {
    /**
     * Baseline sample with four ability tags, two badges and an empty tag list.
     */
    val chatBotViewPreview: @Composable () -> Unit = {
        HomeChatBotView(bot = BotModel("nQex", "ORw36", "IP_search_cate2", "https://cdn.sample.example/uploaded/a/avatar/0d3428ea.jpg", chatCount = "33", type = 2, isNew = false, isHot = false, ability = listOf(BotAbilityTag.Pro,BotAbilityTag.Voice,BotAbilityTag.Image,BotAbilityTag.RolePlay), badges = listOf("Voice","Image"), tags = emptyList()))
    }
    /**
     * Matches chatBotViewPreview in every argument except the third, which repeats one segment
     * many times.
     */
    val longTextChatBotView: @Composable () -> Unit = {
        HomeChatBotView(bot = BotModel("nQex", "ORw36", "IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2IP_search_cate2-2", "https://cdn.sample.example/uploaded/a/avatar/0d3428ea.jpg", chatCount = "33", type = 2, isNew = false, isHot = false, ability = listOf(BotAbilityTag.Pro,BotAbilityTag.Voice,BotAbilityTag.Image,BotAbilityTag.RolePlay), badges = listOf("Voice","Image"), tags = emptyList()))
    }
    /**
     * Passes only the first argument, the two flags and isLoadMore = true, so every other BotModel
     * field takes its default value.
     */
    val loadMoreChatBotView: @Composable () -> Unit = {
        HomeChatBotView(bot = BotModel("nQex", isNew = false, isHot = false, isLoadMore = true))
    }
    /**
     * Has only the Pro ability and no badges, but eleven tags that mix short, very long and
     * alphanumeric strings, showing the tag row with many entries of uneven length.
     */
    val manyTagsChatBotView: @Composable () -> Unit = {
        HomeChatBotView(bot = BotModel("nQex", "ORw36", "IP_search", "https://cdn.sample.example/uploaded/a/avatar/0d3428ea.jpg", chatCount = "33", type = 2, isNew = false, isHot = false, ability = listOf(BotAbilityTag.Pro), badges = emptyList(), tags = listOf("A1","Long2","VerrrrrrrrrrrrryyyyyyyyyyyLong3","S4","Over5","aqsdas","as1231245124","asd123512412","asd124123123120938y0safhyas","12093870halskfn","821374hfkasjhlkjf")))
    }
}

/*
 * Shows XmasScreen as this activity's Compose content, backed by an XmasVM injected through Koin.
 * Each of the screen's four click callbacks is wired to a private method that starts a different
 * activity, with this activity as the starting context.
 */
package com.norlenex.ai.compose.festival

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.coin.DailyTaskActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.mobile.di.DI

class FestivalActivity : BaseComponentActivity() {
    /**
     * Koin's inject is lazy, so the view model is resolved on first access, which happens when
     * initView hands it to XmasScreen.
     */
    private val vm: XmasVM by DI.koin.inject()

    override fun initView() {
        super.initView()
        setContent {
            XmasScreen(
                modifier = Modifier.fillMaxSize(),
                vm = vm,
                onClickBot = ::routeToChatDetail,
                onClickPro = ::routeToMember,
                onClickCoins = ::routeToCoin,
                onClickDailyBonus = ::routeToDailyBonus
            )
        }
    }

    /**
     * The bot id arrives from XmasScreen's onClickBot callback and is passed unchanged to
     * ChatDetailActivity.
     */
    private fun routeToChatDetail(botId: String) {
        ChatDetailActivity.start(this,botId)
    }

    private fun routeToMember() {
        MemberActivity.start(this)
    }

    private fun routeToCoin() {
        CoinActivity.start(this)
    }

    private fun routeToDailyBonus() {
        DailyTaskActivity.start(this)
    }
}

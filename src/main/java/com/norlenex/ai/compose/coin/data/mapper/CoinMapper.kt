/*
 * Converts network-layer coin channel types into the app's own model types, one value or a whole
 * list at a time. The channel enum is translated constant by constant, and the model converter
 * reuses that translation for its channel field while copying the code and coin count unchanged.
 */
package com.norlenex.ai.compose.coin.data.mapper

import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.coin.model.CoinChannelModel
import com.norlenex.ai.network.model.coin.CoinChannel as NetworkCoinChannel
import com.norlenex.ai.network.model.coin.CoinChannelModel as NetworkCoinChannelModel

/**
 * Because this when is an expression with no else branch, it must cover every network constant, so
 * adding one to the network type fails to compile until a branch is added here.
 */
fun NetworkCoinChannel.toModel(): CoinChannel = when (this) {
    NetworkCoinChannel.UNLOCK_SINGLE_IMG -> CoinChannel.UNLOCK_SINGLE_IMG
    NetworkCoinChannel.UNLOCK_SELFIE -> CoinChannel.UNLOCK_SELFIE
    NetworkCoinChannel.GEN_AVATAR -> CoinChannel.GEN_AVATAR
    NetworkCoinChannel.GEN_AVATAR_FOR_ORDINARY -> CoinChannel.GEN_AVATAR_FOR_ORDINARY
    NetworkCoinChannel.VOICE_CALL -> CoinChannel.VOICE_CALL
    NetworkCoinChannel.REGISTER -> CoinChannel.REGISTER
    NetworkCoinChannel.CHRISTMAS_NORMAL -> CoinChannel.CHRISTMAS_NORMAL
    NetworkCoinChannel.CHRISTMAS_PRO -> CoinChannel.CHRISTMAS_PRO
}

fun NetworkCoinChannelModel.toModel(): CoinChannelModel = CoinChannelModel(
    channel = channel.toModel(),
    code = code,
    countOfCoins = countOfCoins,
)

/**
 * Keeps the input order, and an empty list gives an empty list.
 */
fun List<NetworkCoinChannelModel>.toModels(): List<CoinChannelModel> = map { it.toModel() }

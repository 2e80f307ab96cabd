/*
 * Builds DressUpDetailDialog with three fixed DressUpItem setups: a coin-priced item, an item
 * unlocked by intimacy level, and an intimacy item whose unlockAt is already past. Each dialog
 * wires all three callbacks to no-ops, so nothing happens on dismiss, confirm or insufficient
 * coins. Two of the lambdas read the current time from kotlin.time.Clock, which is experimental,
 * so they need the ExperimentalTime opt-in.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime

/**
 * unlockAt is Clock.System.now() plus 10 days, taken again on each composition, so the shown
 * moment always lies ten days ahead of when the dialog is drawn; the item costs 100 coins and
 * onNotEnoughCoins ignores its single argument.
 */
@OptIn(ExperimentalTime::class)
internal val dressUpDetailLambda: @Composable (() -> Unit) = {
    DressUpDetailDialog(
        item = DressUpItem(
            name = "A beautiful dress",
            coin = 100,
            gender = DressUpGender.FEMALE,
            id = "1",
            originalUrl = "https://via.placeholder.com/150",
            isUnlocked = true,
            isAvailable = true,
            label = "Dress Up",
            type = DressUpType.CLOTHES,
            unlockAt = Clock.System.now() + 10.days
        ),
        onDismiss = {},
        onConfirm = {},
        onNotEnoughCoins = { _ -> }
    )
}

/**
 * Needs no ExperimentalTime opt-in because it sets no unlockAt; the unlock is tied to
 * DressUpUnlockType.INTIMACY with unlockIntimacyLevel 4 and a coin price of 0.
 */
internal val dressUpIntimacyDetailLambda: @Composable (() -> Unit) = {
    DressUpDetailDialog(
        item = DressUpItem(
            name = "Unlock with intimacy level",
            coin = 0,
            gender = DressUpGender.FEMALE,
            id = "2",
            originalUrl = "https://via.placeholder.com/150",
            unlockIntimacyLevel = 4,
            isUnlocked = true,
            isAvailable = true,
            label = "Intimacy Dress Up",
            type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.INTIMACY
        ),
        onDismiss = {},
        onConfirm = {},
        onNotEnoughCoins = { _ -> }
    )
}

/**
 * Reuses id "2" and the same intimacy fields as the previous lambda, but sets unlockAt one second
 * before the current instant, so the timestamp is already in the past whenever the dialog
 * composes.
 */
@OptIn(ExperimentalTime::class)
internal val dressUpIntimacyExpiredDetailLambda: @Composable (() -> Unit) = {
    DressUpDetailDialog(
        item = DressUpItem(
            name = "Unlock with intimacy level",
            coin = 0,
            gender = DressUpGender.FEMALE,
            id = "2",
            originalUrl = "https://via.placeholder.com/150",
            isUnlocked = true,
            isAvailable = true,
            label = "Intimacy Dress Up",
            type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.INTIMACY,
            unlockAt = Clock.System.now() - 1.seconds
        ),
        onDismiss = {},
        onConfirm = {},
        onNotEnoughCoins = { _ -> }
    )
}

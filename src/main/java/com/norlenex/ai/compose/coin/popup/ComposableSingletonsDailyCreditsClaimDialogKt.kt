/*
 * Holds two composable lambdas that each render DailyCreditsClaimDialog with fixed sample
 * arguments for preview. They differ only in the first three arguments; both pass the same pair of
 * seven-entry DailyBonusRecord lists, whose Int field runs 0 to 6 and whose Boolean is true only
 * on the first entry.
 */
package com.norlenex.ai.compose.coin.popup

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.coin.model.DailyBonusRecord

@Suppress("ktlint:standard:backing-property-naming","ktlint:standard:property-naming")
internal object ComposableSingletonsDailyCreditsClaimDialogKt {
    /**
     * Passes 2, false and 123456L paired with false; the second list's Long values double the
     * first's for the first four entries, for example 6 to 12 and 36 to 72.
     */
    internal val claimDialogPreview: @Composable () -> Unit = {
        DailyCreditsClaimDialog(
            2,
            false,
            123456L to false,
            listOf(
                DailyBonusRecord(6L, true, 0),
                DailyBonusRecord(12L, false, 1),
                DailyBonusRecord(24L, false, 2),
                DailyBonusRecord(36L, false, 3),
                DailyBonusRecord(48L, false, 4),
                DailyBonusRecord(64L, false, 5),
                DailyBonusRecord(88L, false, 6)
            ),
            listOf(
                DailyBonusRecord(12L, true, 0),
                DailyBonusRecord(24L, false, 1),
                DailyBonusRecord(48L, false, 2),
                DailyBonusRecord(72L, false, 3),
                DailyBonusRecord(80L, false, 4),
                DailyBonusRecord(88L, false, 5),
                DailyBonusRecord(96L, false, 6)
            )
        )
    }

    /**
     * Swaps in 0, true and a 200L pair so the dialog can be checked with the other Boolean
     * setting.
     */
    internal val claimDialogAltPreview: @Composable () -> Unit = {
        DailyCreditsClaimDialog(
            0,
            true,
            200L to false,
            listOf(
                DailyBonusRecord(6L, true, 0),
                DailyBonusRecord(12L, false, 1),
                DailyBonusRecord(24L, false, 2),
                DailyBonusRecord(36L, false, 3),
                DailyBonusRecord(48L, false, 4),
                DailyBonusRecord(64L, false, 5),
                DailyBonusRecord(88L, false, 6)
            ),
            listOf(
                DailyBonusRecord(12L, true, 0),
                DailyBonusRecord(24L, false, 1),
                DailyBonusRecord(48L, false, 2),
                DailyBonusRecord(72L, false, 3),
                DailyBonusRecord(80L, false, 4),
                DailyBonusRecord(88L, false, 5),
                DailyBonusRecord(96L, false, 6)
            )
        )
    }
}

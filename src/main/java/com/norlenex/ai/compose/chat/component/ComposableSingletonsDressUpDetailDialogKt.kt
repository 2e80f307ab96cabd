/*
 * Holds four composable lambdas, each built once with a fixed integer key and tracked = false, so
 * every reference reuses the same instance. The first draws a one-line label in the onPrimary
 * colour that shrinks to fit its row. The other three draw DressUpDetailDialog with hard-coded
 * DressUpItem samples and empty callbacks. The samples differ in how the item is unlocked and when
 * it expires: a priced item that ends ten days out, an intimacy-level item with no expiry given,
 * and an intimacy item already past its expiry. Every expiresAt comes from Clock.System.now() each
 * time the block runs, so the remaining time is measured from that moment.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.resources.R

import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds

// Shared composable lambdas: the free-try button label and the dialog previews.
object ComposableSingletonsDressUpDetailDialogKt {
    /**
     * The RowScope receiver is ignored, so the label sizes itself only from its own parameters.
     * StepBased auto-size lowers the font in steps from the sw_14sp dimension down to 8sp, and
     * with maxLines = 1 a long translated string shrinks instead of wrapping onto a second line.
     */
    internal val freeTryLabel =
        composableLambdaInstance(
            key =
                -78818547,
            block = @Composable { _: RowScope ->
                AppThemeText(
                    text = AnnotatedString(stringResource(R.string.dressup_one_free_try)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize =
                        dimensionResourceSp(
                            R.dimen.sw_14sp,
                        ),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    autoSize =
                        TextAutoSize.StepBased(
                            minFontSize = 8.sp,
                            maxFontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        ),
                )
            },
            tracked = false,
        )

    internal val coinItemPreview =
        composableLambdaInstance(
            key =
                -1048094693,
            block = @Composable {
                // The cost is 100 and expiresAt is ten days after the block runs, which gives a
                // priced item that is still valid. unlockType and requiredIntimacyLevel keep their
                // DressUpItem defaults.
                DressUpDetailDialog(
                    item =
                        DressUpItem(
                            prompt = "A beautiful dress",
                            cost = 100,
                            sex = DressUpGender.FEMALE,
                            type = DressUpType.CLOTHES,
                            id = "1",
                            imageUrl = "https://via.placeholder.com/150",
                            isNew = true,
                            isEnabled = true,
                            tag = "Dress Up",
                            expiresAt = Clock.System.now().plus(10.days),
                        ),
                    onDismissRequest = {},
                    onSelected = {},
                    onItemChanged = {},
                )
            },
            tracked = false,
        )

    internal val intimacyItemPreview =
        composableLambdaInstance(
            key =
                1891491999,
            block = @Composable {
                // This sample sets cost 0 with the INTIMACY unlock type and requiredIntimacyLevel
                // 4. No expiresAt is passed, so the item keeps whatever default DressUpItem
                // defines.
                DressUpDetailDialog(
                    item =
                        DressUpItem(
                            prompt = "Unlock with intimacy level",
                            cost = 0,
                            sex = DressUpGender.FEMALE,
                            type = DressUpType.CLOTHES,
                            id = "2",
                            imageUrl = "https://via.placeholder.com/150",
                            requiredIntimacyLevel = 4,
                            isNew = true,
                            isEnabled = true,
                            tag = "Intimacy Dress Up",
                            unlockType = DressUpUnlockType.INTIMACY,
                        ),
                    onDismissRequest = {},
                    onSelected = {},
                    onItemChanged = {},
                )
            },
            tracked = false,
        )

    internal val expiredIntimacyItemPreview =
        composableLambdaInstance(
            key =
                1589652121,
            block = @Composable {
                // This sample shares id "2" with the one before it, but it leaves
                // requiredIntimacyLevel at its default. Its expiresAt is set one second before the
                // block runs, so the dialog starts with an item whose expiry time has already
                // passed.
                DressUpDetailDialog(
                    item =
                        DressUpItem(
                            prompt = "Unlock with intimacy level",
                            cost = 0,
                            sex = DressUpGender.FEMALE,
                            type = DressUpType.CLOTHES,
                            id = "2",
                            imageUrl = "https://via.placeholder.com/150",
                            isNew = true,
                            isEnabled = true,
                            tag = "Intimacy Dress Up",
                            unlockType =
                                DressUpUnlockType.INTIMACY,
                            expiresAt = Clock.System.now().minus(1.seconds),
                        ),
                    onDismissRequest = {},
                    onSelected = {},
                    onItemChanged = {},
                )
            },
            tracked = false,
        )
}

/*
 * Holds the dress-up screen's composable lambdas, each stored once as a field of this object so
 * that every composition reuses the same instance instead of allocating a new lambda. The lambdas
 * cover a back-arrow icon, a spacer, a trial hint banner, a subtitle block, the title text, a save
 * label and a sample screen. They share no state. Each reads theme colors and dimension resources
 * from the current composition, so each must run inside a composition under the app theme. Lambdas
 * with a `LazyGridItemScope` receiver can only be used as lazy-grid item content, and the
 * `RowScope` one only inside a Row-scoped slot.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.BaseStyledStringResourceParamModel
import com.norlenex.ai.comp.string.RegexStyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onDarkBackgroundText
import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.resources.R

import kotlin.time.Clock
import kotlin.time.Duration.Companion.days

/**
 * DressUpScreen 中所有可静态缓存的 lambda。
 */
internal object ComposableSingletonsDressUpScreenKt {
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function0<kotlin.Unit> */
    internal val backIcon: @Composable () -> Unit = {
        Icon(IconPack.ArrowLeft, null,
                Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                MaterialTheme.colorScheme.onBlackMask)
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function1<androidx.compose.foundation.lazy.grid.LazyGridItemScope, kotlin.Unit> */
    internal val bottomSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function1<androidx.compose.foundation.lazy.grid.LazyGridItemScope, kotlin.Unit> */
    internal val trialHintBanner: @Composable LazyGridItemScope.() -> Unit = {
        val brush: Brush = remember {
            // `remember` has no keys, so the brush is built once when this item first enters
            // composition and is then reused on every recomposition. This is enough because its
            // inputs are constants. The gradient keeps one color and runs from 10% alpha on the
            // left to 70% alpha on the right.
            Brush.horizontalGradient(
                listOf(
                    Color(0xFF9668FF).copy(alpha = 0.1f),
                    Color(0xFF9668FF).copy(alpha = 0.7f)
                )
            )
        }
        Row(
            Modifier
                .fillMaxWidth()
                .background(brush,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .padding(dimensionResource(R.dimen.sw_12dp))
                .semantics {
                    // Gives accessibility services one label for the whole banner row. The text is
                    // a literal rather than a string resource, so it stays the same in every
                    // locale.
                    contentDescription = "Dress up trial hint"
                },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The drawable is loaded through `painterResource` inside the Row, so it is resolved
            // again on each composition of this item, with no manual caching.
            val image: Painter = painterResource(R.drawable.ic_dressup_trial)
            // The image passes a null content description, so accessibility treats it as
            // decorative and the row's semantics label stands for the banner. It is fixed at 28dp,
            // and with the Row's 6dp spacing that leaves the rest of the width for the text.
            Image(image,
                    null,
                    Modifier.size(28.dp))
            // Builds annotated text from `dressup_trial_hint`. The style parameter is a
            // regex-styled model made from the resolved text of that same resource, paired with a
            // semi-bold span in `onDarkBackgroundText`. `weight(1f)` makes the text take all the
            // width left after the icon and gap, so long text wraps inside the row instead of
            // pushing past it.
            AppThemeText(stringResourceParamsAnnotated(
                        R.string.dressup_trial_hint,
                        *arrayOf<BaseStyledStringResourceParamModel>(RegexStyledStringResourceParamModel(stringResource(R.string.dressup_trial_hint),
                                SpanStyle(color =
                                            MaterialTheme.colorScheme.onDarkBackgroundText,
                                        fontWeight =
                                            androidx.compose.ui.text.font.FontWeight.SemiBold)))),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onBlackMask,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp))
        }
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function1<androidx.compose.foundation.lazy.grid.LazyGridItemScope, kotlin.Unit> */
    internal val configureSubtitle: @Composable LazyGridItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
            // The subtitle uses `onBlackMask` at 70% alpha, which makes it dimmer than the title.
            // The font size and line height take the numeric value of each dimension and
            // reinterpret it as sp. For example, a `sw_14sp` that resolves to 14dp gives 14.sp,
            // which then scales with the user's font setting. This differs from the
            // `dimensionResourceSp` helper used for the other texts.
            AppThemeText(stringResource(R.string.dressup_configure_subtitle),
                    color =
                    MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.7f),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp)
            // The 12dp spacer sits inside the same grid item as the subtitle, so the gap below it
            // stays attached to the subtitle.
            Spacer(modifier =
                                Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        }
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function0<kotlin.Unit> */
    internal val titleText: @Composable () -> Unit = {
        AppThemeText(stringResource(R.string.dressup_title),
                color = MaterialTheme.colorScheme.onBlackMask,
                fontWeight = FontWeight.Medium)
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function1<androidx.compose.foundation.layout.RowScope, kotlin.Unit> */
    internal val saveText: @Composable RowScope.() -> Unit = {
        AppThemeText(stringResource(R.string.dressup_save),
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResourceSp(R.dimen.sw_18sp),
                fontWeight = FontWeight.Medium)
    }
    /** 可缓存 composable lambda: @kotlin.jvm.functions.Function0<kotlin.Unit> */
    internal val dressUpScreenPreview: @Composable () -> Unit = {
        run {
    // The sample list is not wrapped in `remember`, so it is rebuilt on every recomposition, and
    // each `expireAt` is recomputed from the current clock. The items cover a range of states. One
    // item is purchased and in use. Unpurchased items carry `location` values of 0, 100, 200 and
    // 1000. Intimacy-unlock items have levels 3, 4 and 5. Coin-unlock items expire two days ahead,
    // one day ahead, and one day in the past.
    val clothes = listOf(
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "1", coin = 0, imageUrl = "",
            isOwn = true, isDefault = true, title = "Default", type = DressUpType.CLOTHES
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "2", coin = 100, imageUrl = "",
            isOwn = false, isDefault = false, title = "Dress", type = DressUpType.CLOTHES
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "3", coin =0, imageUrl = "",
            isOwn = false, isDefault = true, title = "Casual", type = DressUpType.CLOTHES
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "4", coin =200, imageUrl = "",
            isOwn = false, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "4", coin =0, imageUrl = "",
            isOwn = false, intimacyGrade =3, isDefault = true, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.INTIMACY
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "6", coin =0, imageUrl = "",
            isOwn = false, intimacyGrade =4, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.INTIMACY
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "7", coin =0, imageUrl = "",
            isOwn = false, intimacyGrade =5, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.INTIMACY
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "10", coin =1000, imageUrl = "",
            isOwn = false, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.COIN, endTime = Clock.System.now() + 2.days
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "11", coin =1000, imageUrl = "",
            isOwn = false, isDefault = true, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.COIN, endTime = Clock.System.now() + 2.days
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "8", coin =1000, imageUrl = "",
            isOwn = false, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.COIN, endTime = Clock.System.now() - 1.days
        ),
        DressUpItem(
            gender = DressUpGender.FEMALE, id = "9", coin =1000, imageUrl = "",
            isOwn = false, isDefault = false, title = "Elegant", type = DressUpType.CLOTHES,
            unlockType = DressUpUnlockType.COIN, endTime = Clock.System.now() + 1.days
        )
    )
    // Renders the screen with fixed sample values: `currentIntimacyLevel` is 3, which equals the
    // lowest intimacy level in the list, and `selectedClothesId` is "1", the first item. Every
    // callback is an empty lambda, so taps reach no handler and the selection stays "1" whatever
    // the user picks.
    DressUpScreen(
        botName = "Lily",
        currentIntimacyLevel = 3,
        clothes = clothes,
        selectedClothesId = "1",
        onClothesSelected = {},
        onClose = {},
        onSave = {},
        onUnlock = {},
        onShowIntimacy = {},
        onFreeTry = {},
        onRefundConfirmed = {}
    )
}
    }
}

/*
 * Holds the dress-up screen's fixed composable pieces as single shared lambdas: the title text,
 * the back arrow, a subtitle and a bottom spacer for grid items, the save label, and a preview of
 * the whole screen. Each piece reads theme colors and resources only when it is composed. Most
 * pieces use the onBlackMask color at full strength, and the subtitle uses it dimmed. The preview
 * builds a sample item list and passes it to DressUpScreen with empty callbacks.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.resources.R

import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.ExperimentalTime

/**
 * The opt-in is needed because the preview reads Clock.System.now() from kotlin.time to set item
 * expiry times.
 */
@OptIn(ExperimentalTime::class)
object `ComposableSingletons$DressUpScreenKt` {
    /**
     * Has no receiver, so it can fill any plain composable slot. Its color matches the back icon
     * and the save label.
     */
    internal val titleText: @Composable () -> Unit = {
        AppThemeText(
            text = stringResource(R.string.dressup_title),
            color = MaterialTheme.colorScheme.onBlackMask,
            fontWeight = FontWeight.Medium,
        )
    }

    /**
     * A null contentDescription leaves the arrow without a spoken label, so any label must come
     * from the element that wraps it. The size comes from the sw_12dp dimension resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
            tint = MaterialTheme.colorScheme.onBlackMask,
        )
    }

    /**
     * The LazyGridItemScope receiver lets this lambda be passed directly as the content of a lazy
     * grid item.
     */
    internal val configureSubtitle: @Composable LazyGridItemScope.() -> Unit = {
        Column {
            // dimensionResource returns a Dp, and .value.sp reuses its number as sp. A resource of
            // 14dp becomes 14.sp, so the text sizes follow the same dimension files as the
            // spacing. The 0.7f alpha dims the subtitle below the title's full-strength color.
            AppThemeText(
                text = stringResource(R.string.dressup_configure_subtitle),
                color = MaterialTheme.colorScheme.onBlackMask.copy(alpha = 0.7f),
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
            // Adds a 12dp gap under the subtitle, inside the same grid item, before the next item
            // starts.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        }
    }

    /**
     * A grid item with no content other than 32dp of vertical space.
     */
    internal val bottomSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
    }

    /**
     * The RowScope receiver fits Row-based slots such as button content. The size comes from asSp
     * on the resource id instead of the dimensionResource conversion used in configureSubtitle.
     */
    internal val saveText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.dressup_save),
            color = MaterialTheme.colorScheme.onBlackMask,
            fontSize = R.dimen.sw_18sp.asSp,
            fontWeight = FontWeight.Medium,
        )
    }

    /**
     * Clock.System.now() is read each time this lambda runs, so expiry times stay relative to the
     * current moment. Item 8 is already expired (now minus 1 day), and items 9, 10 and 11 expire
     * in 1 or 2 days. The screen gets intimacyLevel 3, so it can be compared with intimacy items
     * set to levels 3, 4 and 5. The selected id "1" picks the default item. Every callback is
     * empty, so taps in the preview do nothing.
     */
    internal val dressUpScreenPreview: @Composable () -> Unit = {
        // Sample outfits: free, paid, intimacy-locked and timed coin items
        val previewAttires = listOf(
            DressUpItem(price = 0, gender = DressUpGender.FEMALE, id = "1", imageUrl = "", isDefault = true, isUnlocked = true, name = "Default", type = DressUpType.CLOTHES),
            DressUpItem(price = 100, gender = DressUpGender.FEMALE, id = "2", imageUrl = "", isDefault = false, isUnlocked = false, name = "Dress", type = DressUpType.CLOTHES),
            DressUpItem(price = 0, gender = DressUpGender.FEMALE, id = "3", imageUrl = "", isDefault = false, isUnlocked = true, name = "Casual", type = DressUpType.CLOTHES),
            DressUpItem(price = 200, gender = DressUpGender.FEMALE, id = "4", imageUrl = "", isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES),
            DressUpItem(price = 0, gender = DressUpGender.FEMALE, id = "4", imageUrl = "", intimacyLevel = 3, isDefault = false, isUnlocked = true, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.INTIMACY),
            DressUpItem(price = 0, gender = DressUpGender.FEMALE, id = "6", imageUrl = "", intimacyLevel = 4, isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.INTIMACY),
            DressUpItem(price = 0, gender = DressUpGender.FEMALE, id = "7", imageUrl = "", intimacyLevel = 5, isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.INTIMACY),
            DressUpItem(price = 1000, gender = DressUpGender.FEMALE, id = "10", imageUrl = "", isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.COIN, expireAt = Clock.System.now() + 2.days),
            DressUpItem(price = 1000, gender = DressUpGender.FEMALE, id = "11", imageUrl = "", isDefault = false, isUnlocked = true, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.COIN, expireAt = Clock.System.now() + 2.days),
            DressUpItem(price = 1000, gender = DressUpGender.FEMALE, id = "8", imageUrl = "", isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.COIN, expireAt = Clock.System.now() - 1.days),
            DressUpItem(price = 1000, gender = DressUpGender.FEMALE, id = "9", imageUrl = "", isDefault = false, isUnlocked = false, name = "Elegant", type = DressUpType.CLOTHES, unlockType = DressUpUnlockType.COIN, expireAt = Clock.System.now() + 1.days),
        )
        DressUpScreen(
            characterName = "Lily",
            isVip = true,
            intimacyLevel = 3,
            items = previewAttires,
            selectedItemId = "1",
            onItemSelected = {},
            onBackClick = {},
            onSaveClick = {},
            onUnlockClick = {},
            onTabSelected = {},
            onRechargeClick = {},
        )
    }
}

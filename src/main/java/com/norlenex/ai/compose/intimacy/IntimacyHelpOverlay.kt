package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.helpStd
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R

/**
 * A null contentDescription marks the icon as decorative for accessibility services. Size and tint
 * come from a dimension resource and the theme.
 */
val HelpIconPreview: @Composable () -> Unit = {
    Icon(
        IconPack.helpStd,
        null,
        Modifier.size(dimensionResource(R.dimen.sw_20dp)),
        tint = MaterialTheme.colorScheme.onBlackMask
    )
}

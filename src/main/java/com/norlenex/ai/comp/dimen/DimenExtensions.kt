/*
 * Turns dimension resources into Dp or TextUnit values inside composition.
 */
package com.norlenex.ai.comp.dimen

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Reuses the dp number as sp, so the text still scales with the user's font size.
 */
@Composable
fun dimensionResourceSp(id: Int): TextUnit {
    val dp = dimensionResource(id).value
    return dp.sp
}

val @receiver:DimenRes Int.asDp: Dp
    @Composable
    get() = dimensionResource(this)

val @receiver:DimenRes Int.asSp: TextUnit
    @Composable
    get() = dimensionResourceSp(this)

/**
 * Divides by the font scale. For example, at a 1.5 font scale a 12dp resource becomes 8.sp and
 * still draws at 12dp.
 */
val @receiver:DimenRes Int.asNonScaleSp: TextUnit
    @Composable
    get() = LocalDensity.current.run { dimensionResource(this@asNonScaleSp).toSp() }

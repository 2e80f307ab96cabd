/*
 * Holds shared composable lambdas used as fixed slot content: a layered grade icon, a row-scoped
 * "Reset" label, and an empty slot that draws nothing.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImage
import com.norlenex.ai.compose.intimacy.data.IntimacyUtils
import com.norlenex.ai.resources.R

internal object ComposableSingletonsIntimacyProgressBadgeKt {
    /**
     * The images draw in order and both fill the parent, so the hover drawable sits on top of the
     * grade-5 icon at the same size.
     */
    internal val gradeIcon: @Composable () -> Unit = {
        AsyncImage(
            model = IntimacyUtils.getIntimacyIconDrawableByGrade(5),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        AsyncImage(
            model = R.drawable.ic_intimacy_hover_hi_qly,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
    }

    internal val resetText: @Composable RowScope.() -> Unit = {
        Text(text = "Reset")
    }

    internal val emptyContent: @Composable () -> Unit = {}
}

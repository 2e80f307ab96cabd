package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver matches a Material3 Button's content slot, so these pass straight in as
 * labels.
 */
val ResetButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Reset")
}
val IncreaseThreeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Increase 3")
}
val IncreaseFiveToTwentyButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Increase 5-20")
}
val UpgradeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Upgrade")
}

/*
 * Holds the fixed pieces of a developer settings sheet: button captions, field labels, two icons,
 * wrappers around preview and ad-debug composables, and one complete button. Each piece is a
 * composable lambda stored once in an object field, so callers can pass the same instance every
 * time instead of building a new lambda on each recomposition. Lambdas with a RowScope receiver
 * fit Button content slots, and plain ones fit label, icon or free slots. The mediation debugger
 * button holds the only click handler defined here.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Copy
import com.norlenex.ai.comp.component.icons.iconpack.Info
import com.lorverel.ai.ads.applovin.MaxAdFactory

internal object ComposableSingletonsDevPanelSheetKt {
    /**
     * The RowScope receiver matches Button's content parameter, so this and the other RowScope
     * captions can be passed straight in as content.
     */
    internal val dismissText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Dismiss"
        )
    }

    internal val okText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "OK"
        )
    }

    /**
     * Calls ChatAdvertisingDebugControls without arguments, so a caller can place it in any plain
     * composable slot.
     */
    internal val adDebugControls: @Composable () -> Unit = @Composable {
        ChatAdvertisingDebugControls()
    }

    /**
     * Like the next field, this wraps a preview composable without arguments so it can be handed
     * around as a value.
     */
    internal val nsfwStreamPreview: @Composable () -> Unit = @Composable {
        NsfwMaskStreamPreview()
    }

    internal val nsfwStylePreview: @Composable () -> Unit = @Composable {
        NsfwMaskStylePreview()
    }

    internal val startOfferCountdownText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Start yearly offer countdown (1h)"
        )
    }

    internal val stopCountdownText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Stop countdown"
        )
    }

    internal val showRenewalScreenText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Show RenewalScreen"
        )
    }

    internal val showInterstitialText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Show Interstitial (coordinator)"
        )
    }

    internal val showRewardedText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Show Rewarded (coordinator)"
        )
    }

    internal val showMediationDebuggerText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Show MAX Mediation Debugger"
        )
    }

    /**
     * A full-width button whose content reuses showMediationDebuggerText from this same object
     * instead of declaring its caption inline.
     */
    internal val mediationDebuggerButton: @Composable () -> Unit = @Composable {
        // The Context is read during composition because CompositionLocals can only be read from
        // composable code. The onClick lambda captures it for later use.
        val context = LocalContext.current
        Button(
            onClick = {
                MaxAdFactory.showMediationDebugger(context)
            },
            modifier = Modifier.fillMaxWidth(),
            content = ComposableSingletonsDevPanelSheetKt.showMediationDebuggerText
        )
    }

    /**
     * This field has no RowScope receiver, so it suits a text field label rather than a button.
     * The default it mentions exists only as wording here.
     */
    internal val activeMessagesPerAdLabel: @Composable () -> Unit = @Composable {
        Text(
            text = "Active messages per ad (default 10)"
        )
    }

    internal val applyRoundCountText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Apply positive round count"
        )
    }

    internal val resetProgressText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Reset progress"
        )
    }

    internal val previewProductionText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Preview production Sheet / Banner"
        )
    }

    internal val refreshConsentText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Refresh consent info"
        )
    }

    /**
     * The tint is read from MaterialTheme at composition time, so it follows the active color
     * scheme. The content description gives accessibility services a spoken name.
     */
    internal val helpIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = IconPack.Info,
            contentDescription = "Help",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * This caption and the next one name the two environment choices. Which one is selected is
     * decided by whoever places them.
     */
    internal val debugEnvText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Debug/Test"
        )
    }

    internal val releaseEnvText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Release/Prod"
        )
    }

    internal val customUrlLabel: @Composable () -> Unit = @Composable {
        Text(
            text = "Custom URL"
        )
    }

    internal val applyUrlText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Apply URL"
        )
    }

    /**
     * Shows only the icon. Any copy action belongs to the clickable element that wraps it.
     */
    internal val copyUrlIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = IconPack.Copy,
            contentDescription = "Copy current URL",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/*
 * Holds three content lambdas, created once in a singleton object. Each renders one new-user
 * credits composable with a fixed 30 bonus credits and a claim callback that does nothing.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.runtime.Composable

internal object NewUserCreditsClaimDialogSingletons {
    /**
     * The bonus is a Long literal, so the parameter takes Long.
     */
    val claimDialogContent: @Composable () -> Unit = {
        NewUserCreditsClaimDialog(
            bonusCredits = 30L,
            onClaimCredits = {}
        )
    }

    val welcomePageContent: @Composable () -> Unit = {
        NewUserCreditsWelcomePage(
            bonusCredits = 30L,
            onClaimCredits = {}
        )
    }

    val claimPageContent: @Composable () -> Unit = {
        NewUserCreditsClaimPage(
            bonusCredits = 30L,
            onClaimCredits = {}
        )
    }
}

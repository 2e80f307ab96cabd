/*
 * Holds three fixed composable lambdas that each render PhotoUnlockDialog with a sample name, a
 * points value and no-op callbacks. They differ only in whether the chat-back option is shown and
 * whether image version URLs are passed.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable

object ComposableSingletonsPhotoUnlockDialogKt {
    /**
     * This is the only variant that sets showChatBack to true.
     */
    internal val chatBackDialog: @Composable () -> Unit = {
        // Dialog with the chat back option shown
        
        PhotoUnlockDialog(
            onDismiss = { },
            girlName = "Luna",
            pts = 300,
            showChatBack = true,
            onUnlock = { },
            onChargeClick = { }
        )
    }

    /**
     * This is the only variant that passes imageVersionUrls, with three entries.
     */
    internal val multiImageDialog: @Composable () -> Unit = {
        // Dialog with multiple image versions
        
        PhotoUnlockDialog(
            onDismiss = { },
            girlName = "Emma",
            imageVersionUrls = listOf(
                "https://example.com/image1.jpg",
                "https://example.com/image2.jpg",
                "https://example.com/image3.jpg"
            ),
            pts = 200,
            showChatBack = false,
            onUnlock = { },
            onChargeClick = { }
        )
    }

    /**
     * Leaves out imageVersionUrls, so PhotoUnlockDialog falls back to that parameter's default.
     */
    internal val basicDialog: @Composable () -> Unit = {
        // Basic dialog
        
        PhotoUnlockDialog(
            onDismiss = { },
            girlName = "Aria",
            pts = 150,
            showChatBack = false,
            onUnlock = { },
            onChargeClick = { }
        )
    }
}

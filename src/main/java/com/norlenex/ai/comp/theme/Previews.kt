/*
 * Preview composable that wraps empty content in AppTheme.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.runtime.Composable

@ThemePreviews
@Composable
fun PushNotificationPreview() {
    AppTheme {

    }
}

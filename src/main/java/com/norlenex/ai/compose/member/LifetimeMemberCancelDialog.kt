/*
 * Shows a dialog about cancelling a lifetime membership, built on BaseProDialog with a localized
 * title, a styled message and a confirm button labelled for Google Play. The caller supplies both
 * callbacks and decides what confirming does, and the dialog is passed dismissOnClickOutside =
 * false. A preview renders it with the title shown and a confirm action that launches an
 * ACTION_VIEW intent.
 */
package com.norlenex.ai.compose.member

import android.content.Intent
import android.net.Uri

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

import com.norlenex.ai.comp.component.dialog.BaseProDialog
import com.norlenex.ai.comp.string.RegexStyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.coinNumber
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.resources.R

@Composable
fun LifetimeMembershipCancelDialog(
    showTitle: Boolean = true,
    messageTextColor: Color = MaterialTheme.colorScheme.headlineText,
    onDismissRequest: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // The title is built on every call but passed only when showTitle is true, so both branches of
    // the title argument are a nullable AnnotatedString.
    val titleText = AnnotatedString(stringResource(R.string.subscribe_lifetime_cancel_subscription_title))
    // The span colour is read from MaterialTheme during composition, so it follows whichever
    // colour scheme the caller's theme provides.
    val message = stringResourceParamsAnnotated(
        R.string.subscribe_lifetime_cancel_subscription_message,
        RegexStyledStringResourceParamModel(
            stringResource(R.string.subscribe_lifetime_cancel_subscription_message),
            SpanStyle(color = MaterialTheme.colorScheme.coinNumber)
        )
    )
    // Both callbacks are forwarded unchanged, so the caller alone decides what dismissing or
    // confirming does.
    BaseProDialog(
        onDismissRequest = onDismissRequest,
        message = message,
        messageTextColor = messageTextColor,
        title = if(showTitle) {
            titleText
        } else {
            null
        },
        confirmButtonText = stringResource(R.string.subscribe_cancel_in_google_play),
        onConfirmClick = onConfirmClick,
        dismissOnClickOutside = false
    )
}

@ThemePreviews
@Composable
fun LifetimeMembershipCancelDialogPreview() {
    // The context is needed by startActivity and is also the remember key, so the confirm lambda
    // is rebuilt only when the context changes.
    val context = LocalContext.current
    // The preview overrides the default headlineText message colour with mainText, and its dismiss
    // lambda does nothing.
    LifetimeMembershipCancelDialog(
        showTitle = true,
        messageTextColor = MaterialTheme.colorScheme.mainText,
        onDismissRequest = remember { {} },
        onConfirmClick = remember(context) {
            {
                // Opens the Google Play subscription management page
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?package=com.norlenex.ai")
                    )
                )
            }
        }
    )
}

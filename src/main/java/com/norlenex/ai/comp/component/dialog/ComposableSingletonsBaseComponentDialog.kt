/*
 * Holds preview content for BaseComponentDialog as stored composable lambdas built from the bottom
 * up: confirmText draws a label, confirmButton wraps that label in a Button, and dialogPreview
 * passes that button as the dialog's action area. Each lambda reads the one below it only when it
 * is invoked, so no mutable state is shared between them. Every callback is an empty lambda, so
 * clicks and dismiss requests change nothing.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AnnotatedStringCombine
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.resources.R

internal object `ComposableSingletons$BaseComponentDialogKt` {
    /**
     * The sw_16sp dimension is read as a Dp, and its bare number is reapplied as sp, so the label
     * follows the user's font scale.
     */
    internal val confirmText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = "Confirm",
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium,
        )
    }
    /**
     * The width and height from sw_192dp and sw_40dp are only minimums, so a longer label can
     * widen the button. Its colors come from ButtonStyles.defaultButtonStyle, and its click
     * handler is empty.
     */
    internal val confirmButton: @Composable BoxScope.() -> Unit = {
        val style =
            ButtonStyles.defaultButtonStyle()
        Button(
            onClick = {},
            modifier = Modifier.defaultMinSize(
                dimensionResource(id = R.dimen.sw_192dp),
                dimensionResource(id = R.dimen.sw_40dp),
            ),
            shape = CircleShape,
            colors = style,
            content = `ComposableSingletons$BaseComponentDialogKt`.confirmText,
        )
    }
    /**
     * The body text goes through AnnotatedStringCombine with an empty map. It is long enough to
     * wrap over several lines inside the dialog.
     */
    internal val dialogPreview: @Composable () -> Unit = {
        BaseComponentDialog(
            onDismissRequest = {},
            title = AnnotatedString("Sample Title"),
            text = AnnotatedStringCombine(
                AnnotatedString(
                    text = "This is a sample dialog text. " +
                            "It can be quite long and should scroll if it exceeds the maximum height.",
                ),
                emptyMap(),
            ),
            actionArea = `ComposableSingletons$BaseComponentDialogKt`.confirmButton,
        )
    }
}

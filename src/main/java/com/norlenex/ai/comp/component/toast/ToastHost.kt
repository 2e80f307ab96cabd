/*
 * Shows a host that draws its content and, whenever the `Toaster` exposes current toast data,
 * overlays that toast in a full-screen dialog. `ToastHost` reads `toaster.currentToastData` and
 * passes any non-null value to `ToastDialog`, whose dismiss path calls that data's `dismiss()`.
 * `ToastDialog` runs a 2000 ms linear animation of a progress value down to 0 and then calls
 * `onDismiss`, while `Toast` draws the card with a type-specific icon, tint and optional close
 * button. The previews render each toast type, the host and the dialog under `AppTheme`.
 */
package com.norlenex.ai.comp.component.toast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.CheckOne
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.icons.iconpack.CloseOne
import com.norlenex.ai.comp.component.icons.iconpack.Info
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.themeError
import com.norlenex.ai.comp.theme.themeSuccess
import com.norlenex.ai.comp.theme.themeWarning
import com.norlenex.ai.comp.theme.toastDialogBackground
import com.norlenex.ai.comp.theme.toastDialogContent
import com.norlenex.ai.resources.R

/**
 * The toaster defaults to `LocalToaster.current`. `currentToastData` is read on each recomposition
 * of this function; while it is null only `content` is shown.
 */
@Composable
fun ToastHost(
    modifier: Modifier = Modifier,
    toaster: Toaster = LocalToaster.current,
    contentAlignment: Alignment = Alignment.TopCenter,
    content: @Composable (() -> Unit),
) {
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment
    ) {
        content()

        // Both the timer in `ToastDialog` and the user's close actions end in this lambda. What
        // happens after `dismiss()` is up to the `ToastData` implementation.
        toaster.currentToastData?.let { message ->
            ToastDialog(
                toastData = message,
                onDismiss = { message.dismiss() }
            )
        }
    }
}

@Composable
internal fun ToastDialog(
    toastData: ToastData,
    onDismiss: () -> Unit,
) {
    // The start value is 0 for NORMAL toasts and 1 for every other type. Because `remember` has no
    // key, this start value is chosen only the first time this call site is composed. For a
    // SUCCESS toast the value falls linearly from 1 to 0, so it is 0.75 after 500 ms. A NORMAL
    // toast already sits at 0, so its value does not change.
    val progress = remember {
        Animatable(if (toastData.message.type == ToastMessage.Type.NORMAL) 0f else 1f)
    }
    // The effect is keyed on `toastData`, so new data restarts the countdown. `onDismiss` runs
    // only after `animateTo` finishes. If the dialog leaves composition first, the coroutine is
    // cancelled and this call never happens.
    LaunchedEffect(toastData) {
        progress.animateTo(
            0f,
            animationSpec = tween(2000, easing = LinearEasing)
        )
        onDismiss()
    }
    // Back press and outside taps close the dialog only when `canSkip` is true.
    // `usePlatformDefaultWidth = false` lets the content span the whole window, so the inner Box
    // can fill the screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = toastData.message.canSkip,
            dismissOnClickOutside = toastData.message.canSkip,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true
        ),
    ) {
        // The transparent full-size Box only positions the card. `Toast` overrides the TopStart
        // alignment with its own `align(Center)`.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {
            // The modifiers apply the status-bar inset first, then `sw_48dp` of horizontal padding
            // and `sw_120dp` of vertical padding. The close icon calls the same `onDismiss` as the
            // timer and the dialog's dismiss requests.
            Toast(
                toastData.message,
                modifier = Modifier
                    .align(Alignment.Center)
                    .statusBarsPadding()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.sw_48dp),
                        vertical = dimensionResource(id = R.dimen.sw_120dp),
                    ),
                progress = { progress.value },
                onClose = onDismiss
            )
        }
    }
}

/**
 * `tintColor` maps SUCCESS, WARNING and ERROR to their theme colors. Any other type falls back to
 * `toastDialogBackground`, but those types draw no icon, so the tint never shows for them. The
 * card sizes itself to its content.
 */
@Composable
private fun Toast(
    message: ToastMessage,
    modifier: Modifier = Modifier,
    progress: () -> Float = { 1.0f },
    tintColor: Color = when (message.type) {
        ToastMessage.Type.SUCCESS -> MaterialTheme.colorScheme.themeSuccess
        ToastMessage.Type.WARNING -> MaterialTheme.colorScheme.themeWarning
        ToastMessage.Type.ERROR -> MaterialTheme.colorScheme.themeError
        else -> MaterialTheme.colorScheme.toastDialogBackground
    },
    onClose: () -> Unit,
) {
    Card(
        modifier = modifier
            .wrapContentSize(), // 根据内容自动撑开
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.toastDialogBackground,
            contentColor = MaterialTheme.colorScheme.toastDialogContent,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.sw_8dp)),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.sw_12dp),
                vertical = dimensionResource(R.dimen.sw_8dp)
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each typed toast gets a 24dp leading icon followed by an 8dp gap. NORMAL and any
            // other type skip straight to the text.
            when (message.type) {
                ToastMessage.Type.SUCCESS -> {
                    Icon(
                        IconPack.CheckOne,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        tint = tintColor,
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }

                ToastMessage.Type.WARNING -> {
                    Icon(
                        IconPack.Info,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        tint = tintColor,
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }

                ToastMessage.Type.ERROR -> {
                    Icon(
                        IconPack.CloseOne,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        tint = tintColor,
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }

                else -> {}
            }

            // `weight(1f, fill = false)` lets long text wrap inside the space left beside the
            // close icon, while short text keeps the card narrow. The font size takes the numeric
            // value of `sw_16sp`, resolved as a Dp, and reuses it as sp.
            AppThemeText(
                text = message.message,
                modifier = Modifier.weight(1f, fill = false),
                color = MaterialTheme.colorScheme.toastDialogContent,
                fontSize = (dimensionResource(R.dimen.sw_16sp).value).sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            // The close icon appears for any non-NORMAL toast, or for a NORMAL toast that has
            // `canSkip`. An ERROR toast shows it even when `canSkip` is false, while a NORMAL
            // toast without `canSkip` shows none. The 32dp tap target has 8dp of padding, which
            // leaves a 16dp glyph.
            if (message.type != ToastMessage.Type.NORMAL || message.canSkip) {
                Icon(
                    IconPack.Close,
                    contentDescription = stringResource(R.string.toast_dialog_close),
                    modifier = Modifier
                        .clickable(onClick = onClose)
                        .align(Alignment.CenterVertically)
                        .size(dimensionResource(R.dimen.sw_32dp))
                        .padding(dimensionResource(R.dimen.sw_8dp)),
                    tint = MaterialTheme.colorScheme.toastDialogContent.copy(alpha = 0.5f),
                )
            }
        }
    }
}

/**
 * Twenty lorem-ipsum words exercise the text wrapping next to the icons. The trailing empty lambda
 * is `onClose`.
 */
@ThemePreviews
@Composable
private fun LongSuccessToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = LoremIpsum(20).values.joinToString(separator = " ") { it },
                type = ToastMessage.Type.SUCCESS,
            ),
        ) {
        }
    }
}

@ThemePreviews
@Composable
private fun SuccessToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = "Success",
                type = ToastMessage.Type.SUCCESS,
            ),
        ) {
        }
    }
}

@ThemePreviews
@Composable
private fun WarningToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = "Warning",
                type = ToastMessage.Type.WARNING,
            ),
        ) {
        }
    }
}

@ThemePreviews
@Composable
private fun ErrorToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = "Error",
                type = ToastMessage.Type.ERROR,
            ),
        ) {
        }
    }
}

/**
 * This is a plain NORMAL toast, so it shows no icon and no close button.
 */
@ThemePreviews
@Composable
private fun NormalToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = "Normal",
                type = ToastMessage.Type.NORMAL,
            ),
        ) {
        }
    }
}

/**
 * Setting `canSkip` is enough to make a NORMAL toast show the close button.
 */
@ThemePreviews
@Composable
private fun NormalSkippableToastPreview() {
    AppTheme {
        Toast(
            ToastMessage(
                message = "Closable",
                type = ToastMessage.Type.NORMAL,
                canSkip = true,
            ),
        ) {
        }
    }
}

/**
 * The host falls back on the default `LocalToaster` here, so it shows only its content unless that
 * toaster already holds toast data.
 */
@ThemePreviews
@Composable
private fun ToastHostPreview() {
    AppTheme {
        ToastHost {
            Text("Empty")
        }
    }
}

/**
 * The stub `ToastData` is kept in `remember`, so the `LaunchedEffect` key stays the same across
 * recompositions. Both its `dismiss` and the `onDismiss` argument do nothing, so the dialog stays
 * open when the countdown ends.
 */
@ThemePreviews
@Composable
private fun ToastDialogPreview() {
    AppTheme {
        ToastDialog(
            remember {
                object : ToastData {
                    override val message = ToastMessage(
                        message = "Full Screen Dialog",
                        type = ToastMessage.Type.SUCCESS,
                    )

                    override fun dismiss() {}
                }
            },
            {}
        )
    }
}

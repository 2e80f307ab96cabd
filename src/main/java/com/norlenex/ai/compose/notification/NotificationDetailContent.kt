/*
 * Shows one notification's detail and picks what to draw from a NotificationDetailUiState:
 * loading, an error with a retry callback, or the loaded detail. The detail is a scrolling column
 * with a centered title and an HTML body rendered by a classic TextView inside AndroidView. The
 * body's text is rebuilt only when the content string changes, and a publish time shows only when
 * one is set. A preview wraps sample data in AppTheme.
 */
package com.norlenex.ai.compose.notification

import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.norlenex.ai.comp.component.html.CoilImageGetter
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.format.timeFormat
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.notification.model.NotificationDetailUiModel
import com.norlenex.ai.resources.R
import kotlin.time.Clock

@Composable
fun NotificationDetailContent(
    uiState: NotificationDetailUiState,
    onRetryLoad: () -> Unit,
) {
    // The checks run in order, so loading wins over an error and an error wins over data; if none
    // of the three holds, nothing is drawn.
    if (uiState.isLoading) {
        Box(contentAlignment = Alignment.TopStart) {
        }
    } else if (uiState.error != null) {
        //  load failure
        ErrorContent(onRetryClick = onRetryLoad)
    } else if (uiState.notificationDetail != null) {
        DetailContent(model = uiState.notificationDetail, modifier = Modifier.fillMaxSize())
    }
}

@Composable
private fun ErrorContent(
    onRetryClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp))
        ) {
            AppThemeText(
                text = stringResource(R.string.notification_detail_error_load),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium
            )
            Button(
                onClick = onRetryClick,
                modifier = Modifier.padding(
                    top = dimensionResource(id = R.dimen.sw_16dp)
                )
            ) {
            }
        }
    }
}


@Composable
private fun DetailContent(
    model: NotificationDetailUiModel,
    modifier: Modifier = Modifier,
) {
    // Padding comes before verticalScroll, so the 16dp inset stays fixed while the content scrolls
    // inside it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_16dp))
            .verticalScroll(rememberScrollState()),
    ) {
        // The line height equals the font size, so wrapped title lines sit tightly at one font
        // height apart.
        AppThemeText(
            text = model.title,
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        // The theme color is turned into an ARGB Int here because the View API needs one. The
        // factory runs only once, so a color change after the view is created is not applied.
        val textColor = MaterialTheme.colorScheme.headlineText.toArgb()
        AndroidView(
            factory = { context ->
                TextView(context).apply {
                    // Without this movement method, URL spans produced by the HTML parser would
                    // draw but not respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    setTextColor(textColor)
                    // The dimension holds a dp number, shown as sp as the Compose text shows it.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        context.resources.getDimension(R.dimen.sw_14sp) /
                            context.resources.displayMetrics.density
                    )
                    // setLineHeight(int) exists only from API 28; older devices keep the
                    // TextView's default line spacing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        // getDimension returns pixels, and multiplying by fontScale lets the
                        // spacing follow the user's font size setting; for example, 40px at
                        // fontScale 1.5 gives 60px.
                        setLineHeight(
                            (context.resources.getDimension(R.dimen.sw_20sp) *
                                context.resources.configuration.fontScale).toInt()
                        )
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            update = { textView ->
                // content diff
                if (textView.tag != model.content) {
                    // The tag holds the last rendered content string, so this branch and its HTML
                    // parse run only when the content differs, not on every recomposition.
                    val imageGetter = CoilImageGetter(textView)
                    // COMPACT mode separates block elements such as <p> with single line breaks.
                    // The image getter supplies drawables for <img> tags, and the null tag handler
                    // leaves unknown tags unhandled.
                    textView.text = HtmlCompat.fromHtml(
                        model.content,
                        HtmlCompat.FROM_HTML_MODE_COMPACT,
                        imageGetter,
                        null
                    )
                    // The tag is stored only after the text is set. Without it, each update would
                    // parse again and create a new image getter.
                    textView.tag = model.content
                }
            }
        )
        // The time row is skipped entirely when publishedAt is null, so no blank 24dp gap is left.
        model.publishedAt?.let { timestamp ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.sw_24dp)),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                AppThemeText(
                    text = timestamp.timeFormat(),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * AppTheme wraps the preview so the MaterialTheme colors and custom color extensions resolve as
 * they do in the app.
 */
@ThemePreviews
@Composable
private fun NotificationDetailContentPreview() {
    AppTheme {
        NotificationDetailContentPreviewData()
    }
}

/**
 * Builds sample detail data stamped with the current time and renders it through the real entry
 * point with a retry callback that does nothing.
 */
@Composable
fun NotificationDetailContentPreviewData() {
    val data = NotificationDetailUiModel(
        id = "1",
        title = "Welcome to Lumora!",
        content = """
            <p><span style=\"background-color: rgba(255, 246, 122, 0.8);\">You’ve unlocked 10 exclusive benefits </span></p><p><span style=\"background-color: rgba(255, 246, 122, 0.8);\">You’ve unlocked 10 exclusive benefits</span></p><p><span style=\"background-color: rgba(255, 246, 122, 0.8);\">You’ve unlocked 10 exclusive benefits</span></p><p><span style=\"background-color: rgba(255, 246, 122, 0.8);\">You’ve unlocked 10 exclusive benefits</span></p>
        """.trimIndent(),
        publishedAt = Clock.System.now(),
        isRead = false
    )
    // Only notificationDetail is passed, so which branch runs depends on the defaults of isLoading
    // and error.
    val uiState = NotificationDetailUiState(
        notificationDetail = data
    )
    NotificationDetailContent(
        uiState
    ) {

    }
}

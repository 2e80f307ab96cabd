/*
 * Fills "{name}" placeholders in string resources. The plain variants run String.replace once per
 * parameter, in order, on text read through stringResource or Context.getString. The annotated
 * variant finds every occurrence of each token and turns it into ReplaceInfo entries, then sorts
 * them by position. It then walks the template, copying the literal text between entries and
 * emitting each value as inline content, a link, a styled span or plain text, optionally wrapped
 * in a string annotation.
 */
package com.norlenex.ai.comp.string

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextDecoration

@Composable
fun stringResourceParams(@StringRes id: Int, vararg params: StringResourceParamModel): String {
    // Parameters are applied in order, so a value that itself contains a later parameter's token
    // is replaced as well.
    return stringResource(id).let {
        var result = it
        params.forEach { param ->
            result = result.replace(param.paramInString, param.valueInString)
        }
        result
    }
}

@Composable
fun stringResourceParams(@StringRes id: Int, params: List<StringResourceParamModel>? = null): String {
    return stringResource(id).let {
        var result = it
        // With a null list, the resource text is returned unchanged.
        if(params != null) {
            for (pItem in params) {
                result = result.replace(pItem.paramInString, pItem.valueInString)
            }
        }
        result
    }
}

fun Context.getStringResourceParams(@StringRes id: Int, vararg params: StringResourceParamModel): String {
    return getString(id).let {
        var result = it
        params.forEach { param ->
            result = result.replace(param.paramInString, param.valueInString)
        }
        result
    }
}

@Composable
fun stringResourceParamsAnnotated(
    @StringRes id: Int,
    vararg params: BaseStyledStringResourceParamModel
): AnnotatedString {
    val uriHandler = LocalUriHandler.current
    val input = stringResource(id)
    var lastEndIndex = 0
    val builder = AnnotatedString.Builder()
    // 1. Собираем все замены (inline contents, links, tags, styles)
    val replacements = mutableListOf<ReplaceInfo>()
    // Replacements are collected per parameter, so the list is not in text order until it is
    // sorted below.
    params.forEach { p ->
        val needle = p.paramInString
        if (needle != null) {
            var idx = input.indexOf(needle)
            while (idx != -1) {
                replacements.addAll(
                    p.toReplaceInfo(idx)
                )
                // The search resumes one character after the previous match, so every occurrence
                // of the same token gets its own entry.
                idx = input.indexOf(needle, idx + 1)
            }
        } else {
            // A parameter without a token is anchored at index 0 of the template.
            replacements.addAll(p.toReplaceInfo(0))
        }
    }
    // 2. Сортируем по startIndex для корректной сборки
    replacements.sortBy { it.startIndex }
    // 3. Строим AnnotatedString по заменам
    for (rep in replacements) {
        // вставляем часть до текущей замены
        if (rep.startIndex > 0) {
            // This copies the literal text since the previous entry. For example, "Hi {name}!"
            // with its entry at 3 appends "Hi " first.
            builder.append(input.substring(lastEndIndex, rep.startIndex))
        }
        // 1. Вставка тега
        rep.tag?.let { tag ->
            builder.pushStringAnnotation(tag = tag, annotation = tag)
        }
        // ─── 3. текст / Inline / ссылка / стиль ────────────────────────────────────
        when {
            rep.inlineContentId != null -> {
                builder.appendInlineContent(
                    id = rep.inlineContentId,
                    alternateText = rep.value
                )
            }

            // A link is applied only when both a non-empty URL and a click callback are present;
            // otherwise the entry falls through to the style or plain-text branch.
            rep.link?.isNotEmpty() == true && rep.onLinkClick != null -> {
                val linkStyle = TextLinkStyles(
                    style = rep.style ?: SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                )
                // The listener is keyed on the entry, so recomposition reuses the same instance
                // while the ReplaceInfo is equal.
                val listenerCallback: LinkInteractionListener = remember(rep) {
                    LinkInteractionListener {
                        rep.onLinkClick.invoke()
                    }
                }
                val linkAnn = builder.pushLink(
                    link = LinkAnnotation.Url(url = rep.link, linkStyle, listenerCallback)
                )
                try {
                    builder.append(rep.value)
                } finally {
                    // Popping in finally keeps the builder's style stack balanced even if append
                    // throws.
                    builder.pop(linkAnn)
                }
            }

            rep.style != null -> {
                val spanStyleIndex = builder.pushStyle(rep.style)
                try {
                    builder.append(rep.value)
                } finally {
                    builder.pop(spanStyleIndex)
                }
            }

            else -> {
                builder.append(rep.value) // чистый текст
            }
        }
        // 5. Закрываем тег и обновляем индекс
        rep.tag?.let { builder.pop() }
        // Copying resumes after the token. In "Hi {name}!" that is index 9, so the tail "!" is
        // appended after the loop.
        lastEndIndex = rep.endIndex
    }
    // вставляем оставшийся хвост
    if (lastEndIndex < input.length) {
        builder.append(input.substring(lastEndIndex))
    }
    return builder.toAnnotatedString()
}

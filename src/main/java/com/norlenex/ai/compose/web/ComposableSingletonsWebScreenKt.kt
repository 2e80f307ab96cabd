/*
 * Defines composable lambdas that show the FAQ and privacy policy web pages through
 * WebScreenContainer, passing positional arguments with empty callbacks, plus a back-arrow icon
 * composable. The two screens differ only in URL, title, the seventh boolean and the float.
 */
package com.norlenex.ai.compose.web

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.resources.R

/** FAQ 页（WebView 包装） */
internal val faqScreen: @Composable () -> Unit = {
    WebScreenContainer(
        "https://www.app.example/help/faq.html",
        "FAQ",
        true,
        {},
        {},
        {},
        true,
        0.5f,
        {},
        { _, _ -> },
        { _, _, _, _ -> },
    )
}

/** Privacy Policy 页（WebView 包装） */
internal val privacyScreen: @Composable () -> Unit = {
    WebScreenContainer(
        "https://www.app.example/privacy",
        "Privacy Policy",
        true,
        {},
        {},
        {},
        false,
        1.0f,
        {},
        { _, _ -> },
        { _, _, _, _ -> },
    )
}

/** 返回箭头 Icon 插槽 */
@Suppress("FunctionName")
@Composable
internal fun ArrowLeftIcon() {
    // The icon's spoken description comes from the global_cancel string resource, resolved for the
    // current locale.
    Icon(
        imageVector = IconPack.ArrowLeft,
        contentDescription = stringResource(R.string.global_cancel),
    )
}

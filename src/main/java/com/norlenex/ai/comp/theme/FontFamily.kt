/*
 * Builds Compose font families from font files bundled in the app's assets and exposes them as
 * MaterialTheme extension properties. The main family depends on the language of the first
 * configured locale: Arabic gets its own file set, and every other language gets the default set.
 * Each composable getter reads the current Context. In inspection mode it returns
 * FontFamily.Default instead of loading asset fonts. A new family is built on every call, because
 * nothing here is cached.
 */
package com.norlenex.ai.comp.theme

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection

fun appFontFamily(context: Context): FontFamily {
    val locale = context.resources.configuration.locales[0]
    // Only locales[0] is checked. A configuration listing "en" then "ar" gets the default family,
    // while one listing "ar" first gets the Arabic family.
    return if (locale.language == "ar") arabicFontFamily(context) else defaultFontFamily(context)
}
private fun defaultFontFamily(context: Context): FontFamily = FontFamily(
    Font("font/sf_ui_display_normal.otf", context.assets, FontWeight.Normal),
    Font("font/sf_ui_display_medium.otf", context.assets, FontWeight.Medium),
    Font("font/sf_ui_display_bold.otf", context.assets, FontWeight.Bold),
    Font("font/sf_ui_display_extrabold.otf", context.assets, FontWeight.ExtraBold)
)
/**
 * Each weight maps to a heavier file: Normal uses the medium file and Medium uses the semibold
 * file. Bold and ExtraBold share the same bold file.
 */
private fun arabicFontFamily(context: Context): FontFamily = FontFamily(
    Font("font/ibm_plex_sans_arabic_medium.ttf", context.assets, FontWeight.Normal),
    Font("font/ibm_plex_sans_arabic_semibold.ttf", context.assets, FontWeight.Medium),
    Font("font/ibm_plex_sans_arabic_bold.ttf", context.assets, FontWeight.Bold),
    Font("font/ibm_plex_sans_arabic_bold.ttf", context.assets, FontWeight.ExtraBold)
)
fun impactFontFamily(context: Context): FontFamily = FontFamily(
    Font("font/impact_normal.ttf", context.assets, FontWeight.Normal)
)
/**
 * One file is registered under all four weights, so each of these weights resolves to identical
 * glyphs.
 */
fun timerNumberFontFamily(context: Context): FontFamily = FontFamily(
    Font("font/din_alternate_timer.ttf", context.assets, FontWeight.Normal),
    Font("font/din_alternate_timer.ttf", context.assets, FontWeight.Medium),
    Font("font/din_alternate_timer.ttf", context.assets, FontWeight.Bold),
    Font("font/din_alternate_timer.ttf", context.assets, FontWeight.ExtraBold)
)
val MaterialTheme.impact: FontFamily
    @Composable
    get() = if (LocalInspectionMode.current) FontFamily.Default
    else impactFontFamily(LocalContext.current)
val MaterialTheme.fontFamily: FontFamily
    @Composable
    get() = if (LocalInspectionMode.current) FontFamily.Default
    else appFontFamily(LocalContext.current)
val MaterialTheme.textStyle: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        textDirection = TextDirection.ContentOrLtr
    )
val MaterialTheme.timerNumber: FontFamily
    @Composable
    get() = if (LocalInspectionMode.current) FontFamily.Default
    else timerNumberFontFamily(LocalContext.current)

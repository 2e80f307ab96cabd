/*
 * Appends a new RecomposeHighlighterElement each time it is called.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.ui.Modifier

fun Modifier.recomposeHighlighter(): Modifier = this.then(RecomposeHighlighterElement())

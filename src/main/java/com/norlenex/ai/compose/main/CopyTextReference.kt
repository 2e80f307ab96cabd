/*
 * Wraps a Context as a (String) -> Unit callback that hands each string to the Context's copyText
 * extension.
 */
package com.norlenex.ai.compose.main

import android.content.Context
import com.norlenex.ai.common.utils.copyText

internal class CopyTextReference(
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(text: String) = context.copyText(text)
}

/*
 * Describes where a PAG composition comes from: a bundled asset name or a remote URL.
 */
package com.norlenex.ai.comp.component.pag

sealed class PAGCompositionSpec {
    data class Asset(
        val assetName: String
    ) : PAGCompositionSpec()

    data class Remote(
        val url: String
    ) : PAGCompositionSpec()
}

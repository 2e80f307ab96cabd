/*
 * Creates one RecomposeHighlighterModifier node and, each time the element is re-applied, calls
 * incrementCompositions on that same node instead of replacing it.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.debugInspectorInfo

internal class RecomposeHighlighterElement : ModifierNodeElement<RecomposeHighlighterModifier>() {
    override fun create(): RecomposeHighlighterModifier {
        return RecomposeHighlighterModifier()
    }

    override fun update(node: RecomposeHighlighterModifier) {
        node.incrementCompositions()
    }

    /**
     * The identity hash goes with equals always returning false, so no two instances are treated
     * as the same element.
     */
    override fun hashCode() = System.identityHashCode(this)

    override fun InspectorInfo.inspectableProperties() {
        debugInspectorInfo {
            name = "recomposeHighlighter"
        }
    }

    // 永不相等，保证每次重组都会调用update
    override fun equals(other: Any?) = false
}

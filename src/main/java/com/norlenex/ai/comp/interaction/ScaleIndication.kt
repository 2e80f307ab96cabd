package com.norlenex.ai.comp.interaction

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.node.DelegatableNode

/**
 * Being a data class gives equals and hashCode over scaleSize, which Compose uses to decide
 * whether an existing node can be reused.
 */
data class ScaleIndication(private val scaleSize: Float = 0.9f) : IndicationNodeFactory {
    companion object {
        /**
         * Shared instance that shrinks pressed content to 90%.
         */
        val Default = ScaleIndication()
    }

    /**
     * Create a new [IndicationNode] to draw the [IndicationNodeFactory] instance. An
     * indication node carries both the state and behavior for that particular [Indication]. The
     * node is then reused when the [IndicationNodeFactory] is reinvoked on the same layout
     * position. When not used, the node will be [detached][Modifier.Node.onDetach] from the composition
     * and reclaimed.
     *
     * @param interactionSource The [InteractionSource] that this indication should render
     *   inside of. Emitted [Interaction]s from this [InteractionSource] should be
     *   used to determine which indication should be shown.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode =
        ScaleNode(interactionSource,scaleSize)


}

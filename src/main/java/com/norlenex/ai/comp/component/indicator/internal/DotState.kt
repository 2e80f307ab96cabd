/*
 * Display states for one indicator dot, as chosen by calculateTargetDotSizeForPage.
 */
package com.norlenex.ai.comp.component.indicator.internal

/**
 * 状态
 */
internal enum class DotState {
    Normal, Selected, SmallEdge, Invisible
}

/*
 * Maps a pager position to indicator dots: one function picks a window of dotCount consecutive
 * indices, and the other classifies each dot using that window plus rules near both ends.
 */
package com.norlenex.ai.comp.component.indicator.internal

/**
 * 计算要显示的指示器点的索引范围。
 *
 * @param dotCount 要显示的点的数量。
 * @param currentPage 当前页的索引。
 * @param pageCount 总页数。
 * @return 一个包含要显示的第一个和最后一个点索引的 [Pair]。
 */
internal fun calculateVisibleDotIndices(
    dotCount: Int,
    currentPage: Int,
    pageCount: Int
): Pair<Int, Int> {
    // The window is always dotCount wide; e.g. dotCount 5, currentPage 5, pageCount 10 takes the
    // else branch, giving lastDot = min(9, 7) = 7 and firstDot = 3.
    return if (currentPage < pageCount / 2) {
        // 当前页在总页数的前半部分
        val firstDot = (currentPage - dotCount / 2).coerceAtLeast(0)
        val lastDot = firstDot + dotCount - 1
        firstDot to lastDot
    } else {
        // 当前页在总页数的后半部分
        val lastDot = (currentPage + dotCount / 2).coerceAtMost(pageCount - 1)
        val firstDot = lastDot - (dotCount - 1)
        firstDot to lastDot
    }
}

/**
 * 计算给定点的目标状态。
 *
 * @param dotIndex 当前点的索引。
 * @param currentPage 当前页的索引。
 * @param pageCount 总页数（当前项目总个数）。
 * @param dotCount 要显示的点的数量。
 * @return 点应有的状态（正常、选中、小边缘、不可见）。
 */
internal fun calculateTargetDotSizeForPage(
    dotIndex: Int,
    currentPage: Int,
    pageCount: Int,
    dotCount: Int
): DotState {
    val half = dotCount / 2
    val (start, end) = calculateVisibleDotIndices(dotCount, currentPage, pageCount)

    // The first matching branch wins, so Selected beats every Normal rule; with dotCount 5 (half
    // 2), dots one step from the current page are Normal.
    return when {
        currentPage == dotIndex -> DotState.Selected
        currentPage - dotIndex in -(half - 1)..(half - 1) -> DotState.Normal
        // Near the end, e.g. pageCount 10, currentPage 9, dotCount 5, the threshold is 9 - 4 = 5,
        // so dots 6 to 8 are Normal and dot 5 falls through to SmallEdge.
        currentPage + half >= pageCount && dotIndex > currentPage - (dotCount - (pageCount - currentPage - 1) - 1) -> DotState.Normal
        currentPage - half <= 0 && dotIndex < currentPage + (dotCount - currentPage - 1) -> DotState.Normal
        currentPage + half == dotIndex && dotIndex == pageCount - 1 -> DotState.Normal
        dotCount == pageCount -> DotState.Normal
        dotIndex in start..end -> DotState.SmallEdge // 在可见范围内但不是正常/选中的点显示为小边缘
        else -> DotState.Invisible // 不在可见范围内的点将不可见
    }
}

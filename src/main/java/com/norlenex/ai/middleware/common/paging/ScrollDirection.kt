/*
 * Lists two vertical scroll directions, plus `NONE` for neither.
 */
package com.norlenex.ai.middleware.common.paging

enum class ScrollDirection {
    UP,
    DOWN,
    NONE
}

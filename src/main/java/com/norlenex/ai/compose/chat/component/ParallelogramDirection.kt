package com.norlenex.ai.compose.chat.component

/**
 * Direction options for the parallelogram shape.
 */
enum class ParallelogramDirection {
    /**
     * Right edge higher; the top edge rises left to right.
     */
    VERTICAL_RIGHT_HIGH,
    /**
     * Left edge higher; the top edge falls left to right.
     */
    VERTICAL_LEFT_HIGH
}

package com.norlenex.ai.comp.component.text

/**
 * Steps through a text for [typewriter]: after each [next], the region from [startIndex] until
 * [endIndex] is the one being written, and everything before [startIndex] is already written.
 */
abstract class Writer {
    var startIndex: Int = 0
        protected set
    var endIndex: Int = 0
        protected set
    protected var text: String = ""
        private set

    /**
     * Starts over on [text], with nothing written yet.
     */
    fun reset(text: String) {
        this.text = text
        startIndex = 0
        endIndex = 0
    }

    fun hasNext(): Boolean = endIndex < text.length

    /**
     * Moves the region on to the next step; the previous region counts as written.
     */
    fun next() {
        startIndex = endIndex
        endIndex = nextEnd(endIndex).coerceIn(endIndex + 1, text.length)
    }

    /**
     * The end of the step that starts at [start], which is less than the text length.
     */
    protected abstract fun nextEnd(start: Int): Int

    /**
     * One character a step.
     */
    class TypewriterData : Writer() {
        override fun nextEnd(start: Int): Int = start + 1
    }

    /**
     * One word a step, together with the spaces and line breaks before it.
     */
    class WordWriterData : Writer() {
        override fun nextEnd(start: Int): Int {
            var end = start
            while (end < text.length && text[end].isWhitespace()) end++
            while (end < text.length && !text[end].isWhitespace()) end++
            return end
        }
    }
}

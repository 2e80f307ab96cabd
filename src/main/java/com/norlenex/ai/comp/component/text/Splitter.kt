/*
 * Splits text on a fixed delimiter and yields the pieces in order. The splitter is its own
 * iterator, so each resetText call starts one fresh pass over the new text.
 */
package com.norlenex.ai.comp.component.text

interface Splitter : Iterable<String> {
    fun resetText(string: String)

    class StringSplitter(text: String, val delimiter: String = " ") : Splitter, Iterator<String> {
        var text: String = text
        // Stays 0 until resetText runs, so text given only to the constructor yields no pieces;
        // resetText must be called before iterating.
        private var length: Int = 0
        private var position: Int = 0

        val currentPosition: Int
            get() = position

        override fun resetText(string: String) {
            this.text = string
            position = 0
            length = string.length
        }

        override fun iterator() = this

        override operator fun hasNext() = position < length

        override operator fun next(): String {
            var end = text.indexOf(delimiter, startIndex = position, ignoreCase = false)
            if (end == -1) {
                end = text.length
            }
            val substr = text.substring(startIndex = position, endIndex = end)
            // Moves past the delimiter. For "a b" with " ", the first call returns "a" and moves
            // position from 0 to 2; the second returns "b" and sets position to 3, so hasNext is
            // false. A trailing delimiter therefore produces no empty last piece.
            position = if (end < text.length) end + delimiter.length else end
            return substr
        }
    }
}

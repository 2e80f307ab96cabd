/*
 * Base for parameters that turn into ReplaceInfo entries from a start index.
 */
package com.norlenex.ai.comp.string

abstract class BaseStyledStringResourceParamModel() {
    open val paramInString: String? = null

    abstract fun toReplaceInfo(startIndex: Int): List<ReplaceInfo>
}

/*
 * Wraps a media-picker success result as a UTSObject, carrying the chosen path items set through
 * its single constructor.
 */
package uts.sdk.modules.uniChooseSystemImage

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ChooseSystemMediaSuccessResult : UTSObject {
    @JsonNotNull
    open lateinit var filePaths: UTSArray<PathItem>
    /**
     * @param filePaths - 选中文件路径列表
     */
    constructor(filePaths: UTSArray<PathItem>) {
        // Assigning the lateinit field here ensures it is initialized before any read.
        this.filePaths = filePaths
    }
}

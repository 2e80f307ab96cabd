package uts.sdk.modules.uniChooseSystemImage

import io.dcloud.uts.UTSObject

/**
 * One selected file path in ChooseSystemMediaSuccessResult.filePaths.
 */
open class PathItem : UTSObject()

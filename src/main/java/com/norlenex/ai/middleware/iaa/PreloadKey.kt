package com.norlenex.ai.middleware.iaa

/**
 * 预热缓存的 key，按场景区分。
 */
internal data class PreloadKey(val scene: IaaScene)

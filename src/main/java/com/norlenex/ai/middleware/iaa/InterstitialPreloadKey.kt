package com.norlenex.ai.middleware.iaa

/**
 * 记录预加载广告对应的 `adUnitId`，用作预加载缓存的键。
 */
internal data class InterstitialPreloadKey(val adUnitId: String?)

/*
 * Enumerates four banner impression signals: PreDraw, Paid, Loaded and Foreground.
 */
package com.lorverel.ai.middleware.iaa

enum class BannerImpressionSignal { PreDraw, Paid, Loaded, Foreground }

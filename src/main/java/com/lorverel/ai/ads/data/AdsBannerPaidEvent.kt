/*
 * Tags a paid status with a sequence number and banner material generation.
 */
package com.lorverel.ai.ads.data

data class AdsBannerPaidEvent(
    val sequence: Long,
    val materialGeneration: Long,
    val paid: AdsStatus.Paid,
)

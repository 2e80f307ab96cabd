/*
 * Groups an inventory request id, an optional next request id and an inventoryIsShow flag.
 */
package com.lorverel.ai.middleware.iaa

internal data class BannerInitialRequestIds(
  val inventoryRequestId: String,
  val nextRequestId: String?,
  val inventoryIsShow: Boolean,
)

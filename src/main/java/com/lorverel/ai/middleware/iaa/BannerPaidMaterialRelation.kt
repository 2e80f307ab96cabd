/*
 * These are the results of comparing a paid event with staged material. Attribution resolves
 * context on Different and queues the event on Same or Unknown.
 */
package com.lorverel.ai.middleware.iaa

internal enum class BannerPaidMaterialRelation { Same, Different, Unknown }

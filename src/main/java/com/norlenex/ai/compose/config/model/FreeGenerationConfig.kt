/*
 * Holds free avatar-card generation counts for ordinary and VIP users, defaulting to 18 and 180.
 */
package com.norlenex.ai.compose.config.model

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to those defaults; the two getters return the stored counts.
 */
@Serializable
data class FreeGenerationConfig(
     val ordinaryUserGenFreeAvatarCardCount: Int = 18,
     val vipUserGenFreeAvatarCardCount: Int = 180
){
     /**
      * 获取普通用户免费数
      * */
     val freeUserCount get() = ordinaryUserGenFreeAvatarCardCount

     /**
      * 获取订阅用户免费数
      * */
     val subscriberCount get()= vipUserGenFreeAvatarCardCount
}

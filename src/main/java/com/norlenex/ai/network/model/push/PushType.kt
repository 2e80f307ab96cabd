package com.norlenex.ai.network.model.push

import com.norlenex.ai.track.export.Event

/**
 * 推送消息类型
 *
 * 通过 value 字段与 JSON 中的整数值对应
 */
enum class PushType(
    val value: Int,
    val event: Event?
) {
    /**
     * 图片发送推送
     */
    SEND_PIC(1, Event.SendPicPushOpen),

    /**
     * 会员召回推送
     */
    MEMBER_RECALL(2, Event.MemberRecallPushOpen),

    /**
     * 用户留存推送
     */
    RETENTION(3, Event.RetentionPushOpen),

    /**
     * 每日赠送推送
     */
    DAILY_BONUS(4, Event.DailyBonusPushOpen),

    /**
     * 会员折扣推送
     */
    LIMITED_OFFER(5, Event.DiscountPushOpen),

    /**
     * 其它推送
     * 用于标识未识别的推送类型或默认推送
     */
    OTHERS(-1, null);

    companion object {
        /**
         * 根据 value 查找对应的 PushType
         */
        fun fromValue(value: Int): PushType? {
            // Returns null for unknown values. OTHERS carries -1, so an incoming -1 matches
            // OTHERS, whose event is null, so no open event applies.
            return entries.find { it.value == value }
        }
    }
}

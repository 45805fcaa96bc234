package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * 抽奖相关信息
 */
@Keep
class DrawInfo(
    /**
     * 已中奖团目前数量
     */
    val alreadyDrawNumber: Long? = null,
    /**
     * 分享抽奖活动id
     */
    val drawAssistMissionSn: String? = null,

    /**
     * 预定结束时间
     */
    val endTime: String? = null,

    /**
     * 中奖团目前数量
     */
    val drawNumber: Long? = null,

    /**
     * 开奖状态
     * 0-初始状态，1-人数达到，执行开奖，2-开奖结束（具体是否中奖看result）
     */
    val drawStatus: Int? = null,

    /**
     * 分享抽奖活动是否可以邀请
     * true-是
     * false-否
     */
    val canAssist: Boolean? = false,

    /**
     * 分享抽奖活动是否展示 邀请排行榜 入口【true-是，false-否】
     */
    val showAssistRanking: Boolean? = false,

    /**
     * 中奖人数
     */
    val winnerNumber: Long? = null,

    /**
     * 分享抽奖总邀请数
     */
    val totalAssistNum: Int? = null,

    /**
     * 总优惠人数
     */
    val purchaserNumber: Long? = null,

    /**
     * 抽奖结果
     *  【 1-成功，2-没有中奖，3-未达到开奖时间，4-未参与拼团，5-低消预约（砍价）金额未达标，6-邀请排行榜分享活动，满足开奖条件时，邀请用户数不足】
     *
     */
    val drawResult: Int? = null,

    /**
     * 开奖方式
     * 【1-满团开奖，2-按时间开奖，3-满团开奖和按时间开奖】
     */
    val drawTimeType: Int? = null,

    /**
     * 各中奖团团长中奖人数
     */
    val eachPrizeNumber: List<Long>? = null,

    /**
     * 谁帮我抽奖数据
     */
    val assistRecordList: List<AssistRecordListItem>? = null,

    /**
     * 宝宝加团任务是否展示
     */
    val showPurchasePushEntry: Boolean? = false

)

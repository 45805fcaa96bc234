/*
 * Names the three switches an update can target, as UpdateSwitchResultInfo carries.
 */
package com.valdanor.kuaituantuan.user_center.service

enum class SwitchType {
    GOODS_MATERIAL,  //素材开关
    SYNC_GOODS_WS,  //同步商品到微店开关
    SYNC_RELATION_CHAIN,//同步关系链到消息开关
}

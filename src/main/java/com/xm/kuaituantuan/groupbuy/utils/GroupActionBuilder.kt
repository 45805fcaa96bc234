/*
 * Turns one activity record into the ordered list of menu actions offered for it. The status field
 * picks the path: the isArchived and isReady cases return early with their own short lists, and
 * every other status falls through to a general list that always ends with a show or hide toggle
 * chosen by isShow.
 */
package com.xm.kuaituantuan.groupbuy.utils

import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

object GroupActionBuilder {

    fun buildActions(info: KttActivityInfo): MutableList<GroupActionItem> {
        val isRunning = (info.status == 20)
        val isReady = (info.status == -10)
        val isArchived = (info.status == 30)
        // isSupplierGroup true always blocks cloning; otherwise a non-null allowCopy decides, and
        // only a null allowCopy falls back to the activity, e.g. activityType 3 or 5 or
        // isSupplyChainActivity true gives false.
        val canClone = (info.isSupplierGroup != true && (info.allowCopy ?: !(info.isSupplyChainActivity == true || (info.activityType == 5 || info.activityType == 3))))

        val list = ArrayList<GroupActionItem>()

        if (isArchived) {
            list.add(GroupActionItem(256, "恢复团"))
            if (canClone) list.add(GroupActionItem(257, "复制团"))
            // 仅当参团数量为 0 时，才允许永久删除
            if ((info.participateCount ?: 0L) == 0L) {
                list.add(GroupActionItem(259, "永久删除", "clear_group_recycle_bin"))
            }
            return list
        }

        if (isReady) {
            list.add(GroupActionItem(260, "修改团信息", "create_modify_group"))
            list.add(GroupActionItem(258, "删除团", "delete_group"))
            return list
        }

        // For activityType 5 the edit entry is left out only while isRunning; other types always
        // get it here.
        if (!(info.activityType == 5 && isRunning)) {
            list.add(GroupActionItem(260, "修改团信息", "create_modify_group"))
        }
        if (isRunning) {
            if (info.activityType != 5) {
                list.add(GroupActionItem(262, "开启团购", "create_modify_group"))
            }
        } else {
            list.add(GroupActionItem(263, "结束团", "end_group"))
        }
        if (canClone) list.add(GroupActionItem(257, "复制团", "create_modify_group"))
        list.add(GroupActionItem(258, "删除团", "delete_group"))
        // 显隐
        if (info.isShow == true) {
            list.add(GroupActionItem(264, "隐藏团"))
        } else {
            list.add(GroupActionItem(265, "展示团"))
        }
        return list
    }
}

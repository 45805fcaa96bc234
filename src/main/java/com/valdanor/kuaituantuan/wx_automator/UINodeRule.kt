package com.valdanor.kuaituantuan.wx_automator

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelized, so nested parentRule, childRule and backups rules are parcelled along with this
 * rule.
 */
@Parcelize
class UINodeRule(
        val trigger: Int = 0,
        val retry: Int = 0,
        val text: String = "",
        val desc: String = "",
        val clazz: String = "",
        val clickable: Boolean? = null,
        val checked: Boolean? = null,
        val selected: Boolean? = null,
        val reverse: Boolean = false,
        val height: Int = 0,
        val sibling: Int = -1,
        val match: Int = 1,
        val action: ActionType = ActionType.NONE,
        val content: String = "",
        val index: Int = 0,
        val amount: Int = 1,
        val timeout: Long = 5000L,
        val delay: Long = 250L,
        val skip: Boolean = false,
        val parentRule: UINodeRule? = null,
        val childCount: Int? = null,
        val loadingTime: Long = 0L,
        val maxWaitingNum: Int = 0,
        val backups: List<UINodeRule> = emptyList(),
        val childRule: UINodeRule? = null,
        val isExtractNode: Boolean = false,// 提取错误文案
        val errorDesc: String = "",// 错误文案描述
        val useGestureClick: Boolean? = false,
) : Parcelable

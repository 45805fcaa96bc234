/*
 * Three edit states of a panel, each with its icon: only ENABLE_ADD can be added and only
 * ENABLE_DELETE deleted, while both delete states, even the disabled one, can be dragged.
 */
package com.valdanor.kuaituantuan.user_center

enum class PanelStatus(
    val iconId: Int
) {
    ENABLE_ADD(com.valdanor.kuaituantuan.user_center.R.drawable.action_panel_add),
    ENABLE_DELETE(com.valdanor.kuaituantuan.user_center.R.drawable.action_panel_del),
    DISABLE_DELETE(com.valdanor.kuaituantuan.user_center.R.drawable.action_panel_del_disable);

    fun canAdd(): Boolean {
        return this == ENABLE_ADD
    }

    fun canDelete(): Boolean {
        return this == ENABLE_DELETE
    }

    fun canDrag(): Boolean {
        return this == ENABLE_DELETE || this == DISABLE_DELETE
    }
}

/*
 * Pairs a panel description with a mutable status. Every can-check defers to the current status,
 * and enableAdd or enableDelete replaces that status, which changes what later checks return.
 */
package com.valdanor.kuaituantuan.user_center

class PanelEntry(val desc: PanelDesc, var status: PanelStatus) {
    fun canAdd(): Boolean {
        return status.canAdd()
    }


    fun canDelete(): Boolean {
        return status.canDelete()
    }

    fun canDrag(): Boolean {
        return status.canDrag()
    }

    fun enableAdd() {
        this.status = PanelStatus.ENABLE_ADD
    }

    fun enableDelete() {
        this.status = PanelStatus.ENABLE_DELETE
    }
}

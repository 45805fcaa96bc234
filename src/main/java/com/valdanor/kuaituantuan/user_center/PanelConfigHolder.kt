/*
 * Holds one process-wide PanelLayout built by PanelLayout.createDefault. updatePanels assigns both
 * lists on that same instance and returns it, so anyone already holding it sees the new lists.
 */
package com.valdanor.kuaituantuan.user_center

@Deprecated(message = "我的页面重构,KTT-60867已废弃该组件")
object PanelConfigHolder {
    var panelConfig = getDefaultPanels()

    @JvmStatic
    var cachedFlag: Boolean? = null

    @JvmStatic
    fun getDefaultPanels(): PanelLayout {
        return PanelLayout.createDefault()
    }

    @JvmStatic
    fun updatePanels(showList: MutableList<PanelEntry>, hideList: MutableList<PanelEntry>): PanelLayout {
        return panelConfig.apply {
            this.showList = showList
            this.hideList = hideList
        }
    }
}

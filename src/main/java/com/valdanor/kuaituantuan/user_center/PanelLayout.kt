/*
 * Converts a user-center panel arrangement between a JSON string, a PanelConfig of key lists, and
 * a PanelLayout that holds show and hide lists of PanelEntry. fromJson parses the string with
 * GsonUtil and goes through fromConfig, and it falls back to createDefault on null, empty or
 * null-parsed input. fromConfig gives each entry a status that depends on which list it is in and
 * what kind it is. toJson and toPanelConfig go the other way and keep only each entry's desc key,
 * so statuses are rebuilt from the rules on every load rather than stored.
 */
package com.valdanor.kuaituantuan.user_center

import com.valdanor.im.logger.Log
import com.valdanor.pinduoduo.datasdk.util.GsonUtil
import kotlin.jvm.JvmStatic

class PanelLayout(var showList: MutableList<PanelEntry>, var hideList: MutableList<PanelEntry>) {
    companion object {
        fun fromJson(jsonConfig: String?): PanelLayout {
            if (jsonConfig.isNullOrEmpty()) {
                return createDefault()
            }
            // A null parse result also yields the default layout rather than an empty one.
            val config: PanelConfig = GsonUtil.fromJson(
                jsonConfig,
                PanelConfig::class.java
            ) ?: return createDefault()
            return fromConfig(config)
        }

        @JvmStatic
        fun fromConfig(config: PanelConfig): PanelLayout {
            val showList: MutableList<PanelEntry> = mutableListOf()
            val show = PanelDesc.fromList(config.getShowList())
            for (desc in show) {
                // Tools is the only shown panel given DISABLE_DELETE; every other shown panel can
                // be deleted.
                if (desc == PanelDesc.Tools) {
                    showList.add(PanelEntry(desc, PanelStatus.DISABLE_DELETE))
                } else {
                    showList.add(PanelEntry(desc, PanelStatus.ENABLE_DELETE))
                }
            }
            val hideList: MutableList<PanelEntry> = mutableListOf()
            val hide = PanelDesc.fromList(config.getHideList())
            for (desc in hide) {
                // Hidden entries always come back as addable, whatever their kind.
                hideList.add(PanelEntry(desc, PanelStatus.ENABLE_ADD))
            }
            return PanelLayout(showList, hideList)
        }

        @JvmStatic
        fun createDefault(): PanelLayout {
            val showList: MutableList<PanelEntry> = mutableListOf()
            val hideList: MutableList<PanelEntry> = mutableListOf()
            // Comparing with true sends a null flag to the else branch; the two defaults differ in
            // order and in whether GroupBuy appears, and the hide list is empty in both.
            if (PanelConfigHolder.cachedFlag == true) {
                showList.add(PanelEntry(PanelDesc.GroupBuy, PanelStatus.ENABLE_DELETE))
                showList.add(PanelEntry(PanelDesc.Shop, PanelStatus.ENABLE_DELETE))
                showList.add(PanelEntry(PanelDesc.Tools, PanelStatus.DISABLE_DELETE))
                showList.add(PanelEntry(PanelDesc.Material, PanelStatus.ENABLE_DELETE))
            } else {
                showList.add(PanelEntry(PanelDesc.Material, PanelStatus.ENABLE_DELETE))
                showList.add(PanelEntry(PanelDesc.Shop, PanelStatus.ENABLE_DELETE))
                showList.add(PanelEntry(PanelDesc.Tools, PanelStatus.DISABLE_DELETE))
            }
            return PanelLayout(showList, hideList)
        }
    }

    fun toJson(): String {
        val res = GsonUtil.toJson(this.toPanelConfig())
        Log.i(
            "UserCenterPanelManager",
            "toJsonPanelConfig, res:$res"
        )
        return res
    }

    fun toPanelConfig(): PanelConfig {
        val showList: MutableList<String> = mutableListOf()
        // Only keys are written, in list order, so the show order survives a toJson and fromJson
        // round trip.
        for (entry in this.showList) {
            showList.add(entry.desc.key)
        }

        val hideList: MutableList<String> = mutableListOf()
        for (entry in this.hideList) {
            hideList.add(entry.desc.key)
        }

        return PanelConfig(showList, hideList)
    }
}

/*
 * Enumerates two tool kinds, basic and advanced, as type constants.
 */
package com.valdanor.kuaituantuan.user_center.tools;

public enum RecyclerViewType {
    BASIC_TOOL,
    ADVANCED_TOOL
}

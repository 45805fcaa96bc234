package com.valdanor.kuaituantuan.permission

/**
 * The outcome of asking for one permission. shouldShowRationale is what the system said after a
 * denial: false there means the user chose not to be asked again.
 */
class PermissionResult(
    val name: String,
    val granted: Boolean,
    val shouldShowRationale: Boolean = false
) {

    /**
     * Sums up several results: granted when every one is, asked-again possible when any denied
     * one may still be asked.
     */
    constructor(results: List<PermissionResult>) : this(
        results.joinToString(",") { it.name },
        results.all { it.granted },
        results.any { !it.granted && it.shouldShowRationale }
    )

    fun permissionName(): String = name

    fun isGranted(): Boolean = granted

    fun isNeverAskAgain(): Boolean = !granted && !shouldShowRationale

    override fun toString(): String {
        return "PermissionResult(name=$name, granted=$granted, shouldShowRationale=$shouldShowRationale)"
    }
}

/*
 * Immutable holder pairing a name and a path with an integer id.
 */
package com.valdanor.kuaituantuan.talvivex

class PathEntry(
    val name: String,
    val path: String,
    val id: Int
)

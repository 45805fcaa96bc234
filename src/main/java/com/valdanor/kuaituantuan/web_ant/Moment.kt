/*
 * A Serializable post holding optional image strings and optional text.
 */
package com.valdanor.kuaituantuan.web_ant

import java.io.Serializable

class Moment(
    val images: List<String>? = null,
    val text: String?
) : Serializable

/*
 * Wraps one nullable URL string that can be reassigned.
 */
package com.valdanor.kuaituantuan.web.ant

class UrlHolder(var url: String?)

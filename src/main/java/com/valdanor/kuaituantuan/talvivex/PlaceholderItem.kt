package com.valdanor.kuaituantuan.talvivex

/**
 * A list row of the given view type that shows a placeholder, with optional data for it.
 */
class PlaceholderItem(val type: Int, val data: Any?)

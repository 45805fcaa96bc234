package com.valdanor.kuaituantuan.talvivex

/**
 * A list row of the given view type that carries two values, e.g. whether the moment is new and the
 * moment itself.
 */
class MomentWrapper<A, B>(val type: Int, val first: A, val second: B)

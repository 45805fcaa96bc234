/*
 * Returns the given String unchanged, typed as CharSequence, for use as a mapping function.
 */
package com.valdanor.kuaituantuan.goods_publish

object CharSequenceIdentity : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        return it
    }
}

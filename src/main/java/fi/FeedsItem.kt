package fi

import android.view.ViewGroup

/**
 * An item of a feeds list that makes the holder showing it.
 */
interface FeedsItem {
    fun createHolder(parent: ViewGroup): FeedsHolder
}

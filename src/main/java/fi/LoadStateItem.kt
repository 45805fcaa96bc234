package fi

import android.view.ViewGroup

/**
 * Footer row of a paged list, showing the load state (loading more, no more content).
 */
class LoadStateItem(val text: String) : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder =
        TextRowHolder(parent, { (it as LoadStateItem).text })
}

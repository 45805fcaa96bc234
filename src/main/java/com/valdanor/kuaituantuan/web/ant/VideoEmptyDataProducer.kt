/*
 * Builds the empty-state item for the video list from a message, an icon and the fixed value
 * 20501.
 */
package com.valdanor.kuaituantuan.web.ant

internal class VideoEmptyDataProducer(private val fragment: WebAntSelectionFragment) : Function0<ItemHolder2<EmptyData>> {
    override fun invoke(): ItemHolder2<EmptyData> {
        // Uses an empty message while the fragment has no context.
        val emptyData = EmptyData(
            if (fragment.context != null) fragment.getString(R.string.web_ant_match_empty_video) else "",
            R.drawable.common_ic_empty,
        )
        return ItemHolder2(emptyData, 20501)
    }
}

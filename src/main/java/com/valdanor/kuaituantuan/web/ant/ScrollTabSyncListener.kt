/*
 * On every scroll, this listener chooses one of the fragment's tabs from the types of items at two
 * positions the layout manager reports. The item at manager.p2() is checked first: if it is the
 * video empty row or has type 20500, videoTab is used and the method returns. Otherwise, the item
 * at manager.g2() decides by its type.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private class ScrollTabSyncListener(
    private val manager: LinearLayoutManager,
    private val fragment: WebAntSelectionFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // run lets return@run leave only this first check and fall through to the second, while a
        // plain return ends onScrolled entirely.
        run {
            val firstVisible = manager.p2()
            if (firstVisible >= 0) {
                val visibleData = fragment.adapter.getDataSet().getItemAtIndex(firstVisible)
                if (visibleData == fragment.videoEmptyData) {
                    fragment.videoTab?.m()
                    return
                } else {
                    visibleData ?: return@run
                    val viewForData = fragment.dataDelegate.getItemType(visibleData)
                    if (viewForData == 20500) {
                        fragment.videoTab?.m()
                        return
                    }
                }
            }
        }

        val lastVisible = manager.g2()
        if (lastVisible < 0) {
            return
        }
        val visibleData = fragment.adapter.getDataSet().getItemAtIndex(lastVisible) ?: return
        when (fragment.dataDelegate.getItemType(visibleData)) {
            // 最后的内容是否是文本分割
            20496 -> fragment.textTab?.m()
            // 最后的内容是否是图片可见
            20497, 20498 -> fragment.imgTab?.m()
            // 最后的内容是否是视频可见(有可能没有视频，但是会显示empty)
            20499, 20500 -> fragment.videoTab?.m()
        }
    }
}

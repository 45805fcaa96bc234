package app.adapter.factory

import app.adapter.holder.PlaceholderViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * PlaceholderHolderFactory：根据 adapter 创建 PlaceholderHolder 的工厂。
 */
interface PlaceholderHolderFactory {

    /**
     * createHolder：为 adapter 创建 PlaceholderHolder。
     */
    fun createHolder(adapter: BaseQuickAdapter<*, *>): PlaceholderViewHolder
}

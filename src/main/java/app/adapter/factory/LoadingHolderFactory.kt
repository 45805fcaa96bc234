package app.adapter.factory

import app.adapter.holder.LoadingViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * LoadingHolderFactory：根据 adapter 创建 LoadingHolder 的工厂。
 */
interface LoadingHolderFactory {

    /**
     * createHolder：为 adapter 创建 LoadingHolder。
     */
    fun createHolder(adapter: BaseQuickAdapter<*, *>): LoadingViewHolder
}

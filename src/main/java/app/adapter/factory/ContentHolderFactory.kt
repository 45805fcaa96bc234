package app.adapter.factory

import app.adapter.holder.ContentViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * ContentHolderFactory：根据 adapter 创建 ContentHolder 的工厂。
 */
interface ContentHolderFactory {

    /**
     * createHolder：为 adapter 创建 ContentHolder。
     */
    fun createHolder(adapter: BaseQuickAdapter<*, *>): ContentViewHolder
}

package com.valdanor.kuaituantuan.widget.list

import ah.ItemGroupBuyDetailBinding
import ah.ItemGroupBuyMaterialBinding
import android.view.ViewGroup
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsRsp
import com.valdanor.kuaituantuan.talvivex.MomentWrapper
import com.valdanor.kuaituantuan.talvivex.groupbuy.binding.KttGroupBuyDetailBinding
import com.valdanor.kuaituantuan.talvivex.groupbuy.binding.KttGroupBuyMaterialBinding

/**
 * Stands for the table the build generates from the bindings marked
 * @ItemBindClass(collectionTag = "ktt_default"): the holder of a row showing [item] with the
 * binding of its class, or null when no binding takes that class.
 */
object ItemBindTable {
    fun createHolder(parent: ViewGroup, item: Any): BaseRecyclerViewHolder? = when (item) {
        is QueryActivityFeedsRsp -> KttGroupBuyDetailBinding().createHolder(ItemGroupBuyDetailBinding.inflate(parent))
        is MomentWrapper<*, *> -> KttGroupBuyMaterialBinding().createHolder(ItemGroupBuyMaterialBinding.inflate(parent))
        else -> null
    }
}

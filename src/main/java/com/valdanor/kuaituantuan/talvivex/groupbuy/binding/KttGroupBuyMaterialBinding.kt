/*
 * Binds one moment to the material list item. The wrapper's `second` is the `MomentsListItem` and
 * its `first` is the Boolean checked state. The binding shows the first media's cover, the text,
 * the source nickname, a transfer button and the picture count. Taps on the content, the transfer
 * button and the item each go through `performItemChildClick` with their own view id, so the list
 * owner handles them. When the owner nickname is non-empty, `onViewAttached` also reports a
 * transfer-impression child event.
 */
package com.valdanor.kuaituantuan.talvivex.groupbuy.binding

import ah.ItemGroupBuyMaterialBinding
import android.text.TextUtils
import android.view.View
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.data.bean.MomentsListItem
import com.valdanor.kuaituantuan.talvivex.MomentWrapper
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding

@ItemBindClass(collectionTag = "ktt_default")
open class KttGroupBuyMaterialBinding :
    BaseBinding<ItemGroupBuyMaterialBinding, MomentWrapper<Boolean, MomentsListItem>>() {

    override fun bindData(
        binding: ItemGroupBuyMaterialBinding,
        typeData: MomentWrapper<Boolean, MomentsListItem>
    ) {
        val momentsListItem = typeData.second
        // Only the first resource sets the cover; a null or empty list gives an empty url.
        val firstMedia = momentsListItem.fileResourceList?.firstOrNull()
        // type 1 shows the cover image instead of the file url
        val url = firstMedia?.let { if (it.type == 1) it.coverUrl else it.url }
            ?: ""
        binding.setCoverUrl(url)
        binding.setContent(momentsListItem.desc)
        /** 点击 **/
        binding.setOnContentClick(ClickCallbacks.create { itemView: BaseRecyclerViewHolder, view: View ->
            itemView.performItemChildClick(
                view,
                R.id.material_content,
                momentsListItem
            )
        })
        /** 来自 **/
        val fromStr = if (TextUtils.isEmpty(momentsListItem.ownerNickName))
            null
        else
            "来自@" + momentsListItem.ownerNickName
        // An empty or null owner nickname hides both the source line and the transfer button, by
        // passing null for label and callback.
        val empty = TextUtils.isEmpty(momentsListItem.ownerNickName)
        if (empty) {
            binding.setTransferButton(null, null)
            binding.setDesc(null)
        } else {
            binding.setDesc(fromStr)
            // Compared with `== true`, so a null `hasTrans` counts as not transferred and shows
            // the clickable transfer button.
            if (momentsListItem.hasTrans == true) {
                // The transferred label gets a null callback, so it shows but takes no tap.
                binding.setTransferButton(ResourceUtils.getString(R.string.material_transferred), null)
            } else {
                binding.setTransferButton(
                    ResourceUtils.getString(R.string.material_transfer),
                    ClickCallbacks.create { itemView: BaseRecyclerViewHolder, view: View ->
                        itemView.performItemChildClick(
                            view,
                            R.id.moment_item_transfer,
                            momentsListItem
                        )
                    })
            }
        }

        /** 素材 **/
        binding.setOnItemClick(ClickCallbacks.create { itemView: BaseRecyclerViewHolder, view: View ->
            itemView.performItemChildClick(
                view,
                R.id.moment_item_detail,
                momentsListItem
            )
        })
        /** 素材数量 **/
        val number = momentsListItem.fileResourceList?.takeIf { it.isNotEmpty() }?.let { "${it.size}张" }
        // For example, 4 resources give "4张"; a null or empty list passes null.
        binding.setPicCount(number)

        // The checked state comes from the wrapper's Boolean, not from the moment itself.
        binding.setChecked(typeData.first)
    }

    override fun onViewAttached(
        holder: BaseRecyclerViewHolder?,
        typeData: MomentWrapper<Boolean, MomentsListItem>?
    ) {
        super.onViewAttached(holder, typeData)
        // This fires on every attach, so scrolling an owned item back into view sends another
        // moment_item_transfer_impr event carrying the whole wrapper.
        if (!TextUtils.isEmpty(typeData?.second?.ownerNickName)) {
            holder?.let {
                it.performItemChildClick(it.itemView, R.id.moment_item_transfer_impr, typeData)
            }
        }
    }
}

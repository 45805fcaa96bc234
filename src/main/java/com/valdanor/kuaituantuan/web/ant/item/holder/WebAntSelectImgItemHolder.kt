/*
 * Binds one selectable web ant image cell in a grid list. The holder loads the item's image
 * through Glide with the item's request headers. It redraws the check box and the cover overlay
 * whenever the item's checked or active LiveData changes. Taps on the cell and on the check box
 * pass through ClickThrottle, then go to the listeners given by setItemClickListener and
 * setCheckClickListener, which stay null until set. After the first layout, a TouchDelegate on the
 * root enlarges the check box's touch area, and ImageLoadListener brings image load failures back
 * here.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.web.ant.WebAntImageUrl
import com.valdanor.kuaituantuan.web.ant.WebAntRes
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionImgItem
import com.valdanor.kuaituantuan.widget.list.ItemHolder
import com.valdanor.kuaituantuan.widget.list.expressive.ASpanItem
import com.valdanor.pinduoduo.glide.GlideUtils
import databinding.WebAntSelectImgItemBinding
import listholder.BaseItemHolder
import listholder.ItemClickListener
import decoration.HolderCallbacks
import screen.ScreenUtil
import appcontext.AppContext

@ItemHolder(
    type = 20498,
    collectionTag = "ktt_default",
    viewInterface = WebAntSelectionImgViewHolder::class
)
@ASpanItem(spanDivisor = 4)
class WebAntSelectImgItemHolder(
    root: ViewGroup,
    private val viewType: Int
) : BaseItemHolder<WebAntSelectImgItemBinding>(
    binding = WebAntSelectImgItemBinding.inflate(
        LayoutInflater.from(root.context),
        root, false
    )
), WebAntSelectionImgViewHolder, HolderCallbacks {

    /**
     * Each cell gets 1 dp on every side, so neighbouring cells sit 2 dp apart because both add an
     * inset.
     */
    private val mPadding = ScreenUtil.dip2px(1f)

    private var mItemClickListener: ItemClickListener? = null

    /**
     * This listener is kept apart from mItemClickListener so the check box and the cell body can
     * trigger different actions.
     */
    private var mCheckClickListener: ItemClickListener? = null

    override fun getItemOffsets(
        outRect: Rect,
        currentPosition: Int,
        spanCount: Int,
        spanSize: Int,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(mPadding, mPadding, mPadding, mPadding)
    }

    init {
        binding.root.setOnClickListener {
            // Taps that come faster than ClickThrottle allows are dropped, so one quick double
            // tap can't fire the listener twice.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            mItemClickListener?.onClick(this, it)
        }

        binding.ivWebAntSelectionMediaCheck.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            mCheckClickListener?.onClick(this, it)
        }
        // Posted so it runs after layout, when the check box's hit rect and the root's width are
        // known. Run earlier, both would read as zero.
        binding.root.post {
            expandCheckTouchArea()
        }
    }

    // Widens the check box's touch area to the item's right and top edges
    private fun expandCheckTouchArea() {
        val checkbox = binding.ivWebAntSelectionMediaCheck
        val delegateArea = Rect()
        checkbox.getHitRect(delegateArea)
        delegateArea.right = binding.root.width
        delegateArea.top = 0
        // The area also grows 5 dp to the left and 5 dp downward, so the touch zone reaches the
        // cell's top and right edges plus 5 dp past the box on the other sides.
        delegateArea.left -= ScreenUtil.dip2px(5f)
        delegateArea.bottom += ScreenUtil.dip2px(5f)
        // A view holds only one TouchDelegate, so this replaces any delegate set on the root
        // before.
        binding.root.touchDelegate = TouchDelegate(delegateArea, checkbox)
    }

    override fun setItemClickListener(
        itemClickListener: ItemClickListener?,
    ) {
        mItemClickListener = itemClickListener
    }

    override fun recycle() {
        super.recycle()
        // Clears the description so a reused holder does not show the previous item's text.
        binding.tvWebAntSelectionMediaDesc.text = null
    }

    override fun setCheckClickListener(checkClickListener: ItemClickListener?) {
        mCheckClickListener = checkClickListener
    }

    override fun setImgData(data: WebAntSelectionImgItem) {
        // Both observers call this one lambda because the check box and the overlay depend on both
        // states together.
        val bindSelectionItem = {
            bindSelection(data)
        }
        // LiveData sends its current value to a new observer once the owner is active, so the
        // first render of the selection state comes from here.
        data.checkedState().observe(this, Observer {
            bindSelectionItem.invoke()
        })
        data.activeState().observe(this, Observer {
            bindSelectionItem.invoke()
        })

        val requestListener = ImageLoadListener(data, this)

        // DiskCacheStrategy.ALL keeps the image on disk, so scrolling back to a cell can load it
        // from cache.
        GlideUtils.with(itemView.context)
            .addRequestHeader(data.requestHeaders())
            .load(WebAntImageUrl.loadModel(data))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .loadMonitorListener(requestListener)
            .into(binding.ivWebAntSelectionMediaRes)
    }

    private fun bindSelection(item: WebAntSelectionImgItem) {
        // A null checked value counts as unchecked.
        binding.ivWebAntSelectionMediaCheck.isChecked = item.checkedState().value ?: false
        // The cover drawable is shown only when the item is neither active nor checked, and either
        // state alone clears it. For example, active=false with checked=true shows no cover.
        if(item.activeState().value == true || item.checkedState().value == true){
            binding.root.foreground = null
        }else{
            binding.root.foreground = o.a_2.d(AppContext.getContext(), WebAntRes.DRAWABLE_COVER)
        }
    }


}

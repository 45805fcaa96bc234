/*
 * Shows a share gallery's media as a vertical list with one row per moment. Each row lays its
 * items out in lines of three cells, and the class tracks which pictures are checked and which one
 * is the cover. refreshData turns a GalleryShareItem into PicItem groups, picks a default cover
 * from a stored per-user flag and passes them to updateGroups. updateGroups replaces the shared
 * groups list, which MediaAdapter reads by position. A click on a cell either opens the
 * full-screen pager over a flattened copy of all items or reports the item to the registered
 * PicChangeListener, and both paths end in a full adapter redraw.
 */
package bralario.ui

import android.content.DialogInterface
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.LoginSession
import app.ui2.DisplayAdapter
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.model.PicItem
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.DrawableIds
import com.valdanor.pinduoduo.tiny.share.LayoutIds
import com.valdanor.pinduoduo.tiny.share.ShareViewIds
import com.valdanor.pinduoduo.tiny.share.model.MomentsPicItems
import com.valdanor.pinduoduo.tiny.share.ui.dialog.DialogPagerViewerDialog
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryActionCallback
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryItemMoveListener
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareDialog
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareItem
import com.valdanor.pinduoduo.tiny.share.ui.dialog.PicViewerItem
import bralario.listener.OnAlphaChangeListener
import viewbinding.LinearDividerBinding
import viewbinding.ListEmptyBinding

/**
 * Receives alpha and action callbacks from its host; alpha changes are ignored and onAction only
 * redraws the list.
 */
class GalleryMediaViewHolder(itemView: View) : BindingViewHolder<ListEmptyBinding>(ListEmptyBinding.bind(itemView)),OnAlphaChangeListener,
    GalleryActionCallback {
    companion object {

    }

    private val listBinding: ListEmptyBinding

    /**
     * Runs before the second init block, which needs listBinding already set so it can reach the
     * RecyclerView.
     */
    init {
        this.listBinding = binding
    }

    /**
     * Backing list for MediaAdapter, where index i is row i, so it must only change together with
     * a notify call, as in updateGroups.
     */
    private val groups = mutableListOf<MomentsPicItems>()
    /**
     * 0 enables automatic cover selection in autoSelectCover; resetSelection sets it to -1, which
     * turns that off until updateSelectMode changes it.
     */
    private var selectMode = 0
    /**
     * Read in bind: when its value is false, unchecked images are drawn at half opacity; a null
     * holder or unset value leaves them opaque.
     */
    private var selectionState: LiveData<Boolean>? = null
    /**
     * Assigned only in initRecyclerView, which the init block below calls.
     */
    private lateinit var mAdapter: MediaAdapter

    init {
        initRecyclerView()
    }
    /**
     * Only one listener is kept, and adding another replaces it.
     */
    private var _picChangeListeners:PicChangeListener ?=null

    /**
     * Set by refreshData to the first picture it auto-checks, or null when the stored flag turns
     * that off or there is no picture.
     */
    var defaultPicItem: PicItem? = null
        private set

    fun addPicChangeListener(listener :PicChangeListener){
        _picChangeListeners = listener
    }

    fun updateSelectMode(mode: Int) {
        selectMode = mode
    }


    /**
     * 自动选择封面
     * 默认第一张为封面
     */
    private fun autoSelectCover():Int{
        //选中且序号为1的非视频项，才默认设置为封面
        if (selectMode == 0){
            // Groups are scanned in order, and the first group holding a checked non-video item at
            // position 1 wins: that item becomes the cover and the group index is returned. For
            // groups [[checked video at 1], [checked picture at 1]], the video is skipped and 1 is
            // returned. Cover flags on other items are left as they are.
            groups.forEachIndexed {index,groups ->
                var selectCover = false
                groups.picItems?.let { picItems ->
                    for (item in picItems) {
                        if (item.isChecked &&  item.position  == 1 && !item.isVideo){
                            item.isSelectCover = true
                            selectCover = true
                            break
                        }
                    }
                }
                if (selectCover){
                    return index
                }
            }
        }
        // -1 when selectMode is not 0 or when no group qualifies.
        return -1
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView(){
        mAdapter = MediaAdapter()
        listBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = mAdapter
        }
    }

    /**
     * 重置掉当前图片选择状态
     */
    private fun resetSelection(){
        // With -1, later calls to autoSelectCover do nothing until a new mode is set.
        selectMode = -1
        groups.forEach { group ->
            group.picItems?.forEach {
                it.isSelectCover = false
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 统计可选图片数量并刷新列表
     */
    private fun updateSelectableCount(){
        // Counts unchecked pictures (picType 0) in list order, stopping the whole scan at the
        // first checked item or once the count reaches GalleryShareDialog.maxCount(). For
        // [unchecked picture, unchecked video, checked picture] the count ends at 1.
        var count = 0
        run loop@{
            groups.forEach { group ->
                group.picItems?.forEach {
                    if (it.isChecked){
                        // return@loop leaves the run block, not just the inner forEach, so no
                        // later group is visited.
                        return@loop
                    } else {
                        if (count >= GalleryShareDialog.maxCount()){
                            return@loop
                        }
                    }
                    when(it.picType) {
                        0 -> count++
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Flattens the groups in row order and skips null lists; the pager's indexes refer to this
     * order.
     */
    private fun allPicItems():List<PicItem>{
        return mutableListOf<PicItem>().apply {
            groups.forEach {
                it.picItems?.run {
                    addAll(this)
                }
            }
        }
    }

    private fun onPicChanged(item:PicItem){
        _picChangeListeners?.onItemChanged(item)
        mAdapter.notifyDataSetChanged()
    }

    private fun showPagerViewer(item:PicItem,position:Int){
        // Snapshot taken when the viewer opens, so a swiped position maps into the same list the
        // viewer shows.
        val items = allPicItems()
        DialogPagerViewerDialog.factory.create(itemView.context,selectMode,object :GalleryItemMoveListener{
            override fun onItemMoved(pager: PicViewerItem, pos: Int) {
                pager.onCallback()
                // position is the row index of the tapped cell, so only that row is redrawn.
                mAdapter.notifyItemChanged(position)
            }

            override fun onItemSwiped(pager: PicViewerItem, pos: Int) {
                // pos indexes the flattened snapshot, not a row.
                val model = items[pos]
                onPicChanged(model)
                pager.onCallback()
            }
        }).apply {
            setItems(items)
            // indexOf compares by equality and gives -1 when the item is not in the snapshot.
            setCurrentIndex(items.indexOf(item))
            setOnDismissListener {
                // Closing the viewer redraws the whole list through onAction, so selections made
                // in the viewer appear.
                onDialogDismiss(it)
            }
        }.show()
    }

    /**
     * 查看大图选择更新的情况
     */
    private fun onDialogDismiss(di:DialogInterface){
        onAction()
    }

    /**
     * Rebuilds every group from scratch with one MomentsPicItems per moment, even for a moment
     * with no resources, so rows line up with momentsList.
     */
    fun refreshData(data: GalleryShareItem, activityNo:String) {
        PLog.i("GalleryBralaRioMediaViewHolder", "refreshData : $data")
        //刷新图片列表数据
        selectionState = data.checkable
        val momentsPicItems = mutableListOf<MomentsPicItems>()
        // Cleared first so that a refresh with no pictures leaves no stale default.
        defaultPicItem = null
        // Counts every resource, video or not; it only decides whether the empty text shows.
        var version = 0
        // Shared across all moments, so only the first non-video item of the whole refresh gets
        // the default selection.
        var isFirstPic = true
        data.momentsList?.forEach { model ->
            val items = mutableListOf<PicItem>()
            version += model.fileResourceList?.size ?: 0
            model.fileResourceList?.forEach { info ->
                val item = PicItem().apply {
                    momentsId = model.momentsId
                    goodsExternalId = model.goodsExternalId
                    uin = model.postUin
                    picType = info.type ?: 0
                    // Type 0 shows its url; any other type shows coverUrl and keeps url as
                    // uploadUrl.
                    localPath = if (picType == 0) {
                        //图片类型
                        uploadUrl = null
                        info.url
                    } else {
                        //视频类型
                        uploadUrl = info.url
                        info.coverUrl
                    }
                    this.activityNo = activityNo
                }
                // Each video is inserted at index 0, so videos come first and in reverse order:
                // resources [picture A, video V1, video V2] give [V2, V1, A].
                when(item.picType) {
                    //视频排在最前
                    1 -> items.add(0, item)
                    else -> {
                        // Reads a per-user MMKV flag that defaults to true when unset. True makes
                        // this first picture checked, numbered 1 and the cover; false leaves it
                        // unchecked with position -1.
                        if (isFirstPic) {
                            //数据刷新重新设置默认选择的封面
                            if (MMKV.q(LoginSession.uin,MMKV.SCENE.SHARE).d("DEFAULT_ADD_ACTIVITY_CODE", true)) {
                                item.position = 1
                                item.isChecked = true
                                item.isSelectCover = true
                                item.supliesImageSort = 0
                                defaultPicItem  = item
                            } else {
                                item.position = -1
                                item.isChecked = false
                                item.isSelectCover = false
                                item.supliesImageSort = 0
                                defaultPicItem = null
                            }
                            isFirstPic = false
                        }
                        items.add(item)
                    }
                }
            }
            momentsPicItems.add(MomentsPicItems(items))
        }
        listBinding.emptyText.visibility = if (version > 0) View.GONE else View.VISIBLE
        // updateGroups copies this list and may mark a cover again when selectMode is 0.
        updateGroups(momentsPicItems)
    }

    /**
     * Indexes past the end are ignored rather than notifying a row that does not exist.
     */
    private fun refreshItem(index:Int){
        if (index < groups.size) {
            mAdapter.notifyItemChanged(index)
        }
    }

    @UiThread
    fun updateGroups(groups:List<MomentsPicItems>){
        // Copies the entries, so later edits to the caller's list do not reach the adapter.
        this.groups.clear()
        this.groups.addAll(groups)
        // Only the cover flag it sets matters to the redraw that follows.
        autoSelectCover()
        mAdapter.notifyDataSetChanged()
    }

    override fun onAlphaChanged(alpha: Float) {
    }

    /**
     * One row per group, bound straight from groups by position.
     */
    inner class MediaAdapter : RecyclerView.Adapter<MediaItemViewHolder>() {
        override fun onBindViewHolder(holder:MediaItemViewHolder, position:Int) {
            holder.bind(groups[position],position)
        }

        override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): MediaItemViewHolder {
            return MediaItemViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return groups.size
        }
    }

    inner class MediaItemViewHolder(parent:ViewGroup) : BindingViewHolder<LinearDividerBinding>(LinearDividerBinding.inflate(LayoutInflater.from(parent.context),parent, false)) {
        /**
         * 110dp in pixels, used as the square size of the video overlay.
         */
        private val displayProxy = DisplayAdapter.dpToPx(110f)
        fun bind(data: MomentsPicItems, index:Int) {
            // Hidden for the first row and for groups with no items.
            binding.divider.visibility = if(index == 0)    View.GONE else if(data.picItems.isNullOrEmpty()) View.GONE else View.VISIBLE
            val size = data.picItems?.size ?: 0
            // Ceiling of size / 3: 7 items give 2 + 1 = 3 rows, and 6 give 2.
            val row = if(size % 3 == 0) size / 3 else (size / 3) + 1
            // Rows are rebuilt on every bind, so a recycled holder never keeps rows from another
            // group.
            binding.contentLayout.removeAllViews()
            val containerWidth = DisplayAdapter.dpToPx(343f) //控件宽度
            for(rowIndex in 0 until row) {
                val layout = LayoutInflater.from(itemView.context).inflate(LayoutIds.mediaRow,null)
                //重新设置子容器的宽高
                layout.findViewById<LinearLayout>(ShareViewIds.rowContainer).apply {
                    layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                        width = containerWidth
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        setMargins(0,DisplayAdapter.dpToPx(6f),0,0)
                    }
                }
                //每行的三个子项
                val columns = arrayOf(
                    layout.findViewById<View>(ShareViewIds.mediaItemFirst),
                    layout.findViewById<View>(ShareViewIds.mediaItemSecond),
                    layout.findViewById<View>(ShareViewIds.mediaItemThird),
                )
                //更新子容器
                for(col in 0 until 3) {
                    // All cells start hidden, so the last line of a group shows only the cells it
                    // fills.
                    columns[col].visibility = View.GONE
                }
                for(col in 0 until 3) {
                    val columnIndex = col + (rowIndex * 3)
                    if(columnIndex < size) {
                        val model = data.picItems?.get(columnIndex)
                        model?.let {
                            columns[col].visibility = View.VISIBLE
                            val shareImview  = columns[col].findViewById<ImageView>(ShareViewIds.mediaImage)
                            GlideUtils.with(itemView.context)
                                .load(model.localPath)
                                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                                .into(shareImview)
                            val picSelect = columns[col].findViewById<TextView>(ShareViewIds.mediaSelect)
                            //选中态
                            picSelect.isSelected = model.isChecked
                            //图片顺序
                            picSelect.text = if(model.isChecked && model.position > 0) "${model.position}" else ""
                            //不可选时，未选中的图片半透明
                            shareImview.alpha = if(selectionState?.value == false && !model.isChecked) 0.5f else 1f
                            if(model.picType == 1) {
                                val overlay = ResourcesCompat.getDrawable(binding.root.resources, DrawableIds.videoOverlay, null)
                                overlay?.let {
                                    // The bounds are in the cell's coordinates, so the overlay
                                    // sits over this cell.
                                    it.bounds = Rect(0, 0, displayProxy, displayProxy)
                                    columns[col].overlay.add(it)
                                }
                            }
                            //显示封面
                            columns[col].findViewById<ImageView>(ShareViewIds.mediaCover).visibility = if(model.isSelectCover) View.VISIBLE else View.GONE
                            //查看大图
                            columns[col].setOnClickListener {
                                // Passes the row index, which the pager uses to redraw this row
                                // after a move.
                                showPagerViewer(model,index)
                            }
                            //图片选择
                            picSelect.setOnClickListener {
                                // Reports the item to the listener and redraws; the checked state
                                // is not changed here.
                                onPicChanged(model)
                            }
                        }
                    }
                }
                binding.contentLayout.addView(layout)
            }
        }
    }

    //显示默认情况下的数据情况
    override fun onAction() {
        // Redraws every row; this is also what runs when the pager dialog closes.
        mAdapter.notifyDataSetChanged()
    }


}

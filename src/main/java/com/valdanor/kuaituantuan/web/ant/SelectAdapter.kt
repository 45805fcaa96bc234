/*
 * Builds a mixed selection list in a RecyclerView from plain objects: text items, image and video
 * title rows with their items, and an empty state. getItemViewType maps each object's class to a
 * private type code. onCreateViewHolder inflates the layout for that code and wires in the
 * matching listeners and the lifecycle owner. onBindViewHolder casts the holder back to the class
 * that object needs. The listeners and the owner are lateinit and are read when holders are
 * created, so every setter an item type in the list uses must run before rows appear. refreshData
 * replaces the whole list and redraws it.
 */
package com.valdanor.kuaituantuan.web.ant

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.web.ant.item.holder.EmptyStateViewHolder
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectImgItemHolderV2
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectImgTitleItemHolderV2
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectTextItemHolderV2
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectVideoItemHolderV2
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectVideoTitleItemHolderV2

class SelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder picks both the layout and the holder class from these codes alone, so
     * each code must stay distinct.
     */
    companion object {
        private const val TYPE_TEXT_ITEM = 20496
        private const val TYPE_IMAGE_TITLE = 20497
        private const val TYPE_IMAGE_ITEM = 20498
        private const val TYPE_VIDEO_TITLE = 20499
        private const val TYPE_VIDEO_ITEM = 20500
        private const val TYPE_EMPTY_STATE = 20501
    }

    /**
     * Each listener is read once per new holder. Holders created before a setter runs keep the
     * listener they were given. One left unset throws UninitializedPropertyAccessException when a
     * holder that reads it is first created.
     */
    private lateinit var mTextTitleClickListener: OnClickListener<TextItem>
    private lateinit var mImageTitleClickListener: OnClickListener<ImageTitleItem>
    private lateinit var mImageTitleExtraListener: OnClickListener<ImageTitleItem>
    private lateinit var mVideoTitleClickListener: OnClickListener<VideoTitleItem>
    private lateinit var mPreviewImageListener: OnClickListener<ImageItem>
    private lateinit var mCheckImageListener: OnClickListener<ImageItem>
    private lateinit var mPreviewVideoListener: OnClickListener<VideoItem>
    private lateinit var mCheckVideoListener: OnClickListener<VideoItem>

    private lateinit var mLifecycleOwner: LifecycleOwner

    /**
     * Accepts objects of any class. Only TextItem, ImageTitleItem, ImageItem, VideoTitleItem,
     * VideoItem and EmptyState get their own view type.
     */
    private val items = ArrayList<Any>()

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner
    }

    fun setTextTitleClickListener(listener: OnClickListener<TextItem>) {
        mTextTitleClickListener = listener
    }

    fun setImageTitleClickListener(listener: OnClickListener<ImageTitleItem>) {
        mImageTitleClickListener = listener
    }

    fun setImageTitleExtraListener(listener: OnClickListener<ImageTitleItem>) {
        mImageTitleExtraListener = listener
    }

    fun setVideoTitleClickListener(listener: OnClickListener<VideoTitleItem>) {
        mVideoTitleClickListener = listener
    }

    //预览图片
    fun setPreviewImageListener(listener: OnClickListener<ImageItem>) {
        mPreviewImageListener = listener
    }

    //选中/取消选中
    fun setCheckImageListener(listener: OnClickListener<ImageItem>) {
        mCheckImageListener = listener
    }

    fun setPreviewVideoListener(listener: OnClickListener<VideoItem>) {
        mPreviewVideoListener = listener
    }

    fun setCheckVideoListener(listener: OnClickListener<VideoItem>) {
        mCheckVideoListener = listener
    }

    /**
     * Example: a list of an ImageTitleItem followed by two ImageItem entries yields types 20497,
     * 20498 and 20498. An object of any other class yields 0, which onCreateViewHolder treats like
     * an empty state.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is TextItem -> {
                TYPE_TEXT_ITEM
            }
            is ImageItem -> {
                TYPE_IMAGE_ITEM
            }
            is ImageTitleItem -> {
                TYPE_IMAGE_TITLE
            }
            is VideoTitleItem -> {
                TYPE_VIDEO_TITLE
            }
            is VideoItem -> {
                TYPE_VIDEO_ITEM
            }
            is EmptyState -> {
                TYPE_EMPTY_STATE
            }
            else -> {
                0
            }
        }
    }

    /**
     * The given list is copied, so later changes to it have no effect until refreshData is called
     * again. notifyDataSetChanged then rebinds every row.
     */
    fun refreshData(data: List<Any>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Each cast relies on getItemViewType having chosen the holder from the same class, so this
     * chain and that one must cover the same classes. An object of unknown class gets an
     * empty-state holder here and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is EmptyState) {
            (holder as EmptyStateViewHolder).bindData(item)
        } else if (item is TextItem) {
            (holder as WebAntSelectTextItemHolderV2).bindData(item)
        } else if (item is ImageTitleItem) {
            (holder as WebAntSelectImgTitleItemHolderV2).bindData(item)
        } else if (item is ImageItem) {
            (holder as WebAntSelectImgItemHolderV2).bindData(item)
        } else if (item is VideoTitleItem) {
            (holder as WebAntSelectVideoTitleItemHolderV2).bindData(item)
        } else if (item is VideoItem) {
            (holder as WebAntSelectVideoItemHolderV2).bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TEXT_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_text_item, parent, false)
                val holder = WebAntSelectTextItemHolderV2(view)
                holder.setOnClickListener(mTextTitleClickListener)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            TYPE_IMAGE_TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_image_title_item, parent, false)
                val holder = WebAntSelectImgTitleItemHolderV2(view)
                holder.setOnClickListener(mImageTitleClickListener)
                // Title rows take a second, extra-click listener besides the main click listener.
                holder.setExtraClickListener(mImageTitleExtraListener)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            TYPE_IMAGE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_image_item, parent, false)
                val holder = WebAntSelectImgItemHolderV2(view)
                // The main click goes to the listener from setPreviewImageListener, and the extra
                // click to the one from setCheckImageListener.
                holder.setOnClickListener(mPreviewImageListener)
                holder.setExtraClickListener(mCheckImageListener)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            TYPE_VIDEO_TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_video_title_item, parent, false)
                val holder = WebAntSelectVideoTitleItemHolderV2(view)
                holder.setOnClickListener(mVideoTitleClickListener)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            TYPE_VIDEO_ITEM -> {
                // Video items inflate the same select_image_item layout as image items, with a
                // different holder class.
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_image_item, parent, false)
                val holder = WebAntSelectVideoItemHolderV2(view)
                holder.setOnClickListener(mPreviewVideoListener)
                holder.setExtraClickListener(mCheckVideoListener)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            TYPE_EMPTY_STATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_empty_state, parent, false)
                val holder = EmptyStateViewHolder(view)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
            else -> {
                // Any unknown code, including the 0 given to objects of other classes, falls back
                // to the empty-state layout and holder with no click listener.
                val view = LayoutInflater.from(parent.context)
                    .inflate(WebAntLayouts.select_empty_state, parent, false)
                val holder = EmptyStateViewHolder(view)
                holder.setLifecycleOwner(mLifecycleOwner)
                holder
            }
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }
}

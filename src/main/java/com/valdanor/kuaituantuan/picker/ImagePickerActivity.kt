package com.valdanor.kuaituantuan.picker

import android.app.Activity
import android.content.ContentUris
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.model.SelectedItemCollection

/**
 * The media picker screen: lists the device's images and videos that the pick allows (newest
 * first), lets the user tick them within the pick's limits, and hands the result to the
 * receiver that ImagePickerBuilder passed in "KEY_RECEIVER".
 */
class ImagePickerActivity : AppCompatActivity() {

    private val spec = SelectionSpec.getInstance()
    private val media = ArrayList<Item>()
    private val selection = SelectedItemCollection(this)
    private var receiver: ResultReceiver? = null
    private var resultSent = false
    private lateinit var doneButton: TextView
    private lateinit var originalBox: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        if (spec.themeId != 0) {
            setTheme(spec.themeId)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.picker_activity)
        @Suppress("DEPRECATION")
        receiver = intent.getParcelableExtra("KEY_RECEIVER")
        selection.onCreate(intent.getBundleExtra("KEY_SELECTION_STATE"))

        findViewById<View>(R.id.picker_back).setOnClickListener { finish() }
        doneButton = findViewById(R.id.picker_done)
        doneButton.setOnClickListener { finishPick() }
        originalBox = findViewById(R.id.picker_original)
        originalBox.visibility = if (spec.originalable) View.VISIBLE else View.GONE

        loadMedia()
        val list = findViewById<RecyclerView>(R.id.picker_list)
        list.layoutManager = GridLayoutManager(this, if (spec.spanCount > 0) spec.spanCount else 4)
        list.adapter = MediaAdapter()
        updateDoneButton()
    }

    private fun loadMedia() {
        val mimeTypes = spec.mimeTypeSet?.map { it.mimeTypeName } ?: return
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION
        )
        val where = mimeTypes.joinToString(" OR ") { "${MediaStore.Files.FileColumns.MIME_TYPE}=?" }
        contentResolver.query(
            MediaStore.Files.getContentUri("external"), projection, where, mimeTypes.toTypedArray(),
            "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val mimeType = cursor.getString(1) ?: continue
                val base = if (mimeType.startsWith("video/")) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                media.add(
                    Item(id, mimeType, ContentUris.withAppendedId(base, id), cursor.getString(2) ?: "", cursor.getLong(3), cursor.getLong(4))
                )
            }
        }
    }

    /**
     * Null when the item may be added; otherwise the reason it may not.
     */
    private fun refusal(item: Item): String? {
        val picked = selection.asList()
        if (spec.maxImageSelectable > 0 || spec.maxVideoSelectable > 0) {
            val sameKind = picked.count { it.isVideo == item.isVideo }
            val limit = if (item.isVideo) spec.maxVideoSelectable else spec.maxImageSelectable
            if (spec.mediaTypeExclusive && picked.any { it.isVideo != item.isVideo }) {
                return getString(R.string.picker_mixed_types)
            }
            return if (sameKind >= limit) getString(R.string.picker_limit, limit) else null
        }
        return if (picked.size >= spec.maxSelectable) getString(R.string.picker_limit, spec.maxSelectable) else null
    }

    private fun toggle(item: Item, position: Int, adapter: RecyclerView.Adapter<*>) {
        val picked = selection.asList()
        if (picked.contains(item)) {
            picked.remove(item)
            adapter.notifyDataSetChanged()
        } else {
            val reason = refusal(item)
            if (reason != null) {
                Toast.makeText(this, reason, Toast.LENGTH_SHORT).show()
                return
            }
            picked.add(item)
            adapter.notifyItemChanged(position)
        }
        updateDoneButton()
    }

    private fun updateDoneButton() {
        val count = selection.asList().size
        doneButton.isEnabled = count > 0
        doneButton.text = if (count > 0) getString(R.string.picker_done_count, count) else getString(R.string.picker_done)
    }

    private fun finishPick() {
        val picked = selection.asList()
        val data = Bundle()
        data.putParcelableArrayList(Matisse.EXTRA_RESULT_SELECTION, ArrayList(picked.map { it.uri }))
        data.putStringArrayList(Matisse.EXTRA_RESULT_SELECTION_PATH, ArrayList(picked.map { it.path }))
        data.putBoolean(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalBox.isChecked)
        data.putBundle("KEY_SELECTION_STATE", selection.getDataWithBundle())
        resultSent = true
        receiver?.send(Activity.RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        if (!resultSent && !isChangingConfigurations) {
            resultSent = true
            receiver?.send(Activity.RESULT_CANCELED, null)
        }
        super.onDestroy()
    }

    private inner class MediaAdapter : RecyclerView.Adapter<MediaHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder =
            MediaHolder(LayoutInflater.from(parent.context).inflate(R.layout.picker_media_item, parent, false))

        override fun getItemCount(): Int = media.size

        override fun onBindViewHolder(holder: MediaHolder, position: Int) {
            val item = media[position]
            val size = (resources.displayMetrics.widthPixels / (if (spec.spanCount > 0) spec.spanCount else 4) * spec.thumbnailScale).toInt()
            spec.imageEngine?.loadThumbnail(this@ImagePickerActivity, size, ColorDrawable(0xFFEEEEEE.toInt()), holder.thumb, item.uri, item.id)
            val index = selection.asList().indexOf(item)
            holder.check.isSelected = index >= 0
            holder.check.text = if (index >= 0 && spec.countable) (index + 1).toString() else ""
            holder.duration.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            holder.duration.text = "%d:%02d".format(item.duration / 60000, item.duration / 1000 % 60)
            holder.itemView.setOnClickListener { toggle(item, holder.bindingAdapterPosition, this) }
        }
    }

    private class MediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.picker_thumb)
        val check: TextView = view.findViewById(R.id.picker_check)
        val duration: TextView = view.findViewById(R.id.picker_duration)
    }
}

/*
 * Shows one image in a zoomable BigImageView and offers a long-press menu that saves it. bind uses
 * a file Uri when the path exists locally and otherwise parses it as a Uri. It wires the save
 * action to ImageSaver, with a progress dialog shown while saving.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.piasy.biv.view.BigImageView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.goods_publish.StringRes
import com.valdanor.kuaituantuan.saver.ImageSaver
import java.io.File

class ImagePreviewVH(val imageView: BigImageView) : RecyclerView.ViewHolder(imageView) {

    /**
     * Created on first use, so holders that never save an image build no dialog.
     */
    private val progressDialog by lazy { KttProgressDialog(imageView.context) }

    fun bind(url: String, activity: AppCompatActivity) {
        val uri =
            if (FileUtils2.isNotExists(url)) Uri.parse(url)
            else Uri.fromFile(File(url))
        PLog.i("PublishPreviewActivity", "show uri: %s", uri)

        // Queues showImage on the view's UI thread instead of running it during bind.
        imageView.post {
            imageView.showImage(uri)
        }
        imageView.setOnLongClickListener {
            val menu = try {
                KttPopupMenu(activity)
            } catch (e: Exception) {
                PLog.e("PublishPreviewActivity", "$e")
                // If the menu can't be built, the long press is still reported as consumed.
                return@setOnLongClickListener true
            }
            menu.apply {
                addTitles(arrayOf(ResourceUtils.getString(StringRes.save_image)))
                setListener { idx ->
                    if (idx == 0) {
                        progressDialog.show()
                        ImageSaver.saveSingleImg(
                            activity,
                            "${url.hashCode()}",
                            url
                        ) {
                            progressDialog.dismiss()
                            ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.image_saved))
                        }
                    }
                }
                show()
            }
            true
        }
    }
}

/*
 * Holds one video page of the preview pager. bindData loads the URL into a KttVideoView and sets a
 * long-press menu that saves the file. startPlayback and stopPlayback are called by the activity's
 * page callback. They play or release the view and attach or detach a lifecycle observer, so only
 * the active page resumes and pauses with the host activity.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.gallery.view.KttVideoView
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.ui.activity.PublishPreviewActivity.Companion.TAG
import com.valdanor.kuaituantuan.saver.ImageSaver

class VideoPreviewVH(
    private val view: KttVideoView,
    private val activity: AppCompatActivity
) : RecyclerView.ViewHolder(view) {

    /**
     * Built lazily on the first save, so pages never saved create no dialog.
     */
    private val progressDialog: KttProgressDialog by lazy {
        KttProgressDialog(view.context)
    }

    private var currentUrl: String?  = null

    fun bindData(url: String, viewPagerScrolling: Boolean) {
        currentUrl = url
        PLog.d(TAG, "holder ${hashCode()} play url $url")
        view.setUrl(url)
        view.setControllerAutoShowEnabled(true)
        // The listener is rebound on each bind, so a recycled holder saves the URL it now shows.
        view.setOnLongClickListener {
            onLongPress(url, it)
        }
    }

    private fun onLongPress(
        url: String,
        v: View
    ): Boolean {
        // If the menu cannot be built, the error is logged and the long press is still consumed by
        // returning true.
        val pop = try {
            KttPopupMenu(activity)
        } catch (e: Exception) {
            PLog.e(TAG, e.toString())
            return true
        }
        pop.addTitles(arrayOf(ResourceUtils.getString(R.string.menuSave)))
        pop.setListener { which ->
            when (which) {
                0 -> {
                    progressDialog.show()
                    // The save name comes from the URL's hash, so the same URL always gives the
                    // same name; the dialog is dismissed and a toast shown in the completion
                    // callback.
                    ImageSaver.saveSingleImg(activity, "" + url.hashCode(), url) {
                        progressDialog.dismiss()
                        ToastUtils.showToastMessage(ResourceUtils.getString(R.string.saveDone))
                    }
                }
            }
        }
        pop.show()
        return true
    }

    fun startPlayback() {
        val player = view.exoVideoView.player
        // An already playing player returns early, so a repeated start neither restarts playback
        // nor re-registers the observer.
        if (player?.isPlaying == true) {
            return
        }
        view.play()
        activity.lifecycle.addObserver(hostLifecycle)
        PLog.d(TAG, "holder ${hashCode()} call play")
    }

    fun stopPlayback() {
        view.release()
        // Detaching means a page that is no longer shown does not start playing when the activity
        // resumes.
        activity.lifecycle.removeObserver(hostLifecycle)
        PLog.d(TAG, "holder ${hashCode()} call stop")
    }

    /**
     * Pausing the host releases the player and resuming plays again, but only while startPlayback
     * has this observer attached.
     */
    private val hostLifecycle = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            PLog.d(TAG, "holder ${hashCode()} on event $event")
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    view.play()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    view.release()
                }
                else -> {}
            }
        }
    }
}

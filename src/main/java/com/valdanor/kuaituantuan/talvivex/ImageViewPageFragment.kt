/*
 * Shows one media item from a url: a playable video when MimeTypeUtils treats the url as video,
 * otherwise a zoomable BigImageView image. Callers pass the url, description, moment and ids
 * through setData before the view exists. onViewCreated then restores url and desc from saved
 * state if they are still empty, picks the image or video path, and captures the view's coroutine
 * scope that goToShare needs. Taps and video controller changes are relayed to the activity's
 * first fragment when it is a DecorableView. For images with a non-blank id, a long press opens a
 * menu to save, publish or share the picture.
 */
package com.valdanor.kuaituantuan.talvivex

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.github.piasy.biv.view.BigImageView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.gallery.view.KttVideoView
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.watermark.WatermarkGenerator
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import app.callback.ShareService
import app.info.LoginSession
import app.util.bundle.createBundle
import app.imageview.ImageViewFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import me.ele.lancet.base.annotations.Inject

class ImageViewPageFragment : Fragment() {
    @Inject
    internal lateinit var shareService: ShareService

    private var url: String = ""
    private var desc: String = ""
    internal var id: String = ""
    internal var uin: String = ""
    /**
     * This is the caller's receiver; the publish-page result handler forwards only result code 3
     * to it.
     */
    internal var callback: ResultReceiver? = null
    internal var moment: MomentInfo? = null
    /**
     * This is set in onViewCreated from the view's lifecycle owner, so goToShare throws if it runs
     * before then. Coroutines launched on it are cancelled when the view is destroyed.
     */
    private lateinit var lifecycleScope: LifecycleCoroutineScope

    init {
        // Runs at construction, before any lifecycle callback or setData call.
        ImageViewPageFragmentHelper.initImageViewPage(this)
    }

    /**
     * Returns the host activity's first fragment when it implements DecorableView. Returns null
     * when this fragment is detached (requireActivity throws) or when that first fragment is of
     * another type.
     */
    private fun getParentPageHandler(): DecorableView? {
        val activity = try {
            requireActivity()
        } catch (exp: Exception) {
            return null
        }
        return activity.supportFragmentManager.fragments.firstOrNull() as? DecorableView
    }

    private fun setupImage(root: View) {
        val imageView = root.findViewById<BigImageView>(R.id.big_image_view)
        imageView.visibility = View.VISIBLE
        val progressBar = root.findViewById<ProgressBar>(R.id.progress_bar)
        imageView.setImageViewFactory(ImageViewFactory())

        // An empty url loads nothing, yet the listeners below are still attached.
        if (url.isNotEmpty()) {
            val thumbnail = TalviVexCommon.getMappedUrl(url)
            val exists = GlideUtils.isExistsLocalImageCache(root.context, thumbnail)
            Log.i(TAG, "setupImage: url:$url, thumbnail:$thumbnail, exist:$exists")
            // With no mapped thumbnail, or one Glide has not cached locally, only the full url is
            // loaded, and ImageLoadCallback shows the bar on a cache miss. With a cached
            // thumbnail, the bar is hidden at once and the thumbnail is shown while the full image
            // loads.
            if (thumbnail.isNullOrEmpty() || !exists) {
                imageView.showImage(Uri.parse(url))
            } else {
                progressBar.visibility = View.GONE
                imageView.showImage(Uri.parse(thumbnail), Uri.parse(url))
            }
        }

        imageView.setOnClickListener {
            getParentPageHandler()?.toggleDecorationVisibility()
        }
        // Long-press actions are offered only for items with a non-blank id, since saving and
        // sharing pass that id on.
        if (id.isNotBlank() && isAdded) {
            imageView.setOnLongClickListener { view: View ->
                val popupMenu = try {
                    KttPopupMenu(requireContext())
                } catch (exp: Exception) {
                    PLog.e(TAG, exp.toString())
                    return@setOnLongClickListener true
                }
                popupMenu.addTitles(arrayOf("下载原图", "转存到相册", "分享"))
                // Positions follow the order of the titles above: 0 saves the image, 1 opens the
                // publish page with it, and 2 saves and then shares it.
                popupMenu.setListener { position: Int ->
                    when (position) {
                        0 -> {
                            try {
                                val dialog = KttProgressDialog(view.context)
                                dialog.show()
                                // The dialog is dismissed only from the completion lambda. The
                                // catch covers only exceptions thrown synchronously while starting
                                // the save.
                                ImageSaver.saveSingleImg(requireActivity(), id, url) {
                                    dialog.dismiss()

                                    ToastUtils.showToastMessage("下载成功")
                                }
                            } catch (ex: Exception) {
                                PLog.e(TAG, ex.message ?: "")
                                ToastUtils.showToastMessage("请重试")
                            }
                        }

                        1 -> {
                            // The receiver is tied to this fragment's lifecycle and wrapped in
                            // WeakMainResultReceiver before it goes into the route bundle.
                            val receiver = object : LifecycleReceiver(lifecycle) {
                                public override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    // Only result code 3 is forwarded to the caller's receiver,
                                    // but the host activity is finished for every result.
                                    if (resultCode == 3) this@ImageViewPageFragment.callback?.send(resultCode, resultData)
                                    activity?.finish()
                                }
                            }.let(::WeakMainResultReceiver)

                            Router.build("publish_page")
                                .with(createBundle("KEY_MOMENT_SINGLE_PIC" to true,
                                    "IMAGE_LIST" to listOf(url),
                                    "callback" to receiver))
                                .go(context)
                        }

                        2 -> {
                            try {
                                val dialog = KttProgressDialog(view.context)
                                dialog.show()
                                ImageSaver.saveSingleImg(requireActivity(), id, url) { outPaths ->
                                    dialog.dismiss()
                                    // Null paths are dropped, so outPaths [null, "/a.jpg"] gives
                                    // files ["/a.jpg"].
                                    val files = mutableListOf<String>().apply {
                                        outPaths.forEach {
                                            it?.apply {
                                                add(this)
                                            }
                                        }
                                    }
                                    // Watermarks are added only when the item's uin matches the
                                    // logged-in user. If watermarking yields no paths, the
                                    // unwatermarked files are shared instead.
                                    if (uin == LoginSession.getUin()) {
                                        WatermarkGenerator.create2(requireContext())
                                            .setOriginImages(files)
                                            .loadWatermarkImagesAsync(
                                                id,
                                                moment?.contentInfo?.goods?.firstOrNull()?.goodsExternalId
                                            ) { watermarkedPaths ->
                                                goToShare(watermarkedPaths.ifEmpty { files }, id, uin)
                                            }
                                    } else {
                                        goToShare(files, id, uin)
                                    }
                                }
                            } catch (ex: Exception) {
                                PLog.e(TAG, ex.message ?: "")
                                ToastUtils.showToastMessage("请重试")
                            }
                        }
                    }
                }
                popupMenu.show()
                true
            }
        }
        imageView.setImageLoaderCallback(ImageLoadCallback(progressBar))
    }

    private fun setupVideo(root: View) {
        val player = root.findViewById<KttVideoView>(R.id.video_view)
        val progressBar = root.findViewById<ProgressBar>(R.id.progress_bar)
        player.visibility = View.VISIBLE
        // Videos never show the page's progress bar.
        progressBar.visibility = View.GONE
        player.initPlayer()
        player.setUrl(url)

        // The observer is on the view lifecycle, so the player starts on each resume and is
        // released on each pause, and only while this view exists.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                player.play()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                player.release()
            }
        })

        // Keeps the parent's decoration in step with the player controller's visibility value.
        player.exoVideoView.setControllerVisibilityListener {
            getParentPageHandler()?.setDecorationVisibility(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_image_view_page, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only url and desc survive recreation; id, uin, callback and moment are not saved. Unless
        // setData is called again, a restored page has a blank id and skips the long-press menu.
        outState.putString("url", url)
        outState.putString("desc", desc)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values from setData take precedence; saved state fills only fields that are still empty.
        if (url.isEmpty()) {
            url = savedInstanceState?.getString("url") ?: ""
        }
        if (desc.isEmpty()) {
            desc = savedInstanceState?.getString("desc") ?: ""
        }
        if (MimeTypeUtils.isVideoUrl(url)) {
            setupVideo(view)
        } else {
            setupImage(view)
        }
        lifecycleScope = viewLifecycleOwner.lifecycleScope
        // This observer is on the fragment lifecycle, not the view's. On every resume it shows the
        // parent's decoration again and sets the parent's description to this page's desc.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                getParentPageHandler()?.setDecorationVisibility(View.VISIBLE)
                getParentPageHandler()?.setDesc(desc)
            }
        })
    }

    /**
     * Must be called before onViewCreated for url to decide the layout; moment is required here
     * even though the field is nullable.
     */
    fun setData(url: String, desc: String, callback: ResultReceiver?, id: String, uin: String, moment: MomentInfo) {
        this.moment = moment
        this.url = url
        this.desc = desc
        this.id = id
        this.uin = uin
        this.callback = callback
    }

    internal fun goToShare(outPaths: List<String>, momentsId: String, uin: String) {
        // Runs on Main within the view's scope. It shares only the first path, or an empty string
        // when the list is empty, along with the first goods item's external id if there is one.
        lifecycleScope.launch(context = Dispatchers.Main) {
            shareService.shareSupplierCard(
                requireContext(),
                momentsId,
                moment?.contentInfo?.goods?.firstOrNull()?.goodsExternalId,
                uin,
                outPaths.firstOrNull() ?: ""
            )
        }
    }

    companion object {
        private const val TAG = "TalviVexImageViewerFragment"
    }
}

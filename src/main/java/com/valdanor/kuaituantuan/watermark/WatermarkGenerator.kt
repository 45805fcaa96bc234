/*
 * Takes local image paths, looks up the watermark settings for a goods id, draws those watermarks
 * onto each still image and overwrites the file in place, then asks the media scanner to index the
 * results. The Builder holds mutable state: images, watermarks, goods id, external number and a
 * cached QR URL. Callers fill this state through the setters or the load methods before anything
 * is generated. generateWatermark inflates one overlay layout on Main and fills five fixed slots
 * with text or Glide-loaded images, then sizes it to the target bitmap. generateAsync instead
 * renders a blurred square preview and hands that bitmap to a callback.
 */
package com.valdanor.kuaituantuan.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.IOUtils
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.data.service.CustomWatermarkReq
import com.valdanor.kuaituantuan.data.service.GenerateMiniCodeReq
import com.valdanor.kuaituantuan.data.service.Watermark
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.pinduoduo.glide.GlideUtils

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.ele.lancet.base.annotations.Inject

import app.api2.WatermarkApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import scene.store.SceneStore

class WatermarkGenerator {
    companion object {
        /**
         * Each call returns a fresh Builder, whose init block runs the configurer.
         */
        fun create2(context: Context): Builder {
            return Builder(context)
        }

        /**
         * Base edge lengths in dp, relative to a 343dp width, for image and QR items: 57, 65, 73,
         * 80 and 88. An item reaches its entry through the index of its size in
         * WatermarkOptions.sizes.
         */
        val fontSizes = arrayOf(14f + 43, 22f + 43, 30f + 43, 37f + 43, 45f + 43)
    }

    class Builder(private var context: Context) {
        private var originImages = ArrayList<String>()
        private var watermarks = ArrayList<Watermark>()
        private var callback: ((Bitmap) -> Unit)? = null
        /**
         * An empty goodsId makes generateWatermark request the general QR code instead of a goods
         * code.
         */
        private var goodsId = ""
        private var goodsExternalNo = ""
        /**
         * A blank value triggers a fetch in generateWatermark, and the result is then reused for
         * every image.
         */
        private var qrCodeUrl = ""

        /**
         * Read only in the type 0 branch of generateImages, and it must be set by then or the
         * lateinit read throws.
         */
        @Inject
        lateinit var mKttCloudStorageApi: SceneStore

        init {
            WatermarkGeneratorBuilderConfigurer.configureBuilder(this, context)
        }

        /**
         * Asks the server which watermark source applies to goodsId and fills watermarks from it.
         * Type 2 or an unknown type clears the list, type 1 parses the JSON in the response, and
         * type 0 reads scene 3 from cloud storage. An empty list returns originImages untouched,
         * videos included. Otherwise videos and undecodable files are left out of the result.
         */
        private suspend fun generateImages(): List<String> {
            val watermarkResp = RetrofitManager.getInstance().createService(
                WatermarkApi::class.java
            ).queryWatermark(CustomWatermarkReq(goodsId)).awaitBody()

            if (watermarkResp?.type == 2)
                watermarks.clear()
            else if (watermarkResp?.type == 1) {
                try {
                    // Entries are appended to any set by setWatermarks. A parse error clears the
                    // list, so a bad payload gives back the unmodified originals.
                    watermarks.addAll(Gson().fromJson(watermarkResp?.watermarkJson, object : TypeToken<List<Watermark?>?>() {}.type))
                } catch (e: Exception) {
                    watermarks.clear()
                }

            } else if (watermarkResp?.type == 0) {
                // Watermark settings are kept in cloud storage
                val sceneValue = mKttCloudStorageApi.fetchSceneValue(3)
                if (TextUtils.isEmpty(sceneValue))
                    watermarks.clear()
                else {
                    try {
                        watermarks.addAll(JsonUtils2.fromJsonList(sceneValue, Watermark::class.java))
                    } catch (e: Exception) {
                        watermarks.clear()
                    }
                }

            } else
                watermarks.clear()


            if (watermarks.isEmpty()) return originImages
            var images = ArrayList<String>()

            originImages.forEach {
                if (MimeTypeUtils.isVideoUrl(it)) {
                    return@forEach
                }
                var fos: FileOutputStream? = null
                try {
                    // decodeFile yields null for unreadable or non-image files, and those paths
                    // are skipped.
                    val bitmap = BitmapFactory.decodeFile(it) ?: return@forEach

                    // A decoded bitmap may be immutable, so a mutable ARGB_8888 copy is made for
                    // the Canvas.
                    val newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val canvas = Canvas(newBitmap)
                    PLog.d("WatermarkGenerator", "start generate water mark $it")

                    // Suspends on Main to build an overlay sized exactly to this image, then draws
                    // it over the copy.
                    val watermark = generateWatermark(newBitmap.width, newBitmap.height)
                    watermark.draw(canvas)
                    val path = File(it)

                    // Only image/jpeg stays JPEG, and every other type is written as PNG at the
                    // original path. PNG ignores the quality value of 90.
                    val mimeType = MimeTypeUtils.getMimeTypeFromUrl(it) ?: "image/jpeg"

                    // Opening the stream truncates the source file, so the watermarked copy
                    // replaces it.
                    fos = FileOutputStream(path)

                    newBitmap.compress(
                        if ("image/jpeg" == mimeType) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,
                        90,
                        fos
                    )

                    fos.flush()
                    PLog.d("WatermarkGenerator", "end generate water mark $it")
                    bitmap.recycle()
                    newBitmap.recycle()
                } catch (e: Exception) {
                    PLog.i("WatermarkGenerator", e.message ?: "")
                    CrashUtils.pushErrorInfo(e)
                } finally {
                    IOUtils.closeQuietly(fos)
                }
                // Runs after the catch, so a path is listed whether or not its write succeeded.
                images.add(it)
            }

            // No callback is passed, so the scan runs without this code waiting on it.
            MediaScannerConnection.scanFile(
                context.applicationContext,
                images.toTypedArray(),
                null,
                null
            )
            PLog.d("WatermarkGenerator", "generate water mark finish $goodsId")
            return images
        }

        fun setOriginImages(images: List<String>): Builder {
            originImages.clear()
            originImages.addAll(images)
            return this
        }

        /**
         * Null just clears the list. The entries survive generateImages only when the server
         * answers type 1 or a non-empty type 0, which append to them.
         */
        fun setWatermarks(existWatermark: List<Watermark>?): Builder {
            watermarks.clear()
            if (null != existWatermark) watermarks.addAll(existWatermark)
            return this
        }

        /**
         * Resets the builder for reuse with a new context. callback is kept, and clearing
         * qrCodeUrl forces a new QR fetch.
         */
        fun init(context: Context) {
            this.context = context
            originImages = ArrayList()
            watermarks = ArrayList()
            goodsId = ""
            goodsExternalNo = ""
            qrCodeUrl = ""
        }

        /**
         * Stores the callback and starts the preview render. MainScope delivers the bitmap on the
         * main thread.
         */
        fun generateAsync(callback: (Bitmap) -> Unit) {
            this.callback = callback
            generateBackground()
        }

        private suspend fun generateWatermark(width: Int, height: Int): FrameLayout =
            withContext(Main) {
                // With a goods id a goods mini-code is requested, otherwise a general one. A null
                // response leaves the URL empty, so the next call fetches again.
                if (qrCodeUrl.isBlank()) {
                    qrCodeUrl = withContext(IO) {
                        if (!TextUtils.isEmpty(goodsId)) {
                            RetrofitManager.getInstance().createService(
                                WatermarkApi::class.java
                            ).generateMiniCode(GenerateMiniCodeReq(goodsId, 2)).awaitBody()?.qrUrl ?: ""

                        } else {
                            RetrofitManager.getInstance().createService(WatermarkApi::class.java)
                                .queryMiniProgramQrCode().awaitBody()?.codeUrl ?: ""
                        }

                    }
                }
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.watermark_layout, null, false)
                    .findViewById<FrameLayout>(R.id.watermark_root)

                // One child coroutine per watermark lets the Glide loads overlap. All of them run
                // on Main, and joinAll waits for every one before measuring.
                watermarks.map {
                    launch {
                        // Type 1 shows the item's own text, type 4 shows goodsExternalNo, type 3
                        // shows the QR code, and any other type shows item.img.
                        if (it.type == 1) {
                            findTextView(view, it.pos).apply {
                                setTextColor(Color.parseColor(it.color))
                                text = it.text
                                // textSize is in sp and is scaled by the target width over 343dp
                                // in pixels. For example, at density 2 dpToPx(343f) is 686, so a
                                // 1372px-wide image doubles the option's size.
                                textSize =
                                    WatermarkOptions.textSizes[WatermarkOptions.sizes.indexOf(it.size)] * width / dpToPx(343f)
                            }
                        } else if (it.type == 4) {
                            findTextView(view, it.pos).apply {
                                setTextColor(Color.parseColor(it.color))
                                text = goodsExternalNo
                                textSize =
                                    WatermarkOptions.textSizes[WatermarkOptions.sizes.indexOf(it.size)] * width / dpToPx(343f)
                            }
                        } else {
                            findImageView(view, it.pos).apply {
                                if (it.type == 3)
                                    background =
                                        this@Builder.context.getDrawable(R.drawable.qr_code_bg)

                                // The edge is dpToPx(base * width / dpToPx(343)). For base 57 at
                                // density 2 with width 1372, that is 57*1372/686 = 114, which
                                // gives 228px.
                                layoutParams.width =
                                    dpToPx(fontSizes[WatermarkOptions.sizes.indexOf(it.size)] * width / dpToPx(
                                        343f
                                    ))
                                layoutParams.height =
                                    dpToPx(fontSizes[WatermarkOptions.sizes.indexOf(it.size)] * width / dpToPx(
                                        343f
                                    ))

                                val imgSrc =
                                    if (it.type == 3) qrCodeUrl else it.img!!
                                // Suspends until Glide answers, and a failed load sets a null
                                // drawable.
                                setImageDrawable(getImageDrawable(imgSrc))
                            }
                        }
                    }
                }.joinAll()

                // EXACTLY specs force the root to the bitmap size, so the slot positions line up
                // with the image.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                )
                // The inflated view has never been laid out, so left and top are zero and the
                // bounds span the measured size.
                view.layout(
                    view.left, view.top,
                    view.measuredWidth,
                    view.measuredHeight
                )

                return@withContext view
            }

        /**
         * Turns Glide's target callbacks into a suspension that resumes with the drawable, or with
         * null on failure. The isActive checks keep a cancelled continuation from being resumed.
         */
        private suspend fun getImageDrawable(path: String): Drawable? {
            return suspendCancellableCoroutine {
                GlideUtils.with(context).load(path)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable?,
                            glideAnimation: GlideAnimation<in Drawable>?
                        ) {
                            if (it.isActive) it.resume(resource) {}
                        }

                        override fun onLoadFailed(
                            exception: java.lang.Exception?,
                            errorDrawable: Drawable?
                        ) {
                            super.onLoadFailed(exception, errorDrawable)
                            if (it.isActive) it.resume(null) {}
                        }
                    })
            }
        }

        /**
         * Positions 1 to 4 are the corners and 5 is the centre, and any other value also falls
         * back to the centre slot.
         */
        private fun findImageView(view: View, pos: Int): ImageView {
            return when (pos) {
                1 -> view.findViewById(R.id.image_top_left)
                2 -> view.findViewById(R.id.image_top_right)
                3 -> view.findViewById(R.id.image_bottom_left)
                4 -> view.findViewById(R.id.image_bottom_right)
                5 -> view.findViewById(R.id.image_center)
                else -> view.findViewById(R.id.image_center)
            }
        }

        /**
         * Uses the same position scheme as findImageView, for the text slots.
         */
        private fun findTextView(view: View, pos: Int): TextView {
            return when (pos) {
                1 -> view.findViewById(R.id.text_top_left)
                2 -> view.findViewById(R.id.text_top_right)
                3 -> view.findViewById(R.id.text_bottom_left)
                4 -> view.findViewById(R.id.text_bottom_right)
                5 -> view.findViewById(R.id.text_center)
                else -> view.findViewById(R.id.text_center)
            }
        }

        /**
         * Renders a square of dpToPx(343) pixels. The overlay is built at that size and the
         * background is the first original image if it is non-blank, otherwise a bundled drawable.
         * It is drawn into the bitmap, blurred in place, then passed to callback.
         */
        private fun generateBackground() {
            MainScope().launch {
                var size = dpToPx(343f)
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)

                val view = generateWatermark(size, size)
                // The background is set after generateWatermark has already measured and laid out
                // the view, so it fills the existing bounds.
                if (originImages.isNotEmpty() && !originImages[0].isBlank()) {
                    view.findViewById<ImageView>(R.id.ivBgImage)
                        .setImageDrawable(getImageDrawable(originImages[0]))
                } else {
                    view.findViewById<ImageView>(R.id.ivBgImage)
                        .setImageResource(R.drawable.watermark_generator_bg)
                }
                view.draw(canvas)
                // Blur the rendered preview
                val rs = RenderScript.create(context)
                val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                val allocationIn = Allocation.createFromBitmap(rs, bitmap)
                val allocationOut = Allocation.createTyped(rs, allocationIn.type)
                blurScript.setRadius(10.0f)
                blurScript.setInput(allocationIn)
                blurScript.forEach(allocationOut)
                allocationOut.copyTo(bitmap)
                allocationIn.destroy()
                allocationOut.destroy()
                blurScript.destroy()
                rs.destroy()

                callback?.invoke(bitmap)
            }

        }

        /**
         * Truncates toward zero, so 343dp at density 2.75 gives 943.25 and then 943.
         */
        private fun dpToPx(dp: Float): Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()

        /**
         * The decoding and file writing in generateImages run on the caller's dispatcher. Only
         * generateWatermark switches to Main.
         */
        suspend fun loadWatermarkImages(id: String, goodsExternalNo: String?): List<String> {
            this.goodsId = id
            this.goodsExternalNo = goodsExternalNo ?: ""
            return generateImages()
        }

        /**
         * Works like loadWatermarkImages but runs on GlobalScope with IO. The callback therefore
         * runs on an IO thread, and the job is tied to no lifecycle.
         */
        fun loadWatermarkImagesAsync(
            id: String,
            goodsNo: String?,
            callback: (List<String>) -> Unit
        ) {
            this.goodsId = id
            this.goodsExternalNo = goodsNo ?: ""
            GlobalScope.launch(IO) { callback(generateImages()) }
        }
    }
}

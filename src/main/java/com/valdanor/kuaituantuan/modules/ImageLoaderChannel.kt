/*
 * Lets Flutter download an image through the native Glide wrapper and get the file bytes back.
 * onMethodCall maps the requested size index to CDN sizing parameters and starts a download-only
 * load. It then hands the pending result to ImageDownloadTarget, which answers it when the load
 * finishes or fails. The injected application is the context for every load.
 */
package com.valdanor.kuaituantuan.modules

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule
import com.valdanor.pinduoduo.glide.GlideUtils
import image.target.ImageTarget
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import me.ele.lancet.base.annotations.Inject
import java.io.File

@FlutterGlobalModule("ImageChannel")
@Keep
class ImageLoaderChannel(binaryMessenger: BinaryMessenger?) : MethodChannel.MethodCallHandler {
    companion object {
        const val TAG = "ImageLoaderChannel"
    }

    // Filled in by lancet injection
    @Inject
    val application : Application? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method){
            "downloadImage"->{
                // The size argument is an index into KTTImageSize's declaration order, so 2
                // selects half screen. A missing value gives 0, and an out-of-range value such as
                // 9 falls back to original size.
                val size = (call.argument<Int>("size") ?: 0).let { s->KTTImageSize.values().getOrNull(s)?:KTTImageSize.KTTImageOriginal}
                val url = call.argument<Any?>("url")
                Log.i(TAG, "onMethodCall, downloadImage, url:$url")

                val loader = GlideUtils.with(application).load(url)
                // Original size adds no CDN parameters. Both thumbnail sizes share the
                // quarter-screen setting, and high-quality half screen shares the plain
                // half-screen one.
                if(size!=KTTImageSize.KTTImageOriginal){
                    loader.imageCDNParams(when(size){
                        KTTImageSize.KTTImageAvatarThumbnail->GlideUtils.ImageCDNParams.QUARTER_SCREEN
                        KTTImageSize.KTTImageThumbnail->GlideUtils.ImageCDNParams.QUARTER_SCREEN
                        KTTImageSize.KTTImageHalfScreen->GlideUtils.ImageCDNParams.HALF_SCREEN
                        KTTImageSize.KTTImageFullScreen->GlideUtils.ImageCDNParams.FULL_SCREEN
                        KTTImageSize.KTTImageHalfScreenHighQuality->GlideUtils.ImageCDNParams.HALF_SCREEN
                        else->GlideUtils.ImageCDNParams.FULL_SCREEN
                    })
                }
                loader.downloadOnly(ImageDownloadTarget(result, url))
            }
            else->{
                result.notImplemented()
            }
        }
    }

    /**
     * Answers the channel result from the load callbacks: with the downloaded file's whole
     * contents as a byte array, or with null when the load fails or no file is given.
     */
    class ImageDownloadTarget(private val result:MethodChannel.Result, private val url:Any?): ImageTarget<File>(){
        override fun onLoadFailedPlaceholder(drawable: Drawable?) {
            // If answering throws, the exception is caught and only the url is logged.
            try {
                result.success(null)
            }catch (e:Throwable){
                ErrorLogReporter.log(TAG, "$TAG, onLoadFailed, $url")
            }
        }

        override fun onResourceSet(file: File?) {
            result.success(file?.readBytes())
        }

    }

}

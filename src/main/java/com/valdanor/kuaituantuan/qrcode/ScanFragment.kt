/*
 * Runs a barcode and QR scanning screen that checks camera permission, then binds a CameraX
 * preview and an image-analysis use case to this fragment's lifecycle. Each analysed frame goes
 * through LumaAnalyzer into the FrameAnalyzer decoder, and every second frame is also averaged for
 * brightness. A decode result, from the camera or from a single image picked from the gallery,
 * reaches processDecodeResult, which sends the text to the ResultReceiver taken from the arguments
 * and then finishes. Brightness readings feed a timed low-light state, and checkHintState combines
 * it with the torch state to pick between the torch button and the hint text. The camera is
 * started from onViewCreated and needs mBinding, which createView sets.
 */
package com.valdanor.kuaituantuan.qrcode

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.Nullable
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.lifecycleScope
import apm.file.SensitiveApiGuard
import barcodeutil.BarcodeFormatMapper
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.permission.AndroidPermission
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.router.annotation.Route
import qrcode.ScanBinding
import decode.DecodeResult
import dialog.MessageDialog
import scan.FrameAnalyzer
import scan.OcrEngine
import scan.RectProvider
import scan.ResultCallback
import app.thread.HandlerManager
import app.ui2.DisplayAdapter
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route("scan_page")
class ScanFragment : BaseFragment() {

    /**
     * Set only when bindToLifecycle succeeds and cleared in onDestroyView; the torch click and
     * checkHintState do nothing while it is null.
     */
    private var camera: Camera? = null

    /**
     * Read from the "callback" argument; results are dropped silently when it is null because send
     * is a safe call.
     */
    private var resultCallback: ResultReceiver? = null

    private var mBinding: ScanBinding? = null

    /**
     * Uptime in milliseconds when the current dark stretch began; 0 means no stretch is being
     * timed.
     */
    private var lowLightStart: Long = 0

    /**
     * Written from updateLuma on the analysis executor's thread and read in checkHintState on the
     * main thread.
     */
    private var isLowLight: AtomicBoolean = AtomicBoolean(false)

    /**
     * check camera permission and open camera
     */
    @SuppressLint("CheckResult")
    private fun checkPermissionOrAndCamera() {
        requireContext().apply {
            val checkPermission =
                AndroidPermission.checkPermission(this, Manifest.permission.CAMERA)
            if (checkPermission) {
                Log.d(TAG, "has permission open camera")
                startCamera()
            } else {
                Log.d(TAG, "has no permission go to request")
                // The request suspends inside lifecycleScope; on denial only a toast is shown and
                // the camera stays unbound until this check runs again.
                lifecycleScope.launch {
                    val granted =
                        AndroidPermission.requestPermissionsSuspend(arrayOf(Manifest.permission.CAMERA))
                    Log.i(TAG, "on permission grant result $granted")
                    if (granted) {
                        startCamera()
                    } else {
                        ToastUtils.showToastById(R.string.scan_camera_permission_denied)
                    }
                }
            }
        }
    }

    private fun initView(binding: ScanBinding) {
        (binding.backImage.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Pushes the back button below the status bar plus 18 dp, because the status bar is
            // made transparent in onCreate.
            topMargin = DisplayAdapter.getStatusBarHeight() + DisplayAdapter.dpToPx(18f)
        }
        binding.rightText.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            scanFromGallery()
        }
        binding.backImage.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            performBackPress()
        }
        // Passing false lets each child keep its own interpolator, which the alpha child depends
        // on.
        val animationSet = AnimationSet(false)
        // Moves the scan line down 450 dp over 2200 ms and restarts from the top on every repeat.
        val animation = TranslateAnimation(
            0f,
            0f,
            0f,
            DisplayAdapter.dpToPxFloat(450f)
        )
        animation.duration = 2200
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        animationSet.addAnimation(animation)


        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 100
        alphaAnimation.repeatMode = Animation.RESTART

        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.isFillEnabled = false
        // The set's 2200 ms duration is pushed down to this child, so the fade is squeezed into
        // the first 100 ms of each sweep.
        val fadeIn = DecelerateInterpolator(2f)
        // Rescales set time into the 100 ms window, e.g. at 44 ms into a sweep it is 0.02, giving
        // 0.02 × 2200 / 100 = 0.44; from 100 ms on the input is clamped to 1, so the line stays
        // opaque.
        alphaAnimation.interpolator = Interpolator { fadeIn.getInterpolation(minOf(1f, it * 2200f / 100f)) }

        animationSet.duration = 2200
        animationSet.repeatMode = Animation.RESTART

        animationSet.addAnimation(alphaAnimation)
        binding.flashImage.animation = animationSet
        animationSet.start()

        binding.leftText.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            val camera = this.camera ?: return@setOnClickListener
            // Compares against 1, the value CameraX uses for TorchState.ON, and requests the
            // opposite state.
            val lightEnable = camera.cameraInfo.torchState.value == 1
            // The hint is re-evaluated once the toggle request completes instead of inside the
            // click itself.
            camera.cameraControl.enableTorch(!lightEnable).addListener({
                checkHintState()
            }, androidx.core.content.ContextCompat.getMainExecutor(it.context))
        }
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ScanFragmentAspect.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the stored binding is what startCamera and checkHintState
        // later read.
        val binding = ScanBinding.inflate(inflater, container, false)
        initView(binding)
        mBinding = binding
        return binding.root
    }


    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
    }


    /**
     * call back decode result
     */
    fun processDecodeResult(result: DecodeResult): Boolean {
        // Sends result code 1 with the decoded text; the finish is posted to the dispatcher
        // handler instead of being run on the calling thread, which may be the analysis thread or
        // an IO coroutine.
        resultCallback?.send(1, Bundle().apply {
            putString("key_scan_result_text", result.text)
        })
        HandlerManager.getDispatcherHandler().post {
            finish()
        }
        return false
    }

    private fun scanFromGallery() {
        // Limits the picker to one image with camera capture allowed, so the callback only looks
        // at the first path.
        val builder = ImagePickerFactory.ofFragment(this)
            .withCapture(true)
            .withMediaType(MediaType.IMAGE)
            .withMaxSelectable(1)
            .withCountable(false)
            .withGridWidth(1)
            .withGridHeight(0)
        builder.withSelectionCallback { list, _ ->
            val filePath = list.firstOrNull()
            Log.i(TAG, "scan image pick from gallery $filePath")
            if (filePath.isNullOrEmpty()) {
                return@withSelectionCallback
            }
            // Decoding a full image file runs on the IO dispatcher; only the not-found dialog
            // switches back to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                // query qrcode
                val decodeImage = OcrEngine.getInstance().decodeImage(filePath, object : RectProvider {
                    override fun getIndices(): List<Int> {
                        return BarcodeFormatMapper.ALL_BARCODE_TYPES
                    }

                    override fun getRect(): Rect? {
                        return null
                    }
                })
                Log.i(TAG, "decode image result $decodeImage")
                // Counts as not found only when text, format and ocrText are all empty; a result
                // with just ocrText is still passed on.
                if (decodeImage == null || (TextUtils.isEmpty(decodeImage.text) &&
                        TextUtils.isEmpty(decodeImage.format) &&
                        TextUtils.isEmpty(decodeImage.ocrText))
                ) {
                    launch(Dispatchers.Main) {
                        // The activity is null once the fragment is detached, and the dialog is
                        // then skipped.
                        val context = activity ?: return@launch
                        MessageDialog.create(
                            context,
                            context.getString(R.string.barcode_or_qrcode_not_found),
                            context.getString(R.string.button_ok)
                        ).show()
                    }
                    return@launch
                } else {
                    processDecodeResult(decodeImage)
                }
            }
        }
        builder.requestPermissionAndStart()
    }

    private fun startCamera() {
        val binding = mBinding ?: return
        val context = context ?: return
        // The provider future resolves asynchronously; its listener runs on the main executor
        // given below.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            var cameraProvider: ProcessCameraProvider? = null
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: ExecutionException) {
                Log.e(TAG, "get camera provider error ", e)
            } catch (e: InterruptedException) {
                Log.e(TAG, "get camera provider error ", e)
            }
            // A failed future is only logged, so nothing is bound and camera keeps its previous
            // value.
            if (cameraProvider == null) {
                return@addListener
            }
            // Analysis, luma sampling and decode callbacks all run on this shared handler thread,
            // not on the main thread.
            val executor = androidx.core.os.ExecutorCompat.create(Handlers.sharedHandler())
            val imageAnalysis = ImageAnalysis.Builder().build()
            // A fresh ScanPolicy per binding, sized by the analyzer from each frame before
            // decoding.
            imageAnalysis.setAnalyzer(executor, LumaAnalyzer(ScanPolicy(), ScanCallbackImpl(this)))
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Clears earlier bindings first so a repeated start does not try to bind the same
                // use cases twice; the lifecycle owner is the fragment itself.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(requireContext()))
    }


    /**
     * Asks the decoder for a centred square crop on portrait frames, e.g. 480×640 gives top (640 −
     * 480) / 2 = 80 and the rect (0, 80, 480, 560); unsized or landscape frames get null.
     */
    class ScanPolicy: RectProvider {

        private var lumaWidth: Int = 0
        private var lumaHeight: Int = 0
        /**
         * One Rect is reused, so every call returns the same object with updated bounds.
         */
        private val cropRect = Rect()

        fun setSize(width: Int, height: Int) {
            lumaWidth = width
            lumaHeight = height
        }

        @Nullable
        override fun getRect(): Rect? {
            if (lumaWidth <=0 || lumaHeight <=0) {
                return null
            }
            if (lumaWidth >= lumaHeight) {
                return null
            }
            val rectTop = (lumaHeight- lumaWidth) / 2
            cropRect.left = 0
            cropRect.top = rectTop
            cropRect.right = lumaWidth
            cropRect.bottom = rectTop + lumaWidth
            return cropRect
        }

        @Nullable
        override fun getIndices(): List<Int>? {
            return BarcodeFormatMapper.ALL_BARCODE_TYPES
        }

    }

    /**
     * Samples the luma on every other frame
     */
    class LumaAnalyzer(private val policy: ScanPolicy, private val listener: ScanCallback2): FrameAnalyzer(policy, listener) {

        /**
         * getAndSet returns the old value and stores its negation, so the first frame reads false
         * and skips sampling, the second reads true and samples, and so on.
         */
        private val frameToggle = AtomicBoolean(false)
        override fun analyze(image: ImageProxy) {
            // sample luma
            policy.setSize(image.width, image.height)
            if (frameToggle.getAndSet(!frameToggle.get())) {
                sampleLuma(image)
            }
            // Analyzer can then get the image
            super.analyze(image)
            // We have to close the image or subsequent call to analyze would be blocked.
            image.close()
        }

        /**
         * Averages every byte of the first plane as 0–255 brightness and reports it through the
         * listener.
         */
        private fun sampleLuma(image: ImageProxy) {
            // 一般返回的第一个平面即Y平面
            val yBuffer = image.planes[0].buffer
            val yArray = toByteArray(yBuffer)
            // Rewound again so the decoder in super.analyze reads the plane from its start.
            yBuffer.rewind()
            // Masks the signed byte, e.g. -56 becomes 200.
            val lightArray = yArray.map {
                (it.toInt() and 0xff)
            }
            val light = lightArray.average()
            listener.onLuma(light)
        }

        private fun toByteArray(buffer: ByteBuffer): ByteArray {
            buffer.rewind()
            val data = ByteArray(buffer.remaining())
            buffer[data]
            return data
        }

    }

    /**
     * Extends ResultCallback with a brightness channel so one listener serves both the decoder and
     * LumaAnalyzer.
     */
    interface ScanCallback2 : ResultCallback {
        fun onLuma(luma: Double)
    }

    class ScanCallbackImpl(private val fragment: ScanFragment) : ScanCallback2 {

        /**
         * Runs on the analysis thread; plays the effect, then passes back the value from
         * processDecodeResult.
         */
        override fun onResult(decodeResult: DecodeResult): Boolean {
            Log.i(TAG, "decode result $decodeResult")
            fragment.playResultEffect()
            return fragment.processDecodeResult(decodeResult)
        }

        override fun onLuma(luma: Double) {
            fragment.updateLuma(luma)
        }
    }

    /**
     * Plays the default notification sound and vibrates for 50 ms, using VibrationEffect on API 26
     * and later.
     */
    fun playResultEffect() {
        val context = context ?: return
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val ringtone = RingtoneManager.getRingtone(context, uri)
        ringtone.play()
        val vibrator =
            SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getContext(), Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SensitiveApiGuard.vibrateWithEffect(vibrator, VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            SensitiveApiGuard.vibrate(vibrator, 50)
        }
    }

    /**
     * Marks low light only after readings stay at or below 50 for more than 2000 ms, e.g. dark at
     * t=1000 starts the timer, t=2500 is 1500 ms and waits, and t=3100 is 2100 ms, so isLowLight
     * turns true; one bright reading resets it.
     */
    fun updateLuma(light: Double) {
        // 亮度大于50
        if (light > LOW_LIGHT_THRESHOLD) {
            lowLightStart = 0
            isLowLight.set(false)
            checkHintState()
            return
        }
        // 亮度不大于50
        if (isLowLight.get()) {
            // Once low light is set, further dark readings change nothing until a bright one
            // clears it.
            return
        }
        if (lowLightStart <= 0) {
            lowLightStart = SystemClock.uptimeMillis()
            return
        }
        if (SystemClock.uptimeMillis() - lowLightStart > CHECK_HINT_TIME_THRESHOLD) {
            isLowLight.set(true)
            checkHintState()
            lowLightStart = SystemClock.uptimeMillis()
            return
        }

    }

    /**
     * Picks one of three states on the main thread, with the torch being on taking priority over
     * low light; it does nothing while the binding or camera is missing.
     */
    private fun checkHintState() {
        lifecycleScope.launch(Dispatchers.Main) {
            val binding = mBinding?: return@launch
            val camera = this@ScanFragment.camera ?: return@launch
            val lightState = camera.cameraInfo.torchState.value == 1
            val lowLight = isLowLight.get()
            if (lightState) {
                // Torch on shows the button in its activated look and hides the hint.
                binding.leftText.isActivated = true
                binding.leftText.visibility = View.VISIBLE
                binding.hintText.visibility = View.GONE
            } else if (lowLight) {
                // Low light shows the torch button as inactive so the user can turn it on.
                binding.leftText.isActivated = false
                binding.leftText.visibility = View.VISIBLE
                binding.hintText.visibility = View.GONE
            } else {
                binding.leftText.isActivated = false
                // Enough light and torch off hide the button and show the hint instead.
                binding.leftText.visibility = View.GONE
                binding.hintText.visibility = View.VISIBLE
            }
        }
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            StatusBarUtils.setStatusBarColorAlpha(this, 0, 0)
        }
        // The ResultReceiver is read once here, before any result can be sent.
        resultCallback = arguments?.getParcelable("callback")
    }

    override fun onDestroyView() {
        // After this, checkHintState and torch clicks return early; mBinding is kept.
        camera = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Turns the torch off whenever the screen is paused.
        camera?.cameraControl?.enableTorch(false)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here rather than in onCreate because startCamera returns at once without
        // mBinding.
        checkPermissionOrAndCamera()
    }

    companion object {
        const val TAG = "Scan"

        /**
         * Milliseconds of continuous dark readings needed before low light is reported.
         */
        const val CHECK_HINT_TIME_THRESHOLD = 2000

        /**
         * Compared with the average Y value on a 0–255 scale.
         */
        const val LOW_LIGHT_THRESHOLD = 50
    }

}

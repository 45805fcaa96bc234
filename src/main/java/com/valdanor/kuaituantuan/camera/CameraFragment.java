/*
 * Hosts a CameraX screen that shows a live preview and then either saves one photo or records one
 * video into the shared media store, after which it shows the result so the user can accept it or
 * retake it. onViewCreated wires the views and asks for the camera provider. Once the provider
 * arrives, rebindCapture binds a Preview together with exactly one capture use case, picked by
 * onVideo, and mode switches and camera switches both go back through it. The int status field
 * works as a small state machine (preview, capturing, captured, recording, playing). takePic,
 * startRecord, the CameraX callbacks and the reset helpers read and write it, and the controls'
 * visibility is derived from it. An accepted result goes to the MediaSaveCallback set by the host,
 * as saveUri plus the video flag.
 */
package com.valdanor.kuaituantuan.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.common.util.concurrent.ListenableFuture;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.util.BackgroundUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.MediaUriUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;
import app.info.KttAppInfo;
import androidx.core.content.ContextCompat;
import app.thread.HandlerManager;
import apm.file.SensitiveApiGuard;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * CameraX 用法<br/>
 * 1、启动预览<br/>
 * 2、创建拍照或录像用例<br/>
 * 3、创建用例组<br/>
 * 4、运行用例组并进行结束时的清理<br/>
 * 5、拍摄照片。触发动作会将拍摄的照片保存到本地文件
 */
public class CameraFragment extends Fragment implements View.OnClickListener, ImageCapture.OnImageSavedCallback {

    /**
     * Values for status; takePic only proceeds from STATUS_PREVIEW, and STATUS_CAPTURING covers
     * the time between the takePicture call and its callback.
     */
    public static final int STATUS_PREVIEW = 0; // 预览
    public static final int STATUS_RECORDING = 1; // 录制中
    public static final int STATUS_PLAYING = 2; // 播放中
    public static final int STATUS_CAPTURED = 3; // 已截图
    public static final int STATUS_CAPTURING = 4; // 截图中
    private static final String TAG = "CameraFragment";
    /**
     * Recording limit in seconds, compared against currentPos, which timeRunnable advances once
     * per tick.
     */
    private static final int maxDuration = 60;
    /**
     * Ticks on the dispatcher handler every 1000 ms and reposts itself while currentPos is below
     * maxDuration. Trace: the 60th run moves currentPos from 59 to 60, shows 01:00 and reposts
     * once more; the 61st run finds 60 and calls stopRecord, which also removes any pending post.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            if (currentPos < maxDuration) {
                currentPos++;
                refreshDuration(currentPos);
                HandlerManager.getDispatcherHandler().postDelayed(timeRunnable, 1000);
            } else {
                stopRecord();
            }
        }
    };
    /**
     * Receiver of the accepted result; while it is null, tapping ivOk does nothing.
     */
    private MediaSaveCallback onOkClickListener;
    private PreviewView cameraPreview;
    private ImageView ivClose;
    private ImageView ivSwitcher;
    private ImageView ivCapture;
    private ImageView ivOk;
    private ImageView ivRestart;
    private ImageView ivPhoto;
    private VideoView videoPlayer;
    // 当前时长刷新
    private TextView tvCurrentDuration;
    private TextView tvUseCapture;
    private TextView tvUseVideo;
    private View vTop;
    private View vBottom;
    private View vBgBottom;
    // 是否在录像模式
    private boolean onVideo = false;
    // 强制启动拍照模式
    private boolean onlyImageMode = false;
    // 强制启动录像模式
    private boolean onlyVideoMode = false;
    /**
     * Main-thread executor from onCreate; the provider listener, recording events and image-save
     * callbacks are all delivered on it.
     */
    private Executor mainExecutor;
    // 相机实例
    private ProcessCameraProvider processCameraProvider;
    // 获取照片 use case
    private ImageCapture imageCapture;
    // 当前使用的摄像头
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    // 视频录制 use case
    private VideoCapture<Recorder> videoCapture;
    // 用于管控录制生命周期的对象
    private Recording recording;
    // 保存本地文件的路径
    private Uri saveUri;
    // 当前相机状态： 预览/录制中/预览视频中/拍照预览中/拍摄照片中 等
    private int status;
    /**
     * Elapsed recording seconds: startRecord resets it to 0 and timeRunnable increments it.
     */
    private int currentPos;
    // 视频播放位置，-1 表示尚未开始渲染
    private int lastVideoPosition = -1;

    /**
     * 获取支持的最高质量
     *
     * @param cameraSelector current cameraSelector
     * @param cameraProvider current cameraProvider
     * @return qualityType, may be {@link Quality#LOWEST}
     */
    private Quality getBestQuality(CameraSelector cameraSelector, ProcessCameraProvider cameraProvider) {
        // Binds the selector to the view lifecycle owner only to read its supported qualities. Any
        // Throwable falls back to Quality.HD. That includes getViewLifecycleOwner throwing when no
        // view exists, and a failed bind.
        try {
            // HD is returned unchanged when the provider reports no camera for the selector.
            Quality qualityType = Quality.HD;
            if (cameraProvider.hasCamera(cameraSelector)) {
                // This bind is only a probe for supported qualities; rebindCapture calls this
                // before its own unbindAll, which then drops the probe binding.
                List<Quality> supportedQualities = QualitySelector.getSupportedQualities(
                        cameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector).getCameraInfo());
                qualityType = getHighestQuality(supportedQualities);
                Log.i(TAG, "getBestQuality, getSupportedQualities:%s, getHighestQuality:%s", supportedQualities, qualityType);
            }
            return qualityType;
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getBestQuality", e);
        }
        return Quality.HD;
    }

    /**
     * 根据拍摄模式生成拍摄文件名
     *
     * @return file name
     */
    private String getFileName() {
        // Only the extension follows onVideo, so the name must be taken after the mode is set; the
        // millisecond prefix keeps successive shots apart.
        return onVideo ? System.currentTimeMillis() + "_ktt.mp4" : System.currentTimeMillis() + "_ktt.jpg";
    }

    /**
     * 相机视频录制质量选择策略
     *
     * @param qualityList support qualityList
     * @return quality chosen by priority order, if nothing hit, return {@link Quality#LOWEST}
     */
    private Quality getHighestQuality(List<Quality> qualityList) {
        // The first candidate contained in the list wins, checked in the order d, c, b, a. An
        // empty list or no match returns Quality.LOWEST.
        Quality qualityType = Quality.UHD;
        if (qualityList.contains(qualityType)) {
            return qualityType;
        }
        qualityType = Quality.FHD;
        if (qualityList.contains(qualityType)) {
            return qualityType;
        }
        qualityType = Quality.HD;
        if (qualityList.contains(qualityType)) {
            return qualityType;
        }
        qualityType = Quality.SD;
        if (qualityList.contains(qualityType)) {
            return qualityType;
        }
        return Quality.LOWEST;
    }

    /**
     * Sets up looping playback of a finished recording. lastVideoPosition stays -1 until the first
     * frame renders, and it gates a one-time swap from the camera preview to the player.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initVideoPlayer() {
        videoPlayer.setOnPreparedListener(mediaPlayer -> {
            PLog.i(TAG, "onPrepared, lastVideoPosition: %d", lastVideoPosition);
            videoPlayer.start();
            // After the first render lastVideoPosition is 0, so a later prepare seeks back to the
            // start; before that, no seek is made.
            if (lastVideoPosition != -1) {
                videoPlayer.seekTo(lastVideoPosition);
            }
        });
        videoPlayer.setOnCompletionListener(mediaPlayer -> {
            PLog.i(TAG, "onCompletion");
            // Loops the clip by rewinding to 0 and starting again on each completion.
            videoPlayer.seekTo(0);
            videoPlayer.start();
        });

        videoPlayer.setOnInfoListener((mediaPlayer, what, extra) -> {
            PLog.i(TAG, "onInfo what:" + what);
            // Passes only for the first rendered frame while in STATUS_PLAYING. Setting
            // lastVideoPosition to 0 makes later info events skip this branch, and
            // restartToPreview sets it back to -1 for the next recording.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && lastVideoPosition == -1 && status == STATUS_PLAYING) {
                lastVideoPosition = 0;
                PLog.i(TAG, "onInfo rendering start");
                if (videoPlayer.getVisibility() != View.VISIBLE) {
                    videoPlayer.setVisibility(View.VISIBLE);
                }
                // The preview is hidden 300 ms later, and only if status is still STATUS_PLAYING,
                // so a restart during that delay keeps the preview visible.
                UiHandler.runDelayed(() -> {
                    if (status == STATUS_PLAYING) {
                        cameraPreview.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
            // false leaves the info event unconsumed.
            return false;
        });
    }

    /**
     * 视图布局初始化
     *
     * @param root root view
     */
    private void initView(View root) {
        cameraPreview = root.findViewById(DimenIds.cameraPreview);

        ivClose = root.findViewById(DimenIds.ivClose);
        ivClose.setOnClickListener(this);

        ivSwitcher = root.findViewById(DimenIds.ivSwitcher);
        ivSwitcher.setOnClickListener(this);

        ivCapture = root.findViewById(DimenIds.ivCapture);
        ivCapture.setOnClickListener(this);

        ivPhoto = root.findViewById(DimenIds.ivPhoto);

        ivOk = root.findViewById(DimenIds.ivOk);
        ivOk.setOnClickListener(this);

        ivRestart = root.findViewById(DimenIds.ivRestart);
        ivRestart.setOnClickListener(this);

        tvUseCapture = root.findViewById(DimenIds.tvUseCapture);
        tvUseCapture.setOnClickListener(this);

        tvUseVideo = root.findViewById(DimenIds.tvUseVideo);
        tvUseVideo.setOnClickListener(this);

        videoPlayer = root.findViewById(DimenIds.videoPlayer);

        tvCurrentDuration = root.findViewById(DimenIds.tvCurrentDuration);
        vTop = root.findViewById(DimenIds.vTop);
        vBottom = root.findViewById(DimenIds.vBottom);
        vBgBottom = root.findViewById(DimenIds.vBgBottom);

        // Views must already be looked up here, because switchCaptureOrVideo writes to the labels,
        // duration text and background views. Its rebindCapture returns early at this point, since
        // processCameraProvider stays null until startCamera's listener runs.
        switchCaptureOrVideo(onlyVideoMode);
        initVideoPlayer();
        resetPreCaptureIconStatus();
    }

    /**
     * Any finalize error shows a toast and closes the host activity instead of going back to
     * preview.
     */
    private void onRecordError(int code) {
        PLog.w(TAG, "onRecordError, code:" + code);

        ToastUtils.showToastById(CameraStringIds.recordFailed);
        finish();
    }

    private void onRecorded(VideoRecordEvent.Finalize recordEvent) {
        // Finalize can arrive after the fragment has been detached; returning then avoids touching
        // views.
        if (recordEvent == null || !isAdded()) {
            return;
        }
        PLog.i(TAG, "go to play video");
        status = STATUS_PLAYING;
        if (videoPlayer.getVisibility() != View.VISIBLE) {
            PLog.i(TAG, "set videoPlayer visible");
            videoPlayer.setVisibility(View.VISIBLE);
        }
        // 视频录制已结束，使用录制文件播放
        saveUri = recordEvent.getOutputResults().getOutputUri();
        // Setting the URI makes the player prepare, and the prepared listener in initVideoPlayer
        // then starts playback.
        videoPlayer.setVideoURI(saveUri);
        // status is already STATUS_PLAYING, so this shows ok and restart with their slide-in and
        // hides the capture and mode controls.
        resetBtnStatus();
    }

    /**
     * Rebuilds the pipeline for the current onVideo and cameraSelector; it returns without binding
     * until startCamera has stored the provider.
     */
    private void rebindCapture() {
        if (processCameraProvider == null) {
            return;
        }
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // The preview rotation is taken from the display rotation at bind time.
        Preview.Builder useCaseBuilder = new Preview.Builder().setTargetRotation(rotation);
        // 保证不共存
        imageCapture = null;
        videoCapture = null;
        UseCase useCase;
        if (onVideo) {
            // In video mode the preview aspect follows the chosen quality: FHD, UHD or HD give
            // 16:9, while SD or the LOWEST fallback give 4:3.
            Quality quality = getBestQuality(cameraSelector, processCameraProvider);
            videoCapture = VideoCapture.withOutput(new Recorder.Builder().setQualitySelector(QualitySelector.from(quality)).build());
            useCaseBuilder.setTargetAspectRatio(getAspectRatio(quality));
            useCase = videoCapture;
        } else {
            // Photo mode captures at maximum quality with the same rotation as the preview.
            useCase = imageCapture = new ImageCapture.Builder()
                    .setTargetRotation(rotation)
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .build();
        }
        Preview useCaseGroup = useCaseBuilder.build();
        useCaseGroup.setSurfaceProvider(cameraPreview.getSurfaceProvider());
        try {
            // unbindAll drops any earlier binding before the preview and capture pair is bound to
            // this fragment's lifecycle; if that bind throws, the failure is only logged and
            // nothing stays bound.
            processCameraProvider.unbindAll();
            processCameraProvider.bindToLifecycle(this, cameraSelector, useCaseGroup, useCase);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "rebindCapture", e);
        }
    }

    @SuppressLint("DefaultLocale")
    private void refreshDuration(int duration) {
        // Splits seconds into mm:ss, e.g. 75 gives 1 and 15, shown as 01:15.
        int minutes = duration / 60;
        int second = duration % 60;
        tvCurrentDuration.setText(String.format("%02d:%02d", minutes, second));
    }

    /**
     * All three helpers read status, so callers set status before calling this.
     */
    private void resetBtnStatus() {
        setTimeTextViewBg();
        resetOkRestartStatus();
        resetPreCaptureIconStatus();
    }

    private void resetOkRestartStatus() {
        if (status == STATUS_CAPTURED || status == STATUS_PLAYING) {
            ivOk.setVisibility(View.VISIBLE);
            ivRestart.setVisibility(View.VISIBLE);
            // Each button starts shifted so that it sits at the horizontal screen centre, then
            // slides back over 200 ms. Example: on a 1080 px screen, a 120 px button laid out at
            // left 100 starts (1080-120)/2-100 = 380 px to the right.
            Animation restartAnimation = new TranslateAnimation((ScreenUtils.getDisplayWidth() - ivRestart.getWidth()) / 2f - ivRestart.getLeft(), 0, 0, 0);
            Animation okAnimation = new TranslateAnimation((ScreenUtils.getDisplayWidth() - ivOk.getWidth()) / 2f - ivOk.getLeft(), 0, 0, 0);
            restartAnimation.setDuration(200);
            okAnimation.setDuration(200);
            ivRestart.startAnimation(restartAnimation);
            ivOk.startAnimation(okAnimation);
        } else {
            // In any other status both buttons stay invisible but keep their layout space.
            ivOk.setVisibility(View.INVISIBLE);
            ivRestart.setVisibility(View.INVISIBLE);
        }
    }

    private void resetPreCaptureIconStatus() {
        // The close, switch and mode controls show only in preview; ivClose is GONE otherwise,
        // while the rest stay INVISIBLE.
        if (status == STATUS_PREVIEW) {
            ivClose.setVisibility(View.VISIBLE);
            ivSwitcher.setVisibility(View.VISIBLE);
            tvUseVideo.setVisibility(View.VISIBLE);
            tvUseCapture.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
            ivSwitcher.setVisibility(View.INVISIBLE);
            tvUseVideo.setVisibility(View.INVISIBLE);
            tvUseCapture.setVisibility(View.INVISIBLE);
        }
        if (status == STATUS_RECORDING) {
            ivCapture.setImageResource(CameraDrawableIds.recordStopIcon);
        } else {
            ivCapture.setImageResource(CameraDrawableIds.captureIcon);
        }
        // The capture button is hidden while a result is shown, and ok and restart take its place.
        if (status == STATUS_PLAYING || status == STATUS_CAPTURED) {
            ivCapture.setVisibility(View.INVISIBLE);
        } else {
            ivCapture.setVisibility(View.VISIBLE);
        }
        // 强制启动单一模式后，隐藏拍照/录像切换
        if (onlyImageMode || onlyVideoMode) {
            tvUseVideo.setVisibility(View.GONE);
            tvUseCapture.setVisibility(View.GONE);
        }
    }

    private void restartToPreview() {
        // Back to -1 so the next recording triggers the first-render swap in initVideoPlayer
        // again. The camera binding and saveUri are left as they are.
        lastVideoPosition = -1;
        status = STATUS_PREVIEW;
        ivCapture.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.INVISIBLE);
        videoPlayer.setVideoURI(null);
        tvCurrentDuration.setText("00:00");
    }

    private void setTimeTextViewBg() {
        // A rounded coloured background is used only while recording; any other status sets colour
        // 0 and radius 0.
        if (status == STATUS_RECORDING) {
            BackgroundUtils.setRoundedBackground(tvCurrentDuration, Color.parseColor("#FC3D30"), 0, ScreenUtils.dip2px(4.0f));
        } else {
            BackgroundUtils.setRoundedBackground(tvCurrentDuration, 0, 0, 0f);
        }
    }

    private void startCamera() {
        // The provider arrives asynchronously; the listener runs on mainExecutor, so it can touch
        // views before making the first real bind.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(() -> {
            try {
                // The future has completed by the time the listener runs, so get() returns at once
                // or throws the failure.
                processCameraProvider = cameraProviderFuture.get();
                // The switcher stays usable only when the provider reports a camera for
                // CameraSelector.DEFAULT_FRONT_CAMERA.
                if (processCameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                    ivSwitcher.setOnClickListener(this);
                } else {
                    ivSwitcher.setVisibility(View.INVISIBLE);
                }
                // Attach use cases to the camera with the same lifecycle owner
                rebindCapture();
            } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
                // On failure it only logs and shows a toast; the fragment stays open.
                e.printStackTrace();
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(CameraStringIds.cameraInitFailed));
            }
        }, mainExecutor);
    }

    private void startRecord() {
        getContext().getSharedPreferences("name", Context.MODE_PRIVATE).edit().apply();
        Context context = requireContext();

        PLog.i(TAG, "start record, path: %s", saveUri);
        // Non-null only when onVideo was true at the last successful rebindCapture; otherwise the
        // tap does nothing.
        if (videoCapture != null) {
            // Status changes first so the capture button shows the stop icon and the mode controls
            // hide before recording begins.
            status = STATUS_RECORDING;
            resetBtnStatus();
            setTimeTextViewBg();
            currentPos = 0;

            try {
                String fn = getFileName();
                ContentValues contentValues = new ContentValues();
                // On API 29 and later, the item is addressed by display name and a relative folder
                // under Movies. Older levels need an absolute path in DATA under the public
                // Pictures directory, so that folder is created first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fn);
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + KttAppInfo.getAppName());
                } else {
                    File fileDir = new File(SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            KttAppInfo.getAppName());
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    String filePath = fileDir.getPath() + File.separator + fn;
                    contentValues.put(MediaStore.MediaColumns.DATA, filePath);
                }

                MediaStoreOutputOptions outputOptions = new MediaStoreOutputOptions.Builder(context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .setContentValues(contentValues).build();
                PendingRecording pendingRecording =
                        videoCapture.getOutput().prepareRecording(requireContext(), outputOptions);
                // Audio is enabled only when RECORD_AUDIO is granted; otherwise the recording is
                // made without sound.
                if (SensitiveApiGuard.checkPermissionCompat(requireActivity(), android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    pendingRecording.withAudioEnabled();
                }
                // Only the Finalize event is handled: it fires once the recording ends, through
                // stop() or an error, and it is routed on mainExecutor to onRecordError or
                // onRecorded.
                recording = pendingRecording.start(mainExecutor, videoRecordEvent -> {
                    if (videoRecordEvent instanceof VideoRecordEvent.Finalize) {
                        VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) videoRecordEvent;
                        if (finalizeEvent.hasError()) {
                            onRecordError(finalizeEvent.getError());
                        } else {
                            onRecorded(finalizeEvent);
                        }
                    }
                });
                // The first tick comes one second after start; the displayed time comes from this
                // timer, not from the recorder's own events.
                HandlerManager.getDispatcherHandler().postDelayed(timeRunnable, 1000);
            } catch (Throwable e) {
                Log.printErrorStackTrace(TAG, "takePic", e);
            }
        }
    }

    private void stopRecord() {
        PLog.i(TAG, "stop record");
        // With no active recording this only removes the timer. Otherwise stop() leads to the
        // Finalize event, and clearing recording makes the next capture tap start a new one.
        if (recording != null) {
            recording.stop();
            recording = null;
        }
        removeCallback();
    }

    private void switchCaptureOrVideo(boolean targetOnVideo) {
        // onVideo is set before rebindCapture so the bind picks the matching use case; the active
        // mode label gets the literal colour and the other gets white.
        onVideo = targetOnVideo;
        tvUseCapture.setTextColor(targetOnVideo ? Color.WHITE : Color.parseColor("#F0CF09"));
        tvUseVideo.setTextColor(targetOnVideo ? Color.parseColor("#F0CF09") : Color.WHITE);
        if (onVideo) {
            tvCurrentDuration.setVisibility(View.VISIBLE);
            tvCurrentDuration.setText("00:00");
            vTop.setVisibility(View.INVISIBLE);
            vBottom.setVisibility(View.INVISIBLE);
            vBgBottom.setVisibility(View.INVISIBLE);
            ivCapture.setImageResource(CameraDrawableIds.recordStartIcon);
        } else {
            tvCurrentDuration.setVisibility(View.GONE);
            vTop.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.VISIBLE);
            vBgBottom.setVisibility(View.VISIBLE);
            ivCapture.setImageResource(CameraDrawableIds.captureIcon);
        }
        rebindCapture();
    }

    private void takePic() {
        // One capture at a time: status leaves STATUS_CAPTURING only in onImageSaved or onError,
        // so taps in between are ignored.
        if (status != STATUS_PREVIEW) {
            PLog.i(TAG, "status is not STATUS_PREVIEW");
            return;
        }

        Context context = requireContext();
        if (imageCapture != null) {
            PLog.i(TAG, "tackPic");
            status = STATUS_CAPTURING;
            try {
                String fn = getFileName();
                ContentValues contentValues = new ContentValues();
                // The same storage layout as startRecord, but under Pictures on API 29 and later
                // as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fn);
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + KttAppInfo.getAppName());
                } else {
                    File fileDir = new File(SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), KttAppInfo.getAppName());
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    String filePath = fileDir.getPath() + File.separator + fn;
                    contentValues.put(MediaStore.MediaColumns.DATA, filePath);
                }
                ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(context.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues).build();
                // The outcome arrives on mainExecutor through this fragment's onImageSaved or
                // onError.
                imageCapture.takePicture(outputOptions, mainExecutor, this);
            } catch (Throwable e) {
                Log.printErrorStackTrace(TAG, "takePic", e);
            }
        }
    }

    /**
     * Closes the host activity; does nothing when the fragment is detached.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 处理拍照界面的返回按钮
     */
    public boolean onBackPressed() {
        // While a result is shown, back acts like the restart button and is consumed. The click
        // goes through onClick, including its rapid-click check; in other states the host handles
        // back.
        if (status == STATUS_PLAYING || status == STATUS_CAPTURED) {
            ivRestart.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == DimenIds.ignoredView) {
            // 忽略该视图的点击
        } else if (id == DimenIds.ivSwitcher) {
            // Compared by reference; the two default selectors are the only values ever assigned.
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            } else if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
            }
            rebindCapture();
        } else if (id == DimenIds.ivCapture) {
            // In video mode the same button toggles: an active recording is stopped, otherwise a
            // new one starts.
            if (onVideo) {
                if (recording != null) {
                    stopRecord();
                } else {
                    startRecord();
                }
            } else {
                takePic();
            }
        } else if (id == DimenIds.ivClose) {
            finish();
        } else if (id == DimenIds.ivRestart) {
            // 形态重置到预览
            status = STATUS_PREVIEW;
            // status is set before resetBtnStatus so ok and restart hide and the preview controls
            // return; the existing camera binding is reused.
            resetBtnStatus();
            restartToPreview();
        } else if (id == DimenIds.ivOk) {
            if (onOkClickListener != null) {
                // Below API 29 the item was written by absolute path, so its URI is resolved to a
                // file path and passed to AlbumUtils.insertMediaToAlbum before the callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String path = MediaUriUtils.INSTANCE.getPathFromUri(requireContext().getApplicationContext(), saveUri);
                    AlbumUtils.insertMediaToAlbum(getContext(), path);
                }
                // Passes the saved URI and whether it is a video; the fragment does not close
                // itself here.
                onOkClickListener.onMediaSaved(saveUri, onVideo);
            }
        } else if (id == DimenIds.tvUseCapture) {
            switchCaptureOrVideo(false);
        } else if (id == DimenIds.tvUseVideo) {
            switchCaptureOrVideo(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because startCamera, takePic and startRecord all hand it to CameraX.
        mainExecutor = ContextCompat.getMainExecutor(requireContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any recording still running and removes the timer when the fragment is destroyed.
        stopRecord();
    }

    @Override
    public void onError(@NonNull ImageCaptureException exception) {
        PLog.w(TAG, "take pic error");
        // Returns to preview so the user can try again; no message is shown.
        status = STATUS_PREVIEW;
    }

    @Override
    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
        // Status changes at once, while the view work is posted to the UI handler.
        status = STATUS_CAPTURED;
        UiHandler.run(() -> {
            ivPhoto.setVisibility(View.VISIBLE);
            // This URI is what ivOk later passes to the callback.
            saveUri = outputFileResults.getSavedUri();
            // Loads the saved URI with the disk and memory caches off, so each capture is read
            // fresh.
            GlideUtils.with(this)
                    .load(saveUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .memoryCache(false)
                    .build()
                    .listener(new GlideUtils.Listener() {
                        @Override
                        public boolean onException(@Nullable Exception exception, @Nullable Object model, @Nullable Target target, boolean isFirstResource) {
                            // A load failure only logs. resetAfterLoad never runs, so ok and
                            // restart stay hidden, but back still works because status is
                            // STATUS_CAPTURED.
                            PLog.w(TAG, "load capture image fail");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@Nullable Object resource, @Nullable Object model, @Nullable Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // 延迟重置按钮状态并隐藏预览
                            UiHandler.runDelayed(this::resetAfterLoad, 200);
                            return false;
                        }

                        // Runs 200 ms after the image is ready; status is already STATUS_CAPTURED,
                        // so ok and restart appear and the capture controls hide.
                        private void resetAfterLoad() {
                            resetBtnStatus();
                            // 照片加载完成后才将Preview隐藏掉
                            cameraPreview.setVisibility(View.INVISIBLE);
                        }
                    })
                    .into(ivPhoto);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first so the provider listener finds ivSwitcher and cameraPreview set
        // up.
        initView(view);
        startCamera();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CameraLayoutIds.layoutRes, container, false);
    }

    private int getAspectRatio(Quality shouldQuality) {
        // c, d and b get 16:9. Anything else, including the Quality.LOWEST fallback, gets 4:3.
        if (shouldQuality == Quality.FHD
                || shouldQuality == Quality.UHD
                || shouldQuality == Quality.HD) {
            return AspectRatio.RATIO_16_9;
        } else {
            return AspectRatio.RATIO_4_3;
        }
    }

    private void removeCallback() {
        // Removes only the pending timeRunnable posts from the shared dispatcher handler.
        HandlerManager.getDispatcherHandler().removeCallbacks(timeRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Without a listener, tapping ok has no effect.
     */
    public void setOnOkClickListener(MediaSaveCallback onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Read by resetPreCaptureIconStatus to hide both mode labels; it does not switch the mode
     * itself.
     */
    public void setOnlyImageMode(boolean onlyImageMode) {
        this.onlyImageMode = onlyImageMode;
    }

    /**
     * Read by initView to start in video mode, so it must be set before the view is created; it
     * also hides both mode labels.
     */
    public void setOnlyVideoMode(boolean onlyVideoMode) {
        this.onlyVideoMode = onlyVideoMode;
    }

}

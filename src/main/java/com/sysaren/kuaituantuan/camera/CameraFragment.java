/*
 * Runs a camera screen that takes one photo or records one video of up to 60 seconds, shows the
 * result and hands the saved path to an OnOkClickListener. The int status field drives the screen.
 * Clicks move it from preview to capturing or recording. The capture and record callbacks move it
 * to captured or playing. The reset methods redraw the controls from it. Lifecycle work is split:
 * onViewCreated builds the views and then the camera pipeline, onStart opens the camera, onResume
 * starts preview and onStop stops it. Files go under the public Pictures directory and are deleted
 * when the user restarts instead of confirming.
 */
package com.sysaren.kuaituantuan.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.background.BackgroundUtils;
import com.valdanor.kuaituantuan.common.storage.StorageDirs;
import com.valdanor.pdd_av_foundation.androidcamera.config.CameraConfig;
import com.valdanor.pdd_av_foundation.androidcamera.config.CaptureConfig;
import com.valdanor.pdd_av_foundation.androidcamera.config.PaphosConfig;
import com.valdanor.pdd_av_foundation.androidcamera.config.RecordConfig;
import com.valdanor.pdd_av_foundation.androidcamera.sdk.AudioRecordMode;
import com.valdanor.pinduoduo.basekit.thread.infra.MainHandler;
import com.valdanor.pinduoduo.basiccomponent.safe_so_loader.util.FileUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;

import lib.base.camera.core.CaptureManager;
import lib.base.camera.core.Paphos;
import lib.base.camera.core.RecordManager;
import lib.base.camera.core.XCamera;
import lib.base.camera.core.callback.CameraOpenCallback;
import lib.base.camera.core.callback.CameraSwitchCallback;
import lib.base.camera.core.render.SurfaceRenderView;
import lib.base.util.click.ClickUtils;
import lib.base.util.ui.screen.ScreenUtils;
import lib.view.core.common.anim.listener.SimpleAnimationListener;

import java.io.File;

public class CameraFragment extends Fragment implements View.OnClickListener,
        CaptureManager.Callback, RecordManager.Callback {
    private static final String TAG = "CameraFragment";

    /**
     * Values for status. Preview is the only state from which takePic proceeds. Playing and
     * captured are the states in which OK and restart show and back returns to preview.
     */
    public static final int STATUS_PREVIEW = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_CAPTURED = 3;
    public static final int STATUS_CAPTURING = 4;

    private ViewGroup clRoot;
    Paphos paphos;
    private CaptureManager captureManager;
    private RecordManager recordManager;
    private XCamera mXCamera;
    private ImageView ivClose;
    private ImageView ivSwitcher;
    private ImageView ivCapture;
    private ImageView ivPhoto;
    private ImageView ivOk;
    private ImageView ivRestart;
    private TextView tvUseCapture;
    private TextView tvUseVideo;
    private TextView tvCurrentDuration;
    private View vTop;
    private View vBottom;
    private View vBgBottom;

    SurfaceRenderView surfaceRenderView;
    private VideoView videoPlayer;
    /**
     * True in video mode. It picks the capture button's action in onClick, the file extension in
     * getSavePath and the video flag given to the listener.
     */
    private boolean onVideo = false;
    private boolean onlyImageMode = false;
    private boolean onlyVideoMode = false;

    private int status;
    // 拍照或录制文件的保存地址
    private String savePath;

    /**
     * Measured in seconds. timeRunnable counts currentPos up to this value and then stops the
     * recording.
     */
    private int maxDuration = 60; // 最长60秒
    private int currentPos;

    private OnOkClickListener onOkClickListener;
    /**
     * Set in onOpened and onResume and cleared in onStop. takePic and startRecord return without
     * doing anything while it is false.
     */
    private boolean hasCameraOpen;

    /**
     * Builds a new path on each call from the current time in milliseconds, so each shot gets its
     * own file. A time of T gives ".../T.mp4" in video mode or ".../T.png" otherwise. The file
     * sits in an app-named folder under the public Pictures directory, which is created if absent.
     */
    private String getSavePath() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                StorageDirs.getAppDirName());
        if (!file.exists()) {
            file.mkdirs();
        }

        String path;
        if (onVideo) {
            path = file.getPath() + File.separator + System.currentTimeMillis() + ".mp4";
        } else {
            path = file.getPath() + File.separator + System.currentTimeMillis() + ".png";
        }
        return path;
    }

    /**
     * Creates the camera, attaches it to a Paphos pipeline and takes the capture manager, record
     * manager and render view from that pipeline. The click, lifecycle and callback methods use
     * these fields and expect this method to have run.
     */
    private void initCamera() {
        CameraConfig.Builder config = CameraConfig.builder();
        config.setCameraType(0);
        config.setCameraFacing(0);
        CameraConfig mXCameraConfig = config.build();
        mXCamera = XCamera.create(getContext(), mXCameraConfig);
        PaphosConfig.Builder builder = PaphosConfig.builder();
        builder.setEnabled(false);
        PaphosConfig paphosConfig = builder.build();
        paphos = Paphos.create(getContext(), paphosConfig);
        paphos.setScene("maimai_photo");
        paphos.setCamera(mXCamera);

        captureManager = paphos.getCaptureManager();
        recordManager = paphos.getRecordManager();
        surfaceRenderView = (SurfaceRenderView) paphos.getRenderView();

        // A view can have only one parent, and addView throws if the render view is still attached
        // elsewhere, so it is detached first.
        if (surfaceRenderView != null && surfaceRenderView.getParent() != null) {
            ((ViewGroup) surfaceRenderView.getParent()).removeView(surfaceRenderView);
        }

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 延迟300ms添加预览界面
        MainHandler.getInstance().postDelayed(() -> clRoot.addView(surfaceRenderView, 0, lp), 300);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initVideoPlayer() {
        // A lastVideoPosition of -1 means the first frame has not rendered yet, so no seek is done
        // on the first prepare.
        videoPlayer.setOnPreparedListener(mp -> {
            PLog.i(TAG, "onPrepared, lastVideoPosition: %d", lastVideoPosition);
            videoPlayer.start();
            if (lastVideoPosition != -1) {
                videoPlayer.seekTo(lastVideoPosition);
            }
        });

        // Restarting from 0 on completion loops the recorded clip until the user confirms or
        // restarts.
        videoPlayer.setOnCompletionListener(mp -> {
            PLog.i(TAG, "onCompletion");
            videoPlayer.seekTo(0);
            videoPlayer.start();
        });

        // Acts only on the first rendering-start event while playing. Setting lastVideoPosition to
        // 0 keeps later events from running this block again for the same clip.
        videoPlayer.setOnInfoListener((mp, what, extra) -> {
            PLog.i(TAG, "onInfo what:" + what);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                    && lastVideoPosition == -1
                    && status == STATUS_PLAYING) {
                lastVideoPosition = 0;
                PLog.i(TAG, "onInfo rendering start");
                if (videoPlayer.getVisibility() != View.VISIBLE) {
                    videoPlayer.setVisibility(View.VISIBLE);
                }
                // 视频开始播放300ms之后暂停预览界面
                MainHandler.getInstance().postDelayed(() -> {
                    // Checked again because the user may press restart within the 300 ms, and in
                    // that case preview must keep running.
                    if (status == STATUS_PLAYING) {
                        paphos.pausePreview();
                        surfaceRenderView.setVisibility(View.INVISIBLE);
                    }
                }, 300);
                resetBtnStatus();
            }
            // Returning false reports the info event as not handled.
            return false;
        });
    }

    /**
     * Must run after the mode setters, because it reads onlyVideoMode to pick the starting mode
     * and resetPreCaptureIconStatus hides the mode toggles when either flag is set. ivPhoto and
     * the video player get no click listener.
     */
    private void initView(View rootView) {
        clRoot = rootView.findViewById(R.id.cl_content_root);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivSwitcher = rootView.findViewById(R.id.iv_switch);
        ivSwitcher.setOnClickListener(this);
        ivCapture = rootView.findViewById(R.id.iv_capture);
        ivCapture.setOnClickListener(this);
        ivPhoto = rootView.findViewById(R.id.iv_photo);
        ivOk = rootView.findViewById(R.id.iv_ok);
        ivOk.setOnClickListener(this);
        ivRestart = rootView.findViewById(R.id.iv_restart);
        ivRestart.setOnClickListener(this);
        tvUseCapture = rootView.findViewById(R.id.tv_use_capture);
        tvUseCapture.setOnClickListener(this);
        tvUseVideo = rootView.findViewById(R.id.tv_use_video);
        tvUseVideo.setOnClickListener(this);
        videoPlayer = rootView.findViewById(R.id.vp_player);
        tvCurrentDuration = rootView.findViewById(R.id.tv_current_duration);
        vTop = rootView.findViewById(R.id.top);
        vBottom = rootView.findViewById(R.id.bottom);
        vBgBottom = rootView.findViewById(R.id.bg_bottom);
        if (onlyVideoMode) {
            switchCaptureOrVideo(true);
        } else {
            switchCaptureOrVideo(false);
        }
        initVideoPlayer();
        resetPreCaptureIconStatus();
    }

    @SuppressLint("DefaultLocale")
    private void refreshDuration(int currentPos) {
        int minute = currentPos / 60;
        int second = currentPos % 60;
        String timeStr = String.format("%02d:%02d", minute, second);
        tvCurrentDuration.setText(timeStr);
    }

    private void removeCallback() {
        MainHandler.getInstance().removeCallbacks(timeRunnable);
    }

    /**
     * 重置控件
     */
    final void resetBtnStatus() {
        // Redraws the timer background, the OK and restart pair, and the pre-capture controls from
        // status, so status must be updated before this is called.
        setTimeTextViewBg();
        resetOkRestartStatus();
        resetPreCaptureIconStatus();
    }

    private void resetOkRestartStatus() {
        // Each button slides in over 200 ms from a start offset to its laid-out position. Example:
        // a 1080 px screen, a 120 px wide button and a left of 100 give a start offset of (1080 -
        // 120) / 2 - 100 = 380 px.
        if (status == STATUS_CAPTURED || status == STATUS_PLAYING) {
            ivOk.setVisibility(View.VISIBLE);
            ivRestart.setVisibility(View.VISIBLE);
            TranslateAnimation ta1 = new TranslateAnimation(
                    ((ScreenUtils.getScreenWidth(getContext()) - ivRestart.getWidth()) / 2.0f) - ivRestart.getLeft(), 0,
                    0, 0);
            TranslateAnimation ta2 = new TranslateAnimation(
                    ((ScreenUtils.getScreenWidth(getContext()) - ivOk.getWidth()) / 2.0f) - ivOk.getLeft(), 0, 0, 0);

            ta1.setDuration(200);
            ta2.setDuration(200);
            ta1.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            ivRestart.startAnimation(ta1);
            ivOk.startAnimation(ta2);
        } else {
            ivOk.setVisibility(View.INVISIBLE);
            ivRestart.setVisibility(View.INVISIBLE);
        }
    }

    private void resetPreCaptureIconStatus() {
        // Close, camera switch and the mode toggles appear only in preview. The capture button
        // shows the recording image while recording and is hidden once a photo or clip is shown.
        // The last check removes the toggles from the layout in single-mode sessions, whatever the
        // status.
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
            ivCapture.setImageResource(R.drawable.ic_recording);
        } else {
            ivCapture.setImageResource(R.drawable.ic_capture);
        }

        if (status == STATUS_PLAYING || status == STATUS_CAPTURED) {
            ivCapture.setVisibility(View.INVISIBLE);
        } else {
            ivCapture.setVisibility(View.VISIBLE);
        }

        if (onlyImageMode || onlyVideoMode) {
            tvUseVideo.setVisibility(View.GONE);
            tvUseCapture.setVisibility(View.GONE);
        }
    }

    /**
     * Stays -1 until the first frame of a played clip renders, then becomes 0. restartToPreview
     * sets it back to -1 so the next clip runs the first-render logic again.
     */
    private int lastVideoPosition = -1;

    /**
     * 重新开始预览
     */
    private void restartToPreview() {
        videoPlayer.stopPlayback();
        videoPlayer.setVisibility(View.INVISIBLE);
        // The unconfirmed photo or clip file is deleted here, so this path must not be reached
        // once the user has confirmed. OK closes the screen instead.
        if (FileUtils.exists(savePath)) {
            new File(savePath).delete();
        }
        lastVideoPosition = -1;
        status = STATUS_PREVIEW;
        ivCapture.setVisibility(View.VISIBLE);
        surfaceRenderView.setVisibility(View.VISIBLE);
        paphos.startPreview();
        ivPhoto.setVisibility(View.INVISIBLE);
    }

    private void setTimeTextViewBg() {
        // The coloured background marks an active recording and is cleared in every other status.
        if (status == STATUS_RECORDING) {
            BackgroundUtils.setBackground(tvCurrentDuration, Color.parseColor("#FC3D30"), 0, ScreenUtils.dp2px(4f));
        } else {
            BackgroundUtils.setBackground(tvCurrentDuration, 0, 0, 0f);
        }
    }

    private void startRecord() {
        final SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences("name",
                        Context.MODE_PRIVATE);
        sharedPreferences.edit().apply();

        // savePath is replaced before the guard, so it changes even when the camera is not open
        // and nothing is recorded.
        savePath = getSavePath();
        PLog.i(TAG, "start record, path: %s", savePath);
        if (TextUtils.isEmpty(savePath) || !hasCameraOpen) {
            return;
        }

        // Status changes before resetBtnStatus so the capture button shows the recording image and
        // the other controls hide.
        status = STATUS_RECORDING;
        RecordConfig mRecordVideoConfig = RecordConfig
                .builder().build();
        resetBtnStatus();
        setTimeTextViewBg();
        // 开始计时
        currentPos = 0;

        // This fragment is the callback, so the outcome arrives in onRecorded or onRecordError.
        // The first timer tick comes one second later.
        recordManager.startRecord(AudioRecordMode.SYSTEM_RECORD_MODE, mRecordVideoConfig, savePath, this);
        MainHandler.getInstance().postDelayed(timeRunnable, 1000);
    }

    /**
     * Ticks once per second while recording. currentPos reaches 60 on the sixtieth tick. The next
     * tick, about 61 seconds in, finds it no longer below maxDuration and stops the recording
     * instead of rescheduling.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPos < maxDuration) {
                currentPos++;
                refreshDuration(currentPos);
                MainHandler.getInstance().postDelayed(this, 1000);
            } else {
                stopRecord();
            }
        }
    };

    private void stopRecord() {
        PLog.i(TAG, "stop record");
        recordManager.stopRecord();
        // Removing the pending tick keeps the timer from running after a manual stop. The recorded
        // clip is handled later in onRecorded.
        removeCallback();
    }

    /**
     * Switches only the mode and its controls and leaves status untouched. Callers reach it
     * through the toggles, which are visible only in preview.
     */
    private void switchCaptureOrVideo(boolean onVideo) {
        this.onVideo = onVideo;
        tvUseCapture.setTextColor(onVideo ? Color.WHITE : Color.parseColor("#F0CF09"));
        tvUseVideo.setTextColor(onVideo ? Color.parseColor("#F0CF09") : Color.WHITE);

        if (onVideo) {
            tvCurrentDuration.setVisibility(View.VISIBLE);
            tvCurrentDuration.setText("00:00");
            vTop.setVisibility(View.INVISIBLE);
            vBottom.setVisibility(View.INVISIBLE);
            vBgBottom.setVisibility(View.INVISIBLE);
            ivCapture.setImageResource(R.drawable.ic_record);
        } else {
            tvCurrentDuration.setVisibility(View.GONE);
            vTop.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.VISIBLE);
            vBgBottom.setVisibility(View.VISIBLE);
            ivCapture.setImageResource(R.drawable.ic_capture);
        }
    }

    private void takePic() {
        // Taps are dropped while a capture is running or a result is shown, because status is no
        // longer preview then.
        if (status != STATUS_PREVIEW) {
            PLog.i(TAG, "status is not STATUS_PREVIEW");
            return;
        }

        savePath = getSavePath();
        if (TextUtils.isEmpty(savePath) || !hasCameraOpen) {
            return;
        }

        PLog.i(TAG, "tackPic");
        // Capturing blocks further taps until onPictureSuccess or onPictureFailure changes status.
        status = STATUS_CAPTURING;
        CaptureConfig.Builder builder = CaptureConfig
                .builder();
        builder.setImageFormat(0);
        builder.setSavePath(savePath);
        builder.setRotation(0);
        final CaptureConfig config = builder.build();
        captureManager.takePicture(config, this);
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns true when the press is consumed. From a shown photo or playing clip it acts as the
     * restart button, and the activity stays open.
     */
    public boolean onBackPressed() {
        if (status == STATUS_PLAYING || status == STATUS_CAPTURED) {
            // 当在编辑和预览阶段时按返回键，返回预览界面
            ivRestart.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.iv_flash) {

        } else if (viewId == R.id.iv_switch) {
            mXCamera.switchCamera(new CameraSwitchCallback() {
                @Override
                public void onSwitched(int result) {
                }

                @Override
                public void onSwitchFailed(int errorCode) {
                }
            });
        } else if (viewId == R.id.iv_capture) {
            if (onVideo) {
                // In video mode the same button toggles, and the recorder's own state decides
                // between stop and start.
                if (recordManager.isRecording()) {
                    stopRecord();
                } else {
                    startRecord();
                }
            } else {
                takePic();
            }
        } else if (viewId == R.id.iv_close) {
            finish();
        } else if (viewId == R.id.iv_restart) {
            // Status goes to preview before resetBtnStatus so the OK and restart buttons hide and
            // the preview controls return.
            status = STATUS_PREVIEW;
            resetBtnStatus();
            restartToPreview();
        } else if (viewId == R.id.iv_ok) {
            if (onOkClickListener != null) {
                // The helper runs before the listener because CameraActivity's listener finishes
                // the activity. Nothing happens here without a listener.
                CameraFileHelper.onFileConfirmed(getContext(), savePath);
                onOkClickListener.onOkClicked(savePath, onVideo);
            }
        } else if (viewId == R.id.tv_use_capture) {
            switchCaptureOrVideo(false);
        } else if (viewId == R.id.tv_use_video) {
            switchCaptureOrVideo(true);
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_camera, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps timeRunnable from touching views after the fragment is
        // gone.
        removeCallback();
        mXCamera.closeCamera();
        paphos.destroy();
    }

    @Override
    public void onPictureFailure(int i) {
        PLog.w(TAG, "take pic error");
        // Going back to preview lets takePic accept the next tap.
        status = STATUS_PREVIEW;
    }

    @Override
    public void onPictureSuccess(String s) {
        // Status is set at once, while the view work is posted to the main thread. The image loads
        // from savePath with the disk cache turned off, so Glide reads the file just written.
        status = STATUS_CAPTURED;
        MainHandler.getInstance().post(() -> {
            ivPhoto.setVisibility(View.VISIBLE);
            final GlideUtils.Builder builder = GlideUtils.with(CameraFragment.this);
            builder.load(savePath);
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.skipMemoryCache(false);
            builder.fitCenter();
            builder.listener(new PhotoLoadListener(CameraFragment.this));
            builder.into(ivPhoto);
        });
    }

    @Override
    public void onRecordError(int i) {
        PLog.w(TAG, "record video fail");
        Toast.makeText(getContext(), getString(R.string.record_error_taost),
                Toast.LENGTH_LONG).show();
        // On error the recorder is reset and the whole screen closes rather than returning to
        // preview.
        recordManager.reset();
        finish();
    }

    @Override
    public void onRecorded() {
        // isAdded skips the update once the fragment is detached. Setting the URI prepares the
        // player, and the controls switch later in the onPrepared and onInfo listeners.
        if (!TextUtils.isEmpty(savePath) && isAdded()) {
            PLog.i(TAG, "go to play video");
            status = STATUS_PLAYING;
            if (videoPlayer.getVisibility() != View.VISIBLE) {
                PLog.i(TAG, "set videoPlayer visible");
                videoPlayer.setVisibility(View.VISIBLE);
            }

            final Uri uri = Uri.fromFile(new File(savePath));
            videoPlayer.setVideoURI(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview runs only between onResume and onStop, and hasCameraOpen follows the same span.
        paphos.startPreview();
        hasCameraOpen = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The result of opening comes back through the callback, where onOpened marks the camera
        // as usable.
        openCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        paphos.stopPreview();
        hasCameraOpen = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs first because the delayed addView in initCamera uses clRoot.
        initView(view);
        initCamera();
    }

    protected void openCamera() {
        mXCamera.openCamera(new CameraOpenCallback() {
            @Override
            public void onOpened() {
                hasCameraOpen = true;
                PLog.i(TAG, "open camera successfully");
                // When the camera cannot be switched, the switch button is hidden instead of being
                // left inert.
                if (mXCamera.canSwitchCamera()) {
                    ivSwitcher.setOnClickListener(CameraFragment.this);
                } else {
                    ivSwitcher.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onOpenFailed(int errorCode) {
                PLog.e(TAG, "open camera fail");
                Toast.makeText(getContext(), getString(R.string.camera_error_toast),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The listener and both mode setters must be called before the view is created, because
     * initView and the OK click read their values.
     */
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public void setOnlyImageMode(boolean onlyImageMode) {
        this.onlyImageMode = onlyImageMode;
    }

    public void setOnlyVideoMode(boolean onlyVideoMode) {
        this.onlyVideoMode = onlyVideoMode;
    }
}

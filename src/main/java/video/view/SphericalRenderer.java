/*
 * Renders spherical video frames from a SurfaceTexture. The player calls
 * onVideoFrameAboutToBeRendered for each frame, which queues its presentation time keyed by
 * release time and, when the projection data or stereo mode changes, queues a decoded Projection.
 * Camera motion callbacks feed rotations into rotationTracker. createSurfaceTexture must run first
 * on the GL thread. Its frame callback sets frameAvailable, and drawFrame then latches the image,
 * looks up timestamp and projection by the SurfaceTexture timestamp, updates textureMatrix and
 * draws with view × texture. onCameraMotionReset drops queued timestamps and rotations and forces
 * the next latched frame to start from identity.
 */
package video.view;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.spherical.Projection;
import com.google.android.exoplayer2.video.spherical.ProjectionDecoder;

import util.Assertions;
import util.GlUtil;
import util.TimedValueQueue;

import metadata.FrameMetadataListener;

import motion.CameraMotionListener;
import motion.RotationTracker;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 渲染器处理相关逻辑
 */
public final class SphericalRenderer implements FrameMetadataListener, CameraMotionListener {

    /**
     * Volatile, so a value set through setDefaultStereoMode is visible to the thread running
     * updateProjection. It is used only when a frame reports Format.NO_VALUE.
     */
    public volatile int defaultStereoMode = 0;

    /**
     * 主要的渲染器
     */
    public final ProjectionRenderer projectionRenderer = new ProjectionRenderer();

    /**
     * 旋转跟踪器
     */
    public final RotationTracker rotationTracker = new RotationTracker();

    /**
     * 纹理对应时间戳
     */
    public final TimedValueQueue<Long> timestamps = new TimedValueQueue<>();

    /**
     * 投影 对象
     */
    public final TimedValueQueue<Projection> projections = new TimedValueQueue<>();
    
    /**
     * 当前的stereoMode
     */
    public int stereoMode = Format.NO_VALUE;


    /**
     * Last projection bytes seen. Compared with Arrays.equals so unchanged data is not decoded
     * again.
     */
    @Nullable
    public byte[] projectionData;

    /**
     * 用于绑定并读取SurfaceTexture的纹理名称
     */
    public int textureId;

    /**
     * 需要更新texture
     */
    public final AtomicBoolean frameAvailable = new AtomicBoolean();

    /**
     * Starts true, so the first latched frame begins from an identity texture matrix.
     */
    public final AtomicBoolean needsIdentityReset = new AtomicBoolean(true);
    
    /**
     * 接收帧数据的Surface
     */
    public SurfaceTexture surfaceTexture;

    /**
     * 纹理变换矩阵
     */
    public final float[] textureMatrix = new float[16];

    /**
     * 组合的modelviewprojection矩阵
     */
    public final float[] mvpMatrix = new float[16];

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
        // drawFrame looks timestamps up by the SurfaceTexture timestamp. This entry pairs the
        // release time with the presentation time that rotationTracker is queried with.
        timestamps.add(releaseTimeNs, presentationTimeUs);
        // 更新projectionData及stereoMode
        updateProjection(format.projectionData, format.stereoMode,releaseTimeNs);
    }

    @Override
    public void onCameraMotionReset() {
        timestamps.clear();
        rotationTracker.reset();
        needsIdentityReset.set(true);
    }


    public void drawFrame(float[] viewMatrix, boolean mono) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GlUtil.checkGlError();
        // compareAndSet consumes the flag, so each frame-available signal leads to at most one
        // updateTexImage. Without a new frame, the last texture is redrawn with the current
        // viewMatrix.
        if (frameAvailable.compareAndSet(true, false)) {
            Assertions.checkNotNull(surfaceTexture).updateTexImage();

            GlUtil.checkGlError();
            // Identity reset only happens when a new frame is latched, not on every draw.
            if (needsIdentityReset.compareAndSet(true, false)) {
                Matrix.setIdentityM(textureMatrix, 0 /* smOffset */);
            }
            long lastFrameTimestampNs = surfaceTexture.getTimestamp();
            Long frameTimestamp = timestamps.poll(lastFrameTimestampNs);
            // With no matching timestamp, textureMatrix keeps its previous rotation.
            if (frameTimestamp != null) {
                rotationTracker.updateMatrix(textureMatrix, frameTimestamp);
            }
            Projection newProjection = projections.pollFloor(lastFrameTimestampNs);
            // A null result keeps the projection already set on projectionRenderer.
            if (newProjection != null) {
                projectionRenderer.setProjection(newProjection);
            }
        }
        // Computes viewMatrix × textureMatrix. Swapping the operands would change the result,
        // because matrix multiplication is not commutative.
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, textureMatrix, 0);
        projectionRenderer.draw(textureId, mvpMatrix, mono);
    }

    public SurfaceTexture createSurfaceTexture() {
        // Sets up GL state, so this must run on a thread with a current GL context, before any
        // drawFrame call.
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        GlUtil.checkGlError();
        projectionRenderer.init();
        GlUtil.checkGlError();
        textureId = GlUtil.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        // The callback only raises a flag; the texture update itself waits for drawFrame.
        surfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
        return surfaceTexture;
    }

    public final void updateProjection(@Nullable byte[] newProjectionData, int newStereoMode, long releaseTimeNs) {
        byte[] oldProjectionData = projectionData;
        int oldstereoMode = stereoMode;
        projectionData = newProjectionData;
        // NO_VALUE is replaced by defaultStereoMode before comparing. With a default of 0, a frame
        // reporting NO_VALUE after one reporting 0, with equal bytes, returns early.
        stereoMode = newStereoMode == Format.NO_VALUE ? defaultStereoMode : newStereoMode;
        if (oldstereoMode == stereoMode && Arrays.equals(oldProjectionData, projectionData)) {
            // The projection data and stereo mode haven't changed.
            return;
        }
        Projection projection =
                projectionData != null
                        ? ProjectionDecoder.decode(projectionData, stereoMode)
                        : null;
        // Falls back to an equirectangular projection when there is no data, decoding returns
        // null, or the renderer does not support the result.
        if (projection == null || !ProjectionRenderer.isSupported(projection)) {
            projection = Projection.createEquirectangular(stereoMode);
        }
        // Keyed by release time, so drawFrame applies it only once a frame at or after that time
        // is latched.
        projections.add(releaseTimeNs, projection);
    }

    private void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable.set(true);
    }

    @Override
    public void onCameraMotion(long timeUs, float[] rotation) {
        rotationTracker.addRotation(timeUs, rotation);
    }

    /**
     * 设置默认使用的立体模式
     */
    public void setDefaultStereoMode(int defaultStereoMode) {
        this.defaultStereoMode = defaultStereoMode;
    }
}

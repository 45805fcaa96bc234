/*
 * Hosts a layered image editor in which sticker, mosaic, doodle and crop child views sit over an
 * operate view, with four gap views and a preview image, all found once in the inflated layout.
 * setImageEditMode picks the active tool by locking and unlocking the children, and onConfirmClick
 * and onCancelClick send commit or rollback to whichever tool the stored mode names. A confirmed
 * crop is turned by updateRotationLayout into pixel crop fields, a scale and translation that fit
 * the crop to the screen, and gap sizes for the margins around it. The capture methods snapshot
 * the operate view, rotate it by the committed rotation and optionally cut out the crop. Crop
 * edges are saved and restored through the shared Edge enum constants, and the pendingCropReset
 * and rotationChanged flags decide whether the crop view is reset on the next CLIP entry.
 */
package com.valdanor.kuaituantuan.image_edit.kit.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.image3.ScreenUtils2;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;
import com.valdanor.kuaituantuan.image_edit.core.doodle.ImageDoodleView;
import com.valdanor.kuaituantuan.image_edit.core.mosaic.ImageMosaicView2;
import com.valdanor.kuaituantuan.image_edit.core.sticker.StickerItem;
import com.valdanor.kuaituantuan.image_edit.core.sticker.StickerView;
import com.valdanor.kuaituantuan.image_edit.core.view.ImageOperateView;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;
import com.valdanor.pinduoduo.image_crop.crop.Edge;
import com.valdanor.pinduoduo.image_crop.crop.ImageCropView;

import java.util.List;

public class ImageEditViewV2 extends FrameLayout {

    private static final String TAG = "ImageEditViewV2";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to store cropMode next to
     * the parent's saved state.
     */
    private static final String KEY_CROP = "KEY_CROP";

    private static final String KEY_SUPER_STATE = "KEY_SUPER_STATE";

    public final Context mContext;

    /**
     * Set only in setImage; bitmapRatio is width over height, so a 1200x800 bitmap gives 1.5,
     * which is passed to operateView.setRatio.
     */
    public float bitmapWidth;

    public float bitmapHeight;

    public float bitmapRatio;

    /**
     * Stored at the end of setImageEditMode and read by onCancelClick and onConfirmClick to choose
     * which child view to act on.
     */
    public ImageEditMode mode = ImageEditMode.NONE;
    /**
     * Half of this value is the upward shift applied in setEditHeight and
     * setEditHeightForStickerOrMosaic when the content already fits the edit height.
     */
    public int afterMoveHeight = 0;
    public int imageIndex = -1;
    /**
     * Committed rotation in degrees; updateRotationLayout, updateStickerTranslation and
     * setEditHeightForStickerOrMosaic handle only 0, 90, 180 and 270, and any other value leaves
     * the crop fields and offsets unchanged.
     */
    public int rotation = 0;

    /**
     * True after a crop is confirmed; it is the only editing state written to the saved instance
     * state, and when it is set, resetTransform, onCancelClick and state restore reapply the crop
     * layout.
     */
    public boolean cropMode = false;
    /**
     * Crop rectangle in operate-view pixels, recomputed by updateRotationLayout from the crop
     * view's fractional edges; -1 means no crop has been laid out yet.
     */
    public float cropLeft = -1;
    public float cropTop = -1;
    public float cropWidth = -1;
    public float cropHeight = -1;
    /**
     * Cleared once CLIP is entered; set again by markCropReset or by cancelling CLIP while no crop
     * is confirmed.
     */
    public boolean pendingCropReset = true; // reset crop edges on next CLIP entry
    /**
     * Copies of the Edge coordinates taken on CLIP confirm; they stay -1 until saveCropEdges runs,
     * and restoreCropEdges only applies them when none of the four is -1.
     */
    public float savedLeft = -1;
    public float savedTop = -1;
    public float savedRight = -1;
    public float savedBottom = -1;
    /**
     * Set when cancelling CLIP rolls the crop view back to the committed rotation, so that
     * updateRotationLayout keeps the committed value instead of reading the crop view's; cleared
     * on the next CLIP entry.
     */
    public boolean rotationChanged;

    /**
     * Assigned only through setImageViewTouchListener and called by onTouchEvent for every event
     * while touchForFilter is true, so it has to be set before FILTER mode gets touches.
     */
    @NonNull
    public TouchEventListener mainTouchListener;

    public ImageMosaicView2 mosaicView;
    public ImageDoodleView doodleView;
    public ImageCropView cropView;
    public ImageOperateView operateView;
    public StickerView stickerView;

    /**
     * Margin views whose sizes are set by updateRotationLayout to the space around the crop
     * region.
     */
    public View leftGapView;
    public View rightGapView;
    public View topGapView;
    public View bottomGapView;

    /**
     * Record whether the last layout made each gap view visible, so the capture methods can hide
     * just those and showGapViews can bring back just those.
     */
    public boolean leftGapShown;
    public boolean rightGapShown;
    public boolean topGapShown;
    public boolean bottomGapShown;

    public ImageView previewImageView;

    public Bitmap bitmap;

    /**
     * True only while FILTER mode is active; it makes onTouchEvent hand all touches to
     * mainTouchListener, and cancel or confirm in FILTER mode clears it.
     */
    public boolean touchForFilter;

    public ImageEditViewV2(@NonNull Context context) {
        this(context, null);
    }

    public ImageEditViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The children are looked up here, so every other method can use them right after
     * construction.
     */
    public ImageEditViewV2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public final void initView() {
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // the newly added children.
        View view = LayoutInflater.from(mContext).inflate(ImageEditLayouts.SHOW_IMAGE_EDIT_V2, this, true);

        stickerView = view.findViewById(EditViewIds.STICKER_VIEW);
        mosaicView = view.findViewById(EditViewIds.IMAGE_MOSAIC_VIEW);
        doodleView = view.findViewById(EditViewIds.IMAGE_DOODLE_VIEW);
        cropView = view.findViewById(EditViewIds.FREE_CROP_VIEW);
        operateView = view.findViewById(EditViewIds.IMAGE_OPERATE_VIEW);

        leftGapView = view.findViewById(EditViewIds.VIEW_GAP_LEFT);
        rightGapView = view.findViewById(EditViewIds.VIEW_GAP_RIGHT);
        topGapView = view.findViewById(EditViewIds.VIEW_GAP_TOP);
        bottomGapView = view.findViewById(EditViewIds.VIEW_GAP_BOTTOM);
        previewImageView = view.findViewById(EditViewIds.IMAGE_VIEW_PREVIEW);

        // Runs after the lookups because it needs stickerView to be assigned.
        initStickerListener();
    }

    /**
     * Initialises the sticker view, unlocks it and registers a listener whose callbacks all do
     * nothing; setImageEditMode locks it again for modes other than STICKER.
     */
    public final void initStickerListener() {
        stickerView.init();
        stickerView.setLocked(false);
        stickerView.setOnStickerOperationListener(
                new StickerView.StickerOperationListener() {
                    @Override
                    public void onStickerAdded(StickerItem sticker) {
                    }

                    @Override
                    public void onStickerClicked(StickerItem sticker) {
                    }

                    @Override
                    public void onStickerDeleted(StickerItem sticker) {
                    }

                    @Override
                    public void onStickerDragFinished(StickerItem sticker) {
                    }

                    @Override
                    public void onStickerZoomFinished(StickerItem sticker) {
                    }
                });
    }

    /**
     * Rolls back the active tool. FILTER only clears the touch flag and returns, STICKER cancels
     * inside a try that logs any Throwable, MOSAIC and DOODLE undo their own pending work, and
     * CLIP puts the rotation and edges back to the last confirmed state.
     */
    public void onCancelClick() {
        if (mode == ImageEditMode.FILTER) {
            touchForFilter = false;
            return;
        }
        if (mode == ImageEditMode.STICKER) {
            try {
                stickerView.cancelEdit();
            } catch (Throwable e) {
                PLog.e(TAG, "onCancelClick sticker:" + Log.getStackTraceString(e));
            }
        } else if (mode == ImageEditMode.MOSAIC) {
            mosaicView.cancelEdit();
        } else if (mode == ImageEditMode.DOODLE) {
            doodleView.undo();
        } else if (mode == ImageEditMode.CLIP) {
            // When the crop view was turned away from the committed rotation, it is rotated back
            // and reloaded with a fresh snapshot; rotationChanged stops updateRotationLayout from
            // picking up the rotation it was just turned back from.
            if (rotation != cropView.getDegreesRotated()) {
                cropView.rotateTo(rotation);
                rotationChanged = true;
                cropView.setBitmap(captureBitmap(), true);
            }
            restoreCropEdges();
            // With a confirmed crop the layout is rebuilt from the restored edges; without one,
            // the crop view is marked for reset on the next CLIP entry.
            if (cropMode) {
                updateRotationLayout();
            } else {
                pendingCropReset = true;
            }
        }
    }

    /**
     * Commits the active tool. In CLIP, confirmCrop runs first so the crop view's fractional edges
     * are final before updateRotationLayout reads them, and the Edge coordinates are saved last
     * for a later cancel or re-entry.
     */
    public void onConfirmClick() {
        if (mode == ImageEditMode.STICKER) {
            stickerView.confirmEdit();
        } else if (mode == ImageEditMode.MOSAIC) {
            mosaicView.confirmEdit();
        } else if (mode == ImageEditMode.CLIP) {
            cropView.confirmCrop();
            updateRotationLayout();
            cropMode = true;
            saveCropEdges();
        } else if (mode == ImageEditMode.DOODLE) {
            doodleView.saveState();
        } else if (mode == ImageEditMode.FILTER) {
            touchForFilter = false;
        }
    }

    /**
     * Returns true as soon as any of the four child checks is true, tested left to right with
     * short-circuit evaluation.
     */
    public boolean isEditing() {
        return doodleView.isEmptyHistory() || mosaicView.hasChanges() || cropView.hasChanges() || stickerView.hasChanges();
    }

    /**
     * With a confirmed crop this reapplies the crop fit; otherwise it clears scale and translation
     * about the centre and leaves the view's rotation as it is.
     */
    public void resetTransform() {
        if (cropMode) {
            updateRotationLayout();
        } else {
            operateView.setPivotX(operateView.getWidth() / 2f);
            operateView.setPivotY(operateView.getHeight() / 2f);
            operateView.setScaleX(1);
            operateView.setScaleY(1);
            operateView.setTranslationX(0);
            operateView.setTranslationY(0);
        }
    }

    public void markCropReset() {
        pendingCropReset = true;
    }

    public void disableFixedRatio() {
        cropView.setFixedAspectRatio(false);
    }

    /**
     * Turns only the crop view by 90 degrees; the rotation field picks up the new angle the next
     * time updateRotationLayout runs.
     */
    public void rotateCropView() {
        cropView.rotateBy(90);
    }

    public void setTouchCenterWidth(int touchCenterWidth) {
        if (mosaicView != null) {
            mosaicView.setTouchCircleWidth(touchCenterWidth);
        }
    }

    public void clearMosaic() {
        mosaicView.clear();
    }

    public void clearDoodle() {
        doodleView.undoOnce();
    }

    public void setAfterMoveHeight(int afterMoveHeight) {
        this.afterMoveHeight = afterMoveHeight;
    }

    public void setImageMosaicWidth(int width) {
        if (mosaicView == null) {
            return;
        }
        PLog.i(TAG, "width : " + width);
        mosaicView.setMosaicWidth(width);
    }

    /**
     * Shows the crop view and the operate view in turn, never both: true shows the crop view,
     * false shows the operate view.
     */
    public void setImageEditViewVisibilityWhenEnterClip(boolean visibilityWhenEnterClip) {
        PLog.i(TAG, "enterClip : " + visibilityWhenEnterClip);
        cropView.setVisibility(visibilityWhenEnterClip ? VISIBLE : INVISIBLE);
        operateView.setVisibility(visibilityWhenEnterClip ? INVISIBLE : VISIBLE);
    }

    public void onEditStart() {
    }

    public void onEditEnd() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * In FILTER mode every event goes to mainTouchListener and is reported as consumed, so the
     * FrameLayout's own handling is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PLog.i(TAG, "onTouchEvent : mTouchEventForFilter = " + touchForFilter);
        if (touchForFilter) {
            mainTouchListener.onTouchEvent(ev);
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Wraps the parent's state in a Bundle with cropMode; the crop fields are rebuilt from the
     * crop view when updateRotationLayout runs on restore.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CROP, cropMode);
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unwrapped; any other Parcelable goes
        // straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
            cropMode = bundle.getBoolean(KEY_CROP);
            if (cropMode) {
                updateRotationLayout();
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Sets translationY back to 0 and scale back to 1 on both the operate and crop views.
     */
    public void setPreviewHeight(int height) {
        operateView.setTranslationY(0f);
        cropView.setTranslationY(0f);

        operateView.setScaleX(1f);
        operateView.setScaleY(1f);

        cropView.setScaleX(1f);
        cropView.setScaleY(1f);
    }

    public void addSticker(final StickerItem sticker) {
        stickerView.addSticker(sticker);
    }

    /**
     * Returns the rotated and cropped snapshot of the operate view, or null when no drawing cache
     * was available.
     */
    @UiThread
    @Nullable
    public Bitmap getBitmap() {
        return captureCroppedBitmap();
    }

    /**
     * Sets the sticker offset to the distance from the operate view's centre to the crop centre,
     * with width and height swapped at 90 and 270. Example: width 1000 at rotation 0, cropLeft 100
     * and cropWidth 400 give a centre of 300, tempX 200 and offset -200.
     */
    public final void updateStickerTranslation() {
        if (cropHeight != -1 && cropWidth != -1) {
            float tempX = 0;
            float tempY = 0;
            if (rotation == 90 || rotation == 270) {
                tempX = operateView.getHeight() / 2f - (cropLeft + cropWidth / 2);
                tempY = operateView.getWidth() / 2f - (cropTop + cropHeight / 2);
            } else if (rotation == 0 || rotation == 180) {
                tempX = operateView.getWidth() / 2f - (cropLeft + cropWidth / 2);
                tempY = operateView.getHeight() / 2f - (cropTop + cropHeight / 2);
            }

            stickerView.setOffset(-tempX, -tempY);
        } else {
            stickerView.setOffset(0, 0);
        }
    }

    /**
     * Hides the shown gap views, snapshots the operate view's drawing cache, rotates the result by
     * the committed rotation and cuts out the crop rectangle when it fits. The gap views stay
     * hidden until showGapViews runs.
     */
    public final Bitmap captureCroppedBitmap() {
        setGapVisibility(topGapView, topGapShown, false);
        setGapVisibility(bottomGapView, bottomGapShown, false);
        setGapVisibility(leftGapView, leftGapShown, false);
        setGapVisibility(rightGapView, rightGapShown, false);
        operateView.setDrawingCacheEnabled(true);
        Bitmap output = null;
        try {
            if (operateView.getDrawingCache() != null) {
                output = Bitmap.createBitmap(operateView.getDrawingCache());
            }
            operateView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            PLog.i(TAG, "DrawingCache handled exception");
        }
        if (output == null) {
            return null;
        }
        // Rotating by 90 or 270 swaps the bitmap's width and height, which matches how
        // updateRotationLayout measures the crop against swapped view sizes; filtering is on for
        // the rotation.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, true);
        }
        // An unset, empty or out-of-range crop returns the whole rotated snapshot rather than
        // failing in createBitmap.
        if (!isCropInBounds(output)) {
            return output;
        }
        // The float crop values are truncated to ints, the same way isCropInBounds truncates them.
        return Bitmap.createBitmap(output, (int) cropLeft, (int) cropTop, (int) cropWidth, (int) cropHeight);
    }

    /**
     * Edge constants are single enum instances, so these coordinates are the ones shared with the
     * crop view code rather than values held by this view.
     */
    public void saveCropEdges() {
        savedLeft = Edge.LEFT.getCoordinate();
        savedTop = Edge.TOP.getCoordinate();
        savedRight = Edge.RIGHT.getCoordinate();
        savedBottom = Edge.BOTTOM.getCoordinate();
    }

    public void restoreCropEdges() {
        if (savedLeft != -1 && savedTop != -1 && savedRight != -1 && savedBottom != -1) {
            Edge.LEFT.setCoordinate(savedLeft);
            Edge.TOP.setCoordinate(savedTop);
            Edge.RIGHT.setCoordinate(savedRight);
            Edge.BOTTOM.setCoordinate(savedBottom);
        }
    }

    /**
     * Does the same hide, snapshot and rotate as captureCroppedBitmap but skips the crop step and
     * has no exception handling; setImageEditMode and onCancelClick feed its result to the crop
     * view.
     */
    public Bitmap captureBitmap() {
        setGapVisibility(topGapView, topGapShown, false);
        setGapVisibility(bottomGapView, bottomGapShown, false);
        setGapVisibility(leftGapView, leftGapShown, false);
        setGapVisibility(rightGapView, rightGapShown, false);

        operateView.setDrawingCacheEnabled(true);
        Bitmap output = null;
        if (operateView.getDrawingCache() != null) {
            output = Bitmap.createBitmap(operateView.getDrawingCache());
        }
        operateView.setDrawingCacheEnabled(false);
        if (output == null) {
            return null;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, true);
        }
        return output;
    }

    /**
     * Returns false for a null bitmap or an unset or empty crop. Otherwise it checks the truncated
     * right and bottom edges against the bitmap: a 1000x800 bitmap with cropLeft 600 and cropWidth
     * 400 passes, since 1000 <= 1000.
     */
    public final boolean isCropInBounds(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        if (cropLeft < 0 || cropTop < 0 || cropWidth <= 0 || cropHeight <= 0) {
            return false;
        }
        // Crop region must lie inside the bitmap
        return ((int) cropLeft + (int) cropWidth <= bitmap.getWidth())
                && ((int) cropTop + (int) cropHeight <= bitmap.getHeight());
    }

    /**
     * 更新图片旋转后的View布局
     */
    public void updateRotationLayout() {
        // Takes the crop view's rotation unless a cancel has just rolled it back, in which case
        // the committed value stays.
        if (rotation != cropView.getDegreesRotated() && !rotationChanged) {
            rotation = cropView.getDegreesRotated();
        }

        // The crop is scaled to fit these screen dimensions, not the size of this view.
        final int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        final int screenHeight = ScreenUtils2.getScreenHeight(getContext());

        float scale = 1f;

        int w = operateView.getWidth();
        int h = operateView.getHeight();

        operateView.setPivotX(operateView.getWidth() / 2f);
        operateView.setPivotY(operateView.getHeight() / 2f);
        // The operate view is rotated about its centre; scale and translation below are applied
        // around the same pivot.
        operateView.setRotation(rotation);

        // At 90 and 270 the view shows on screen with its sides swapped, so horizontal crop
        // fractions are scaled by the view height and vertical ones by its width.
        if (rotation == 90 || rotation == 270) {
            cropLeft = cropView.getScaleCropX() * h;
            cropWidth = cropView.getScaleCropWidth() * h;

            cropTop = cropView.getScaleCropY() * w;
            cropHeight = cropView.getScaleCropHeight() * w;

            // Takes the smaller of the two fit factors so the crop fits both screen dimensions.
            // Example: screen 1080x1920 and crop 540x600 give 2.0 against 3.2, so scale is 2.0 and
            // width sets the limit.
            if (screenWidth / cropWidth <= screenHeight / cropHeight) {
                scale = screenWidth / cropWidth;
                float top = cropTop;
                float bottom = w - (cropTop + cropHeight);
                float right = h - (cropLeft + cropWidth);

                // The four margins are sent to the gap views according to the turn direction, with
                // 270 using the mirror of the 90 assignment.
                if (rotation == 90) {
                    setGapLeftRightView(new float[]{top, bottom});
                    setGapTopBottomView(new float[]{right, cropLeft});
                } else {
                    setGapLeftRightView(new float[]{bottom, top});
                    setGapTopBottomView(new float[]{cropLeft, right});
                }
            } else {
                scale = screenHeight / cropHeight;
                float left = cropLeft;
                float right = h - (cropLeft + cropWidth);
                float bottom = w - (cropTop + cropHeight);

                if (rotation == 90) {
                    setGapTopBottomView(new float[]{right, left});
                    setGapLeftRightView(new float[]{cropTop, bottom});
                } else {
                    setGapTopBottomView(new float[]{left, right});
                    setGapLeftRightView(new float[]{bottom, cropTop});
                }
            }

            operateView.setScaleX(scale);
            operateView.setScaleY(scale);

            // Moves the crop centre onto the view centre after scaling. Example: h 1000, scale 2,
            // cropLeft 200 and cropWidth 400 put the centre at 400, so translationX is 1000 - 800
            // = 200.
            operateView.setTranslationX(h * scale / 2 - (cropLeft + cropWidth / 2) * scale);
            operateView.setTranslationY(w * scale / 2 - (cropTop + cropHeight / 2) * scale);
        } else if (rotation == 0 || rotation == 180) {
            cropLeft = cropView.getScaleCropX() * w;
            cropWidth = cropView.getScaleCropWidth() * w;

            cropTop = cropView.getScaleCropY() * h;
            cropHeight = cropView.getScaleCropHeight() * h;

            // Same fit rule as the rotated branch; at 180 each margin goes to the gap view on the
            // opposite side.
            if (screenWidth / cropWidth <= screenHeight / cropHeight) {
                scale = screenWidth / cropWidth;
                float top = cropTop;
                float bottom = h - (cropTop + cropHeight);
                float right = w - (cropLeft + cropWidth);

                if (rotation == 0) {
                    setGapTopBottomView(new float[]{top, bottom});
                    setGapLeftRightView(new float[]{cropLeft, right});
                } else {
                    setGapTopBottomView(new float[]{bottom, top});
                    setGapLeftRightView(new float[]{right, cropLeft});
                }
            } else {
                scale = screenHeight / cropHeight;
                float left = cropLeft;
                float right = w - (cropLeft + cropWidth);
                float bottom = h - (cropTop + cropHeight);

                if (rotation == 0) {
                    setGapLeftRightView(new float[]{left, right});
                    setGapTopBottomView(new float[]{cropTop, bottom});
                } else {
                    setGapLeftRightView(new float[]{right, left});
                    setGapTopBottomView(new float[]{bottom, cropTop});
                }
            }

            operateView.setScaleX(scale);
            operateView.setScaleY(scale);

            operateView.setTranslationX(w * scale / 2 - (cropLeft + cropWidth / 2) * scale);
            operateView.setTranslationY(h * scale / 2 - (cropTop + cropHeight / 2) * scale);
        }
    }

    /**
     * gaps[0] sizes the top view and gaps[1] the bottom; a zero margin hides the view with GONE
     * and clears its flag. Others get the truncated height plus one, so 37.6 becomes 38. The cast
     * needs the gap views to have FrameLayout.LayoutParams.
     */
    private void setGapTopBottomView(float[] gaps) {
        if (gaps[0] != 0) {
            LayoutParams params = (LayoutParams) topGapView.getLayoutParams();
            params.height = (int) gaps[0] + 1;
            topGapView.setLayoutParams(params);
            topGapView.setVisibility(VISIBLE);
            topGapShown = true;
        } else {
            topGapView.setVisibility(GONE);
            topGapShown = false;
        }
        if (gaps[1] != 0) {
            LayoutParams params = (LayoutParams) bottomGapView.getLayoutParams();
            params.height = (int) gaps[1] + 1;
            bottomGapView.setLayoutParams(params);
            bottomGapView.setVisibility(VISIBLE);
            bottomGapShown = true;
        } else {
            bottomGapView.setVisibility(GONE);
            bottomGapShown = false;
        }
    }

    /**
     * Same rule as setGapTopBottomView, but sets the width of the left and right gap views.
     */
    private void setGapLeftRightView(float[] gaps) {
        if (gaps[0] != 0) {
            LayoutParams params = (LayoutParams) leftGapView.getLayoutParams();
            params.width = (int) gaps[0] + 1;
            leftGapView.setLayoutParams(params);
            leftGapView.setVisibility(VISIBLE);
            leftGapShown = true;
        } else {
            leftGapView.setVisibility(GONE);
            leftGapShown = false;
        }
        if (gaps[1] != 0) {
            LayoutParams params = (LayoutParams) rightGapView.getLayoutParams();
            params.width = (int) gaps[1] + 1;
            rightGapView.setLayoutParams(params);
            rightGapView.setVisibility(VISIBLE);
            rightGapShown = true;
        } else {
            rightGapView.setVisibility(GONE);
            rightGapShown = false;
        }
    }

    /**
     * Makes visible again only the gap views that the last layout marked as shown.
     */
    public void showGapViews() {
        setGapVisibility(topGapView, topGapShown, true);
        setGapVisibility(bottomGapView, bottomGapShown, true);
        setGapVisibility(leftGapView, leftGapShown, true);
        setGapVisibility(rightGapView, rightGapShown, true);
    }

    /**
     * Changes a gap view only when its shown flag is set, so a gap that the layout hid is never
     * made visible here.
     */
    public final void setGapVisibility(View gapView, boolean show, boolean toVisible) {
        if (toVisible) {
            if (show) {
                gapView.setVisibility(VISIBLE);
            }
        } else {
            if (show) {
                gapView.setVisibility(GONE);
            }
        }
    }

    public int getStickerCount() {
        return stickerView.getStickerCount();
    }

    public List<StickerItem> getStickers() {
        return stickerView.getStickers();
    }

    public boolean hasMosaic() {
        return mosaicView.hasMosaic();
    }

    /**
     * Turns on a fixed aspect ratio for the crop view; disableFixedRatio turns it off again.
     */
    public void setCropRatio(float targetRatio) {
        cropView.setFixedAspectRatio(true);
        cropView.setTargetRatio(targetRatio);
    }

    public void resetCropView() {
        if (cropView != null) {
            cropView.reset();
        }
    }

    /**
     * Pins both views' pivots to the top centre. If the operate view already fits the edit height,
     * both are moved up by half of afterMoveHeight. If not, they are centred in this view and
     * scaled by editHeight over the view height: 1200 high with editHeight 900 gives 0.75.
     * Duration-0 animators apply their end values at once.
     */
    public void setEditHeight(int editHeight) {
        operateView.setPivotX(operateView.getWidth() / 2f);
        operateView.setPivotY(0);

        cropView.setPivotX(cropView.getWidth() / 2f);
        cropView.setPivotY(0);

        if (operateView.getHeight() <= editHeight) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "translationY", 0, -afterMoveHeight / 2f);
            animator.setDuration(0).start();
            animator = ObjectAnimator.ofFloat(cropView, "translationY", 0, -afterMoveHeight / 2f);
            animator.setDuration(0).start();
            PLog.i(TAG, "setEditHeight trans:" + (afterMoveHeight / 2f));
        } else {
            if (getHeight() > operateView.getHeight()) {
                // Shifts up by half the height difference so the content is centred: an operate
                // view of 1200 inside a parent of 1600 moves by -200.
                ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "translationY", 0, (operateView.getHeight() - getHeight()) / 2f);
                animator.setDuration(0).start();
                animator = ObjectAnimator.ofFloat(cropView, "translationY", 0, (operateView.getHeight() - getHeight()) / 2f);
                animator.setDuration(0).start();
            }
            float ratio = (editHeight + 0f) / operateView.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "scaleX", 1f, ratio);
            animator.setDuration(0).start();
            animator = ObjectAnimator.ofFloat(operateView, "scaleY", 1f, ratio);
            animator.setDuration(0).start();
            PLog.i(TAG, "setEditHeight ratio:" + (ratio));

            cropView.setPivotX(cropView.getWidth() / 2f);
            cropView.setPivotY(0);
            animator = ObjectAnimator.ofFloat(cropView, "scaleX", 1f, ratio);
            animator.setDuration(0).start();
            animator = ObjectAnimator.ofFloat(cropView, "scaleY", 1f, ratio);
            animator.setDuration(0).start();
        }
    }

    /**
     * Fits the visible crop, or the whole view when no crop is set, into editHeight while keeping
     * the sticker and mosaic scale in step with the operate view. Shown height is cropHeight times
     * the current scale.
     */
    public void setEditHeightForStickerOrMosaic(int editHeight) {
        operateView.setPivotX(operateView.getWidth() / 2f);
        operateView.setPivotY(operateView.getHeight() / 2f);

        float scale = operateView.getScaleX();
        float showHeight = cropHeight == -1 ? operateView.getHeight() : (cropHeight * scale);
        // Content that already fits keeps its scale and moves up by half of afterMoveHeight from
        // where it is now.
        if (showHeight <= editHeight) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "translationY", 0,
                    -afterMoveHeight / 2f + operateView.getTranslationY());
            animator.setDuration(0).start();
            stickerView.setScale(scale);
            mosaicView.setScale(scale);
        } else {
            operateView.setTranslationX(0);
            operateView.setTranslationY(0);
            // The new scale makes the shown height equal editHeight. Example: cropHeight 600 at
            // scale 2 shows 1200, so editHeight 900 gives ratio 1.5.
            float ratio = (editHeight + 0f) / showHeight * scale;
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "scaleX", scale, ratio);
            animator.setDuration(0).start();
            animator = ObjectAnimator.ofFloat(operateView, "scaleY", scale, ratio);
            animator.setDuration(0).start();

            // The amount by which the centred crop's bottom would pass editHeight. Example: parent
            // 1600 and scaled crop 900 give 800 + 450 - 900 = 350, and shifting up by 350 puts the
            // crop at 0 to 900. getHeight() / 2 uses integer division.
            float deltaY = (int) (getHeight() / 2 + cropHeight * ratio / 2 - editHeight);

            float tempX = 0;
            float tempY = 0;
            if (rotation == 90 || rotation == 270) {
                tempX = operateView.getHeight() * ratio / 2f - (cropLeft + cropWidth / 2) * ratio;
                tempY = operateView.getWidth() * ratio / 2f - (cropTop + cropHeight / 2) * ratio;
            } else if (rotation == 0 || rotation == 180) {
                tempX = operateView.getWidth() * ratio / 2f - (cropLeft + cropWidth / 2) * ratio;
                tempY = operateView.getHeight() * ratio / 2f - (cropTop + cropHeight / 2) * ratio;
            }
            // With no crop, the whole view is centred and deltaY is worked out from the full
            // scaled height.
            if (cropHeight == -1 || cropWidth == -1) {
                tempX = 0;
                tempY = 0;
                deltaY = (int) (getHeight() / 2 + operateView.getHeight() * ratio / 2 - editHeight);
            }
            operateView.setTranslationX(tempX);
            operateView.setTranslationY(tempY - deltaY);

            stickerView.setScale(ratio);
            mosaicView.setScale(ratio);
        }
        // Passes the crop size (-1 when unset) and rotation to the sticker view before the offset
        // is recomputed from the new transform.
        stickerView.setCropSize(cropWidth, cropHeight);

        stickerView.setDegree(rotation);

        updateStickerTranslation();
    }

    /**
     * A null bitmap is ignored. Otherwise the bitmap and its size are stored, and the mosaic,
     * doodle, operate, preview and crop views all get the new image; a zero height gives an
     * infinite or NaN ratio.
     */
    public void setImage(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        imageIndex = index;
        this.bitmap = bitmap;

        Logger.i(TAG, "setImage width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRatio = bitmapWidth / bitmapHeight;

        mosaicView.setImageBitmap(bitmap);
        doodleView.setImageBitmap(bitmap);
        operateView.setRatio(bitmapRatio);
        previewImageView.setImageBitmap(bitmap);
        // Reload the crop view with the new image
        cropView.setBitmap(bitmap, true);
    }

    /**
     * Updates only the preview, mosaic and doodle views; the stored bitmap, its size and ratio,
     * and the crop view keep the values from setImage.
     */
    public void setChangeBitmap(Bitmap bitmap) {
        Logger.i(TAG, "setChangeBitmap");
        previewImageView.setImageBitmap(bitmap);
        mosaicView.setImageBitmap(bitmap);
        doodleView.setImageBitmap(bitmap);
    }

    public void setImageDoodleColor(int color) {
        if (doodleView != null) {
            doodleView.setImageDoodleColor(color);
        }
    }

    public void setImageDoodleWidth(int width) {
        if (doodleView != null) {
            doodleView.setImageDoodleWidth(width);
        }
    }

    /**
     * Switches tools: only the chosen child is unlocked, touchForFilter follows FILTER, and the
     * crop view is shown only for CLIP. The mode field is written last, so cancel and confirm keep
     * acting on the old tool until this returns.
     */
    public void setImageEditMode(ImageEditMode mode) {
        mosaicView.onModeChange();
        doodleView.setMode(mode);

        PLog.i(TAG, "mode = " + mode);

        if (mode == ImageEditMode.MOSAIC) {
            mosaicView.setVisibility(VISIBLE);
            mosaicView.setLocked(false);
        } else {
            mosaicView.setLocked(true);
        }

        if (mode == ImageEditMode.DOODLE) {
            mosaicView.setVisibility(View.VISIBLE);
            doodleView.setLocked(false);
        } else {
            doodleView.setLocked(true);
        }

        stickerView.setLocked(mode != ImageEditMode.STICKER);

        touchForFilter = (mode == ImageEditMode.FILTER);

        if (mode == ImageEditMode.CLIP) {
            // The snapshot is taken before showGapViews because captureBitmap hides the gap views;
            // a pending reset or a rolled-back rotation makes the crop view reset and then take
            // the saved edges back.
            cropView.setBitmap(captureBitmap(), pendingCropReset || rotationChanged);
            showGapViews();
            // Restore saved crop edges when a reset is pending
            if (pendingCropReset || rotationChanged) {
                resetCropView();
                restoreCropEdges();
            }
            rotationChanged = false;
            pendingCropReset = false;
            cropView.setVisibility(VISIBLE);
        } else {
            cropView.setVisibility(GONE);
        }
        this.mode = mode;
    }

    /**
     * Locks or unlocks the mosaic, doodle and sticker views together and leaves the crop view
     * alone.
     */
    public void setAllLocked(boolean locked) {
        mosaicView.setLocked(locked);
        doodleView.setLocked(locked);
        stickerView.setLocked(locked);
    }

    public ImageEditMode getMode() {
        return mode;
    }

    /**
     * Callback that gets the raw touch events while FILTER mode is active.
     */
    public interface TouchEventListener {
        void onTouchEvent(@NonNull MotionEvent event);
    }

    public void setImageViewTouchListener(@NonNull TouchEventListener listener) {
        this.mainTouchListener = listener;
    }
}

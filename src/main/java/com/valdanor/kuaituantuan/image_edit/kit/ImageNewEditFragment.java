/*
 * Edits one image inside a paging host: the original file is decoded on a worker handler, shown in
 * ImageEditViewV2, and edited through modes (filter, sticker, mosaic, clip, doodle, PS). startEdit
 * slides a mode panel in and shrinks the image, and done or cancel slide it back out. Pixels move
 * through the stages Original, PS (beautified through the activity-shared GLNewEditProcessor,
 * which reports back via onBeautyImage) and Filtered, recorded as a pair by updateStage.
 * doPSMemOpt and undoPSMemOpt re-render from a freshly decoded original whenever the filter or PS
 * state changes. Calls must follow the order newInstance (which sets the tab and listener),
 * onCreate (which fetches the processor), then onCreateView (which starts the decode).
 * getFinalImagePath then writes the edited result, or returns the untouched path.
 */
package com.valdanor.kuaituantuan.image_edit.kit;

import adapters.ColorBoardAdapter;
import adapters.EffectAdapter;
import adapters.FilterAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image3.ImageBitmapUtils;
import app.image3.ImageSaveManager;
import app.tracker.TrackerHolder;
import app.util2.ActivityUtils;

import beauty.callback.BeautyImageCallback;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.kuaituantuan.common.utils.ReportUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;
import com.valdanor.kuaituantuan.image_edit.core.sticker.ImageStickerItem;
import com.valdanor.kuaituantuan.image_edit.core.sticker.StickerItem;
import com.valdanor.kuaituantuan.image_edit.kit.glimage.GLNewEditProcessor;
import com.valdanor.kuaituantuan.image_edit.kit.glimage.GLNewProcessorManager;
import com.valdanor.kuaituantuan.image_edit.kit.widget.ImageEditViewV2;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import image.crop.CropKey;
import image.target.ImageTarget;

import imageedit.AbUtils;
import imageedit.FilterSlider;
import imageedit.PanelSizes;
import imageedit.RatioPresets;
import imageedit.VideoEffectList;
import imageedit.ui.FilterCategoryHolder;
import imageedit.ui.StickerPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance edits the image for one tabIndex. It receives view clicks, raw touches from the
 * edit view, beautify results from the GL processor, filter tab selections and filter slider
 * swipes.
 */
public class ImageNewEditFragment extends Fragment implements View.OnClickListener, ImageEditViewV2.TouchEventListener, BeautyImageCallback, FilterAdapter.CategoryTabListener, FilterSlider.SlideCallback {

    public static final String TAG = "ImageNewEditFragment";
    /**
     * newInstance writes only EXTRA_IMAGE_PATH, EXTRA_AB_NEW_OPT_FILTER and the two page keys
     * below into the arguments.
     */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    public static final String EXTRA_IMAGE_SIZE = "EXTRA_IMAGE_SIZE";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String EXTRA_IMAGE_EDIT_MODE = "extra_image_edit_mode";
    public static final String EXTRA_IMAGE_INDEX = "EXTRA_IMAGE_INDEX";
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_CHOSEN_MODE = "EXTRA_CHOSEN_MODE";
    public static final String PATH_TYPE = "path_type";

    public static final String EXTRA_AB_NEW_OPT_FILTER = "extra_ab_new_opt_filter";

    /**
     * Read back in onCreate into pageSn and pageId, which sticker reporting uses.
     */
    private static final String IMAGE_EDIT_PAGE_SN = "image_edit_page_sn";
    private static final String IMAGE_EDIT_PAGE_ID = "image_edit_page_id";

    /**
     * A new instance is created on each getFinalImagePath call that writes a file; onDestroy
     * closes only the one held here.
     */
    private ImageSaveManager mImageSaveManager;

    public String businessId;

    /**
     * Filled by decodeOriginalBitmap from EXTRA_IMAGE_PATH. getFinalImagePath returns it unchanged
     * when nothing was edited and no gallery save is forced, and onDoneClick checks it is
     * non-empty before refreshing previews.
     */
    protected String mOriginImgPath;

    @NonNull
    private Bitmap mOriginBitmap;
    protected Bitmap mFinalBitmap;
    @Nullable
    private Bitmap mPSBitmap;
    private Bitmap mPreFilteredBitmap;

    /**
     * Assigned only by newInstance. It is called when animations start and when the PS state
     * changes, and autoPS uses shouldAutoPs to decide on blur.
     */
    @NonNull
    protected ActionListener mActionListener;
    /**
     * File name that getFinalImagePath falls back to when the caller passes an empty save path.
     */
    private static final String IMAGE_EDIT_TEMP_PATH = "image_edit_temp";
    private View mRealOptBg;
    private View mRealOptLayout;
    private ImageView mFakeImageView;
    private ImageView mAnimImageView;
    private TextView mModeNameView;
    /**
     * Panel height for the current mode, taken from PanelSizes in playEnterAnim and reused by
     * playBackAnim and both scale helpers.
     */
    private int mOptLayoutHeight;
    /**
     * Edit view height captured when the enter animation is built. The back animation reuses it
     * without re-measuring.
     */
    private int mImageEditViewHeight;

    private View mLayoutColorBoard;
    private RecyclerView mRvColorBoard;
    private ColorBoardAdapter mColorPaintAdapter;
    private TextView mAutoPsSuccessTips;
    /**
     * Both tip animators are created on first use and afterwards cancelled and restarted rather
     * than rebuilt.
     */
    private ObjectAnimator mPsSuccessAnimIn;
    private ObjectAnimator mPsSuccessAnimOut;

    /**
     * Obtained in onCreate from a ViewModelProvider scoped to the activity, so every page fragment
     * of that activity shares one processor and passes tabIndex to tell itself apart. It stays
     * null if no activity was attached at onCreate, which is why callers check it for null.
     */
    private GLNewEditProcessor mGlImageEditProcessor;
    /**
     * Pixel budget handed to both decode paths in decodeOriginalBitmap.
     */
    private static final int DEFAULT_MAX_PIXELS = 921600;
    private String pageId;
    private String pageName;
    private String pageSn;
    /**
     * onCreate forces this to true whatever the argument holds. It selects the filter panel
     * background height and is passed to the filter holder's init.
     */
    private boolean mAbOptNewFilter = true;
    private TextView mFilterTipView;

    /**
     * Copied from WorksTrackData in setWorksTrackData. onDoneClick joins them with the new filter
     * selection before writing them back.
     */
    private String mWorkTrackFilterName;
    private String mWorkTrackFilterCategory;

    /**
     * Delivers a filtered copy of the bitmap through the callback, or the bitmap itself when
     * filtering cannot run. If the bitmap is null or recycled, it returns without ever invoking
     * the callback, so the caller's continuation never runs.
     */
    private void generateFilterBitmap(Bitmap psedBitmap, int filterIndex, GLNewProcessorManager.FilterCallback filterCallback) {
        PLog.i(TAG, "filter on %d", filterIndex);
        if (psedBitmap == null || psedBitmap.isRecycled()) {
            return;
        }
        // The do/while(false) only lets each failed check break out to the shared fallback below.
        // For example, with 5 categories, index 5 breaks out and the callback gets the unfiltered
        // input.
        do {
            if (filterIndex < 0 || filterIndex >= mFilterCategoryViewHolder.getCategoryCount()) {
                break;
            }

            GLNewEditProcessor glNewEditProcessor = mGlImageEditProcessor;
            if (glNewEditProcessor == null) {
                break;
            }
            // Returning here matters because the processor invokes the callback itself; falling
            // through would deliver the unfiltered bitmap a second time.
            glNewEditProcessor.applyDownloadedFilter(psedBitmap, filterIndex, filterCallback);
            return;
        } while (false);
        filterCallback.onFilterResult(psedBitmap);
    }


    /**
     * tabIndex and the listener are set as plain fields, not in the bundle, so only the path, the
     * AB flag and the page keys live in the arguments.
     */
    @NonNull
    public static ImageNewEditFragment newInstance(
            String imgPath, int tab, boolean abOpt, String pageSn, String pageId, @NonNull ActionListener actionListener) {
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_PATH, imgPath);
        args.putBoolean(EXTRA_AB_NEW_OPT_FILTER, abOpt);
        args.putString(IMAGE_EDIT_PAGE_SN, pageSn);
        args.putString(IMAGE_EDIT_PAGE_ID, pageId);

        ImageNewEditFragment fragment = new ImageNewEditFragment();
        fragment.setArguments(args);
        fragment.tabIndex = tab;
        fragment.mActionListener = actionListener;
        return fragment;

    }


    /**
     * Stays null if initViews runs without a context; init and initViews both skip it in that
     * case.
     */
    private EffectAdapter mCropAdapter;

    protected ImageEditViewV2 mImageEditView;
    private RecyclerView mCropRecyclerView;
    private ImageView mDoneBtn;
    private ImageView mCancelBtn;
    private View mMosaicOptLayout;
    /**
     * Identifies this page to the shared GL processor (transitions, monitor paths) and to
     * ImageEditViewV2.setImage.
     */
    protected int tabIndex = 0;
    private StickerPanel mStickerHolder;
    /**
     * Filled small, medium, large in initViews, so indices 0, 1 and 2 passed to changeMosaicWidth
     * map to those sizes.
     */
    private final List<Pair<View, Integer>> mMosaicWidthViewList = new ArrayList<>();
    /**
     * The sticker callback checks this limit before downloading, so a 16th sticker only shows a
     * toast.
     */
    private final int MAX_STICKER_COUNT = 15;
    private FilterSlider mFilterSlider;
    /**
     * Evaluated once when the fragment is constructed. It gates both auto-PS success tip
     * animations.
     */
    private final boolean abNewPs = AbUtils.isNewPsEnabled() && TextUtils.equals(AbUtils.getCommentCameraOpt(), "1");
    private RecyclerView mFilterRecycleView;
    /**
     * Tracks a current (previewed) filter position and a committed one. Cancel restores the
     * committed position, and done commits the current one.
     */
    private final FilterCategoryHolder mFilterCategoryViewHolder = new FilterCategoryHolder();
    private RecyclerView mFilterCategoryRecyclerView;
    private View mFilterCategoryOptDivideView;

    /**
     * Describes which version of the image currentBitmap holds. Original is the freshly decoded
     * file, PS is the beautified result, and Filtered is after the selected filter ran; None
     * applies before the first decode.
     */
    public enum BitmapStage {
        Stage_None,
        Stage_Original,
        Stage_PS,
        Stage_Filtered,
    }

    /**
     * Written only inside the synchronized updateStage, but read by doPSMemOpt on the worker
     * without the lock, hence volatile.
     */
    private volatile BitmapStage currentBitmapStage = BitmapStage.Stage_None;

    private Bitmap currentBitmap;

    /**
     * Worker handler for the initial decode and for starting PS in doPSMemOpt.
     */
    private final BizHandler mWorkerHandler = ThreadPoolProxy.getInstance().getHandlerForBiz(ThreadBiz.Comment);

    /**
     * Parses the constant's own decimal string, so the value always equals DEFAULT_MAX_PIXELS.
     */
    private final int maxNumOfPixels = NumberUtil2.parseInt(String.valueOf(DEFAULT_MAX_PIXELS), DEFAULT_MAX_PIXELS);

    @Nullable
    private WorksTrackData worksTrackData;
    /**
     * Taken from WorksTrackData. Blur is considered only when it equals "0".
     */
    private String sourceType = "";

    /**
     * Set true as soon as doPSMemOpt starts, before any result arrives. Cancel, confirmed slides
     * and filter previews therefore take the PS branch even while beautifying is still running.
     * onPSFailed and undoPSMemOpt clear it.
     */
    private volatile boolean mIsPS;
    /**
     * While true, startEdit returns immediately, so no mode can open during a PS run.
     */
    private boolean mIsPSLoading = false;
    private boolean mBlurSucceed = false;

    /**
     * Callback from beautifyImage. A null bitmap goes to the failure path. Otherwise the
     * beautified image becomes the PS stage, the currently previewed filter is applied to it, and
     * a submitted task pushes the filtered bitmap into the edit view, marks the Filtered stage,
     * notifies the host and plays the success tip.
     */
    @Override
    public void onBeautyImage(@Nullable Bitmap bitmap,boolean blurSuc) {
        mBlurSucceed = blurSuc;

        PLog.w(TAG, "onBeautyImage success: fragment %d %d", tabIndex, mBlurSucceed?1:0);
        GLNewEditProcessor glProcessor = mGlImageEditProcessor;
        if (glProcessor != null) {
            glProcessor.setMonitorPath("beauty_" + tabIndex);
        }
        if (bitmap == null) {
            onPSFailed("ImageNewEditFragment.onBeautyImage.bitmap is null");
        } else {
            // Recording PS before filtering means currentBitmap holds the unfiltered beautified
            // image until the filter result arrives.
            updateStage(BitmapStage.Stage_PS, bitmap);

            generateFilterBitmap(bitmap, mFilterCategoryViewHolder.getCurrentPosition(), filteredBitmap -> {
                GLNewEditProcessor filterProcessor = mGlImageEditProcessor;
                if (filterProcessor != null) {
                    filterProcessor.setMonitorPath("onFiltered_beauty_" + tabIndex);
                }
                ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, "ImageNewEditFragment.onBeautyImage.bitmap not null", () -> {
                    // The flags are updated before the liveness check so that a dead activity does
                    // not leave mIsPSLoading stuck at true.
                    mIsPSLoading = false;
                    mIsPS = true;

                    if (!ActivityUtils.isAlive(getActivity())) {
                        return;
                    }
                    mImageEditView.setChangeBitmap(filteredBitmap);
                    updateStage(BitmapStage.Stage_Filtered, filteredBitmap);

                    mImageEditView.showGapViews();
                    mActionListener.onPsStateChanged(isPS());


                    showAutoPSSuccessTipsInAnim();
                });
            });
        }

    }


    /**
     * Callbacks the host implements. Animation starts and PS state changes go out through it, and
     * shouldAutoPs is read inside autoPS.
     */
    public interface ActionListener {

        void onEnterAnimationStart();

        void onBackAnimationStart();

        void onPsStateChanged(boolean state);

        boolean shouldAutoPs();
    }

    public String getOriginImgPath() {
        return mOriginImgPath;
    }

    /**
     * Runs from the task that first sets the decoded bitmap, after initViews has bound the crop
     * adapter and the filter recycler views it hands to the holder.
     */
    private void init() {
        List<CropKey> list = RatioPresets.createRatioPresets();
        if (mCropAdapter != null) {
            mCropAdapter.setData(list);
        }

        mFilterCategoryViewHolder.init(mFilterRecycleView, mFilterCategoryRecyclerView, mFilterCategoryOptDivideView, mAbOptNewFilter, this);
    }

    /**
     * Produces the path of the image to publish. An empty savePath falls back to the temp picture
     * file. When the image is unedited and no gallery save is forced, the original path is
     * returned and nothing is written. Otherwise the edit view's rendered bitmap is saved, and
     * also added to the gallery if requested. Example: unedited, needSaveToGallery true,
     * saveToGalleryInAnyCase false leaves saveToGalleryForUser false, so the original path comes
     * back. Any exception is logged and yields null.
     */
    @MainThread
    @Nullable
    public String getFinalImagePath(String savePath, boolean needSaveToGallery, boolean saveToGalleryInAnyCase) {
        try {
            if (TextUtils.isEmpty(savePath)) {
                savePath = FileUtils2.getPictureFileByName(IMAGE_EDIT_TEMP_PATH).getAbsolutePath();
            }
            // PS counts as an edit even when the user touched nothing else.
            boolean isEdited = userEdited() || mIsPS;
            boolean saveToGalleryForUser = (isEdited && needSaveToGallery) || saveToGalleryInAnyCase;

            PLog.i(TAG, "getFinalImagePath, saveToGallery: %b, saveToGalleryInAnyCase: %b, userEdited: %b", needSaveToGallery, saveToGalleryInAnyCase, isEdited);
            // If saveToGalleryInAnyCase is true, even an unedited image is re-rendered and written
            // to a new file.
            if (!saveToGalleryForUser && !isEdited) {
                return mOriginImgPath;
            }

            Bitmap result = mImageEditView.getBitmap();

            mImageSaveManager = new ImageSaveManager(savePath);
            // 生成文件
            String fileName = mImageSaveManager.saveImg(result);
            PLog.i(TAG, "fileName : " + fileName);
            // save to gallery
            if (!TextUtils.isEmpty(fileName) && saveToGalleryForUser && !TextUtils.isEmpty(savePath)) {
                FileUtils2.saveMediaToGallery(requireContext(), 1, new File(fileName).getAbsolutePath());
            }
            return fileName;
        } catch (Exception e) {
            PLog.e(TAG, "getFinalImagePath error", e);
        }
        return null;
    }

    /**
     * Looks up every view, wires the click listeners, and builds the mosaic width list and the
     * crop and color board adapters. onCreateView calls it before posting the decode, so these
     * fields exist by the time the decoded bitmap is applied.
     */
    private void initViews(View rootView) {
        mImageEditView = rootView.findViewById(EditViewIds.image_edit_view);
        mImageEditView.setImageViewTouchListener(this);
        mAnimImageView = rootView.findViewById(EditViewIds.anim_image_view);
        mFakeImageView = rootView.findViewById(EditViewIds.fake_image_view);
        mModeNameView = rootView.findViewById(EditViewIds.mode_name);
        mCropRecyclerView = rootView.findViewById(EditViewIds.crop_recycler_view);
        mMosaicOptLayout = rootView.findViewById(EditViewIds.mosaic_opt_layout);
        mRealOptLayout = rootView.findViewById(EditViewIds.real_opt_layout);
        mRealOptBg = rootView.findViewById(EditViewIds.real_opt_bg);
        mFilterTipView = rootView.findViewById(EditViewIds.filter_tip);
        mAutoPsSuccessTips = rootView.findViewById(EditViewIds.auto_ps_success_tips);
        mDoneBtn = rootView.findViewById(EditViewIds.done_btn);
        mDoneBtn.setOnClickListener(this);
        mCancelBtn = rootView.findViewById(EditViewIds.cancel_btn);
        mCancelBtn.setOnClickListener(this);
        rootView.findViewById(EditViewIds.undo_btn).setOnClickListener(this);
        rootView.findViewById(EditViewIds.clear_btn).setOnClickListener(this);
        rootView.findViewById(EditViewIds.mosaic_width_large).setOnClickListener(this);
        rootView.findViewById(EditViewIds.mosaic_width_medium).setOnClickListener(this);
        rootView.findViewById(EditViewIds.mosaic_width_small).setOnClickListener(this);

        mCropRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mMosaicWidthViewList.add(new Pair<>(rootView.findViewById(EditViewIds.mosaic_width_small), DimenIds.mosaic_width_small));
        mMosaicWidthViewList.add(new Pair<>(rootView.findViewById(EditViewIds.mosaic_width_medium), DimenIds.mosaic_width_medium));
        mMosaicWidthViewList.add(new Pair<>(rootView.findViewById(EditViewIds.mosaic_width_large), DimenIds.mosaic_width_large));

        // The filter tip starts fully transparent. updateModeUI and playBackAnim reset it to
        // transparent again.
        mFilterTipView.setAlpha(0);

        mFilterRecycleView = rootView.findViewById(EditViewIds.filter_recycler_view);
        mFilterCategoryRecyclerView = rootView.findViewById(EditViewIds.filter_category_recycler_view);
        mFilterCategoryOptDivideView = rootView.findViewById(EditViewIds.filter_category_divider);

        Context context = getContext();
        if (context != null) {
            mCropAdapter = new EffectAdapter(context, new EffectAdapter.OnEffectClickListener() {
                @Override
                public void onEffectClick(@NonNull CropKey cropEffect) {
                    // Crop index 0 rotates the crop box, 1 frees the ratio, and 3 fixes it to the
                    // preset's scale; any other index, such as 2, does nothing here.
                    switch (cropEffect.index) {
                        case 0:
                            mImageEditView.rotateCropView();
                            break;
                        case 1:
                            mImageEditView.disableFixedRatio();
                            break;
                        case 3:
                            mImageEditView.setCropRatio(cropEffect.scale);
                            break;
                        default:
                    }
                }
            });
        }

        mRvColorBoard = rootView.findViewById(EditViewIds.color_board_recycler_view);
        mRvColorBoard.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mLayoutColorBoard = rootView.findViewById(EditViewIds.color_board_layout);
        // Each color picked on the board goes straight to the doodle color.
        mColorPaintAdapter = new ColorBoardAdapter(color -> mImageEditView.setImageDoodleColor(color));
        mRvColorBoard.setAdapter(mColorPaintAdapter);
        mImageEditView.setImageDoodleWidth(5);

        if (mCropAdapter != null) {
            mCropRecyclerView.setAdapter(mCropAdapter);
        }
    }

    /**
     * Creates the sticker panel and the filter slider. A picked sticker is refused once the limit
     * is reached. Otherwise its file is downloaded through Glide and added as an ImageStickerItem
     * when the download completes, and the page view report fires as soon as the download is
     * requested, before it finishes. The slider starts disabled and stays null without a context,
     * which onTouchEvent and startTransition both check.
     */
    private void initData(View rootView) {
        PLog.i(TAG, "initData");
        mStickerHolder = new StickerPanel();

        mStickerHolder.init(getContext(), rootView, sticker -> {
            if (mImageEditView.getStickerCount() >= MAX_STICKER_COUNT) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ColorRes3.sticker_limit_tip));
                return;
            }
            PLog.i(TAG, "onSticker choose. url: %s, name: %s", sticker.getUrl(), sticker.getName());
            GlideUtils.with(getContext())
                    .load(sticker.getUrl())
                    .downloadOnly(new ImageTarget<File>() {
                        @Override
                        public void onLoadFailedPlaceholder(Drawable errorDrawable) {
                            super.onLoadFailedPlaceholder(errorDrawable);
                            PLog.i(TAG, "OnResource Failed" + sticker.getUrl());
                        }

                        @Override
                        public void onResourceSet(File resource) throws IOException {
                            super.onResourceSet(resource);
                            mImageEditView.addSticker(new ImageStickerItem(new BitmapDrawable(resource.getAbsolutePath()), sticker.getStickerId()));
                            PLog.i(TAG, "OnResource Ready" + sticker.getUrl());
                        }
                    });
            ReportUtils.reportPageView(pageSn, pageId, 6378919);
        });

        Context context = getContext();
        if (context != null) {
            mFilterSlider = new FilterSlider(context, this);
            mFilterSlider.setEnabled(false);
        }

    }

    /**
     * Switches the window to full screen, fetches the activity-scoped GL processor and reads the
     * page keys. The arguments are read without a null check, so the fragment must have been built
     * by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mGlImageEditProcessor = new ViewModelProvider(activity).get(GLNewEditProcessor.class);
            mGlImageEditProcessor.initIfNeeded2(getContext());

        }
        BaseBundle arguments = getArguments();
        pageSn = arguments.getString(IMAGE_EDIT_PAGE_SN, "");
        pageId = arguments.getString(IMAGE_EDIT_PAGE_ID, "");
        mAbOptNewFilter = true;
    }


    /**
     * Inflates the layout and binds views, then decodes on the worker. A failed decode finishes
     * the activity. A successful one records the Original stage and, in a submitted task, shows
     * the bitmap in the fake, animation and edit views, selects the large mosaic width (index 2)
     * and runs init. initData does not wait for the decode.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(DpUtils.fragment_image_new_edit, container, false);

        initViews(rootView);

        mWorkerHandler.post("ImageNewEditFragment.initView", () -> {
            Bitmap original = decodeOriginalBitmap();
            if (original == null) {
                finish();
                return;
            }
            updateStage(BitmapStage.Stage_Original, original);
            ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, "ImageNewEditFragment.initView.setBitmap", () -> {
                // Reads currentBitmap rather than the local, so a stage recorded in between would
                // be the one shown.
                mFakeImageView.setImageBitmap(currentBitmap);
                mAnimImageView.setImageBitmap(currentBitmap);
                mImageEditView.setImage(tabIndex, currentBitmap);

                changeMosaicWidth(2);
                init();
            });
        });
        initData(rootView);

        return rootView;
    }

    /**
     * Reads EXTRA_IMAGE_PATH into mOriginImgPath as a side effect, then tries a scaled load and,
     * if that returns null, a sampled decode, both capped at maxNumOfPixels. Missing arguments
     * yield null. It runs on whatever thread calls it: the worker for onCreateView and doPSMemOpt,
     * and the caller's thread for undoPSMemOpt.
     */
    public Bitmap decodeOriginalBitmap() {

        PLog.i("MemoryTest", "getBitmap");
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        mOriginImgPath = arguments.getString(EXTRA_IMAGE_PATH);
        Bitmap original = ImageBitmapUtils.loadScaledBitmap(mOriginImgPath, maxNumOfPixels);
        if (original==null) {
            original = ImageBitmapUtils.decodeSampledBitmap(mOriginImgPath, maxNumOfPixels);
        }
        GLNewEditProcessor glProcessor = mGlImageEditProcessor;
        if (glProcessor != null) {
            glProcessor.setMonitorPath("decode_origin_"+tabIndex);
        }
        return original;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == EditViewIds.undo_btn) {
            onUndoClick();
        } else if (id == EditViewIds.done_btn) {
            onDoneClick();
            // Done assumes the host activity is an ImagePreviewActivity; any other host makes this
            // cast throw. Paging is re-enabled once editing ends.
            ImagePreviewActivity activity = (ImagePreviewActivity) requireActivity();
            activity.enablePaging();
        } else if (id == EditViewIds.cancel_btn) {
            requireActivity().onBackPressed();
        } else if (id == EditViewIds.mosaic_width_small) {
            // Widths 0, 1 and 2 match the small, medium and large order of mMosaicWidthViewList.
            changeMosaicWidth(0);
        } else if (id == EditViewIds.mosaic_width_medium) {
            changeMosaicWidth(1);
        } else if (id == EditViewIds.mosaic_width_large) {
            changeMosaicWidth(2);
        } else if (id == EditViewIds.clear_btn) {
            // Clear acts only in doodle mode; in other modes the button does nothing.
            if (mImageEditView.getMode() == ImageEditMode.DOODLE) {
                mImageEditView.clearDoodle();
            }
        }
    }

    /**
     * Does nothing when there is no activity or when it is already finishing.
     */
    private void finish() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * Closes only the most recent save manager, and unhooks the filter holder's scroll listener
     * after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (mImageSaveManager != null) {
            mImageSaveManager.close();
        }
        super.onDestroy();
        mFilterCategoryViewHolder.removeScrollListener();
    }

    /**
     * 进入这个编辑界面
     *
     * @param mode 从那个tag进入的
     */
    public void startEdit(int mode, String modeName) {
        // Mode changes are refused while a PS run is loading.
        if (mIsPSLoading) {
            return;
        }
        if (mImageEditView != null) {
            mImageEditView.onEditEnd();
        }
        // PS (mode 5) opens without the panel animation. For all other modes, playEnterAnim sets
        // mMode first, so setRealOptBgHeight inside onModeClick sees the new mode.
        if (mode != 5) {
            playEnterAnim(mode);
        }

        mModeNameView.setText(modeName);
        // Mode numbers map as 0 filter, 1 sticker, 2 mosaic, 3 clip, 4 doodle and 5 PS. Any other
        // number still sets the name and animates but changes no edit mode.
        switch (mode) {
            case 0:
                // With no filter categories loaded yet, this returns after the animation has
                // already started and the mode name is set, so the view stays in its previous
                // mode.
                if (mFilterCategoryViewHolder.getCategoryCount() == 0) {
                    return;
                }
                onModeClick(ImageEditMode.FILTER);
                break;
            case 1:
                if (!mStickerHolder.hasStickers()) {
                    mStickerHolder.reload();
                }
                onModeClick(ImageEditMode.STICKER);
                break;
            case 2:
                onModeClick(ImageEditMode.MOSAIC);
                break;
            case 3:
                onModeClick(ImageEditMode.CLIP);
                break;
            case 4:
                onModeClick(ImageEditMode.DOODLE);
                break;
            case 5:
                onModeClick(ImageEditMode.PS);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否 用户有编辑操作（是否撤销）
     *
     * @return 若返回{@code true}则用户编辑过图片
     */
    public boolean userEdited() {
        return mImageEditView.isEditing() || mFilterCategoryViewHolder.getCommittedPosition() != 0; // 添加或者当前滤镜不是第一个
    }

    /**
     * Reads true from the moment a PS run starts, not only once it has succeeded.
     */
    public boolean isPS() {
        return mIsPS;
    }

    /**
     * Sets the view mode and then refreshes the panels for it. Clip additionally asks the view to
     * adjust its visibility on entering, and playBackAnim undoes that.
     */
    public void onModeClick(@NonNull ImageEditMode mode) {
        mImageEditView.setImageEditMode(mode);
        updateModeUI();
        if (mode == ImageEditMode.CLIP) {
            mImageEditView.setImageEditViewVisibilityWhenEnterClip(true);
        }
    }

    /**
     * Records the mode, panel height and current view height, then animates over 300 ms after a 50
     * ms delay. The panel slides up from an offset of its full height to 0 while the animation
     * image shrinks by the panel height. Example: panel 400, view 1600, fraction 0.5 gives
     * translationY 400 − 200 = 200 and image height 1600 − 200 = 1400. Filter and doodle (0, 4)
     * hide the animation image from the start; other modes keep it invisible so it still takes up
     * layout space. scaleEnterAnimation runs at once, not when the animation ends.
     */
    private void playEnterAnim(final int mode) {
        mMode = mode;
        mOptLayoutHeight = PanelSizes.getSizeForType(mode);
        mImageEditViewHeight = mImageEditView.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setStartDelay(50);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = animation.getAnimatedFraction();

                int translationY = (int) (-val * mOptLayoutHeight);
                mRealOptLayout.setTranslationY(mOptLayoutHeight + translationY);

                ViewGroup.LayoutParams layoutParams = mAnimImageView.getLayoutParams();
                layoutParams.height = (int) (mImageEditViewHeight - val * (mOptLayoutHeight));
                mAnimImageView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                mImageEditView.setVisibility(View.VISIBLE);
                mAnimImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImageEditView.setVisibility(View.VISIBLE);
                mAnimImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mActionListener.onEnterAnimationStart();
                mRealOptLayout.setVisibility(View.VISIBLE);
                mFakeImageView.setVisibility(View.GONE);
                if (mode == 0 || mode == 4) {
                    mAnimImageView.setVisibility(View.GONE);
                } else {
                    mAnimImageView.setVisibility(View.INVISIBLE);
                }
                PLog.d(TAG, "edit view height is " + mImageEditViewHeight);
            }
        });
        valueAnimator.start();
        scaleEnterAnimation();
    }

    /**
     * Of the modes startEdit animates, only clip (3) resizes the edit area by the panel height.
     * Sticker and mosaic (1, 2) use their own resize, and filter and doodle leave the view size
     * alone.
     */
    private void scaleEnterAnimation() {
        if (mMode != 0 && mMode != 4 && mMode != 1 && mMode != 2 && mMode != 5) {
            mImageEditView.setAfterMoveHeight(mOptLayoutHeight);
            mImageEditView.setEditHeight(mImageEditViewHeight - mOptLayoutHeight);
        }
        if (mMode == 1 || mMode == 2) {
            mImageEditView.setAfterMoveHeight(mOptLayoutHeight);
            mImageEditView.setEditHeightForStickerOrMosaic(mImageEditViewHeight - mOptLayoutHeight);
        }
        PLog.i(TAG, "scaleEnterAnimation height:" + (mImageEditViewHeight - mOptLayoutHeight));
    }

    /**
     * Mirrors scaleEnterAnimation: clip restores the full preview height, and sticker and mosaic
     * reset their transform. It runs right after playBackAnim starts, while mMode still holds the
     * open mode.
     */
    private void scaleBackAnimation() {
        if (mMode != 0 && mMode != 4 && mMode != 1 && mMode != 2 && mMode != 5) {
            mImageEditView.setPreviewHeight(mImageEditViewHeight);
        }
        if (mMode == 1 || mMode == 2) {
            mImageEditView.resetTransform();
        }
        PLog.i(TAG, "scaleBackAnimation height:" + (mImageEditViewHeight - mOptLayoutHeight) + " " + mImageEditViewHeight + " " + mOptLayoutHeight);
    }

    /**
     * Closes the panel without keeping the edit. In filter mode the committed filter is restored
     * and the image re-rendered, either by a fresh PS run when PS is on or by an undo-PS render
     * otherwise. Then the view discards its pending change and locks. Any Throwable is logged and
     * swallowed, so a partial cancel leaves no error for the caller.
     */
    public void onCancelClick() {
        try {
            if (mImageEditView.getMode() != ImageEditMode.PS) {
                playBackAnim();
            }
            if (mImageEditView.getMode() == ImageEditMode.FILTER) {
                mFilterCategoryViewHolder.restoreCommitted();
                PLog.i(TAG, "onCancelClick ");
                if (isPS()) {
                    doPSMemOpt(false);
                } else {
                    undoPSMemOpt();
                }
            }
            mImageEditView.onCancelClick();
            mImageEditView.setAllLocked(true);
        } catch (Throwable e) {
            PLog.e(TAG, e);
        }
    }

    /**
     * Writes per-mode tracking data, then locks the view, closes the panel, commits the filter
     * position and confirms the edit. With a non-empty origin path, the rendered bitmap also
     * replaces the fake and animation images so the next enter animation starts from the edited
     * image. mHasClipped becomes true on any done with a path, not only in clip mode.
     */
    public void onDoneClick() {

        PLog.i(TAG, "onDownClick ");
        if (mImageEditView.getMode() == ImageEditMode.CLIP) {
            if (!TextUtils.isEmpty(mOriginImgPath)) {
                mHasClipped = true;
            }
            if (worksTrackData != null) {
                worksTrackData.setCutType(mHasClipped ? "1" : "0");
            }
        } else if (mImageEditView.getMode() == ImageEditMode.MOSAIC) {
            if (worksTrackData != null) {
                worksTrackData.setMosaicType(!mImageEditView.hasMosaic() ? "1" : "0");
            }
        } else if (mImageEditView.getMode() == ImageEditMode.STICKER) {
            String stickerName = trackStickerName(mImageEditView.getStickers());
            if (worksTrackData != null) {
                worksTrackData.setStickerType(stickerName);
            }
        } else if (mImageEditView.getMode() == ImageEditMode.FILTER) {
            if (worksTrackData != null) {
                // The previously tracked category and the selected key are joined with a comma.
                // Example: "a" and "b" give "a,b"; empty and "b" keep the initial "b"; "a" and
                // empty give "a"; both empty give "".
                String filterName = mFilterCategoryViewHolder.getSelectedKey();
                String filterCategory = filterName;
                if (!(TextUtils.isEmpty(mWorkTrackFilterCategory) || TextUtils.isEmpty(filterName))) {
                    filterCategory = mWorkTrackFilterCategory + "," + filterName;
                } else if(!(TextUtils.isEmpty(mWorkTrackFilterCategory))) {
                    filterCategory = mWorkTrackFilterCategory;
                } else if(TextUtils.isEmpty(filterName)) {
                    filterCategory = "";
                }

                worksTrackData.setPsCategory(filterCategory);
            }

            // The title of the committed position is read here, before commitPosition below runs.
            int position = mFilterCategoryViewHolder.getCommittedPosition();
            String filterNameToTrack = mFilterCategoryViewHolder.getTitleAt(position);
            if (worksTrackData != null) {
                String filterType = "";
                // Joined in the same way as the category: both non-empty gives "name,title",
                // otherwise whichever is non-empty, otherwise "".
                if (!(TextUtils.isEmpty(mWorkTrackFilterName) || TextUtils.isEmpty(filterNameToTrack))) {
                    filterType = mWorkTrackFilterName + "," + filterNameToTrack;
                } else if(!(TextUtils.isEmpty(mWorkTrackFilterName))) {
                    filterType = mWorkTrackFilterName;
                } else if(!(TextUtils.isEmpty(filterNameToTrack))) {
                    filterType = filterNameToTrack;
                }

                worksTrackData.setPsType(filterType);
            }
        }
        mImageEditView.setAllLocked(true);

        if (mImageEditView.getMode() != ImageEditMode.PS) {
            playBackAnim();
        }
        // From here on, cancel restores to this position.
        mFilterCategoryViewHolder.commitPosition();
        mImageEditView.onConfirmClick();
        if (!TextUtils.isEmpty(mOriginImgPath)) {
            Bitmap bitmap = mImageEditView.getBitmap();
            mImageEditView.showGapViews();
            if (bitmap != null) {
                mFakeImageView.setImageBitmap(bitmap);
                mAnimImageView.setImageBitmap(bitmap);
            }
            mHasClipped = true;
        }
    }

    /**
     * Undo exists only in mosaic mode, where it clears all mosaic strokes at once and sends a
     * click event.
     */
    public void onUndoClick() {
        if (mImageEditView.getMode() == ImageEditMode.MOSAIC) {
            mImageEditView.clearMosaic();
            TrackerHolder.event2()
                    .with(this)
                    .pageElSn(3052029)
                    .click()
                    .track();
        }
    }

    /**
     * Sets the panel background height, then shows exactly one options panel for clip, mosaic,
     * filter, sticker or doodle. Any other mode, such as PS, falls to default and leaves
     * visibilities unchanged. The filter tip is always reset to transparent.
     */
    public void updateModeUI() {
        ImageEditMode mode = mImageEditView.getMode();
        setRealOptBgHeight();
        switch (mode) {
            case CLIP:
                mRealOptBg.setVisibility(View.GONE);
                mFilterCategoryViewHolder.setVisibility(View.GONE);
                mStickerHolder.setEmptyVisibility(View.GONE);
                mMosaicOptLayout.setVisibility(View.GONE);
                mCropRecyclerView.setVisibility(View.VISIBLE);
                mLayoutColorBoard.setVisibility(View.GONE);
                break;
            case MOSAIC:
                mRealOptBg.setVisibility(View.GONE);
                mFilterCategoryViewHolder.setVisibility(View.GONE);
                mStickerHolder.setEmptyVisibility(View.GONE);
                mMosaicOptLayout.setVisibility(View.VISIBLE);
                mCropRecyclerView.setVisibility(View.GONE);
                mLayoutColorBoard.setVisibility(View.GONE);
                break;
            case FILTER:
                PLog.i(TAG, "mode : FILTER");
                mRealOptBg.setVisibility(View.VISIBLE);
                mFilterCategoryViewHolder.setVisibility(View.VISIBLE);
                mStickerHolder.setEmptyVisibility(View.GONE);
                mMosaicOptLayout.setVisibility(View.GONE);
                mCropRecyclerView.setVisibility(View.GONE);
                mLayoutColorBoard.setVisibility(View.GONE);
                break;
            case STICKER:
                mRealOptBg.setVisibility(View.GONE);
                mFilterCategoryViewHolder.setVisibility(View.GONE);
                mStickerHolder.setEmptyVisibility(View.VISIBLE);
                mMosaicOptLayout.setVisibility(View.GONE);
                mCropRecyclerView.setVisibility(View.GONE);
                mLayoutColorBoard.setVisibility(View.GONE);
                break;
            case DOODLE:
                mRealOptBg.setVisibility(View.VISIBLE);
                mFilterCategoryViewHolder.setVisibility(View.GONE);
                mStickerHolder.setEmptyVisibility(View.GONE);
                mMosaicOptLayout.setVisibility(View.GONE);
                mCropRecyclerView.setVisibility(View.GONE);
                mLayoutColorBoard.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        mFilterTipView.setAlpha(0);
    }

    /**
     * Only filter (0) and doodle (4) change the background height. Because mAbOptNewFilter is
     * forced true, filter gets 144 dp like doodle; other modes keep the existing height.
     */
    private void setRealOptBgHeight() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRealOptBg.getLayoutParams();
        if (mMode == 0) {
            layoutParams.height = ScreenUtils.dip2px(mAbOptNewFilter ? 144.0F : 184.0F);
        } else if (mMode == 4) {
            layoutParams.height = ScreenUtils.dip2px(144.0F);
        }

        mRealOptBg.setLayoutParams(layoutParams);
    }

    /**
     * The mode whose panel is open, or -1 when none is. The back animation resets it on end or
     * cancel.
     */
    private int mMode = -1;
    boolean mHasClipped = false;
    /**
     * Set by autoPS from doPSMemOpt's argument.
     */
    private boolean mIsUserNewPsUserClick = false;


    /**
     * Reverses playEnterAnim over 300 ms. The panel moves from 0 down to its full height while the
     * animation image grows back to the view height. Example: panel 400, view 1600, fraction 0.25
     * gives translationY 100 and image height 1600 − 0.75 × 400 = 1300. On end the panel hides,
     * mMode resets to -1 and an "on_click_back" message is sent through MessageCenter. A cancel
     * does the same without the message.
     */
    public void playBackAnim() {
        if (mImageEditView.getMode() == ImageEditMode.CLIP) {
            mImageEditView.setImageEditViewVisibilityWhenEnterClip(false);
        }
        mFilterTipView.setAlpha(0);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = animation.getAnimatedFraction();
                int translationY = (int) (val * mOptLayoutHeight);
                mRealOptLayout.setTranslationY(translationY);

                ViewGroup.LayoutParams layoutParams = mAnimImageView.getLayoutParams();
                layoutParams.height = (int) (mImageEditViewHeight + (val - 1) * mOptLayoutHeight);
                mAnimImageView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mMode = -1;
                mRealOptLayout.setVisibility(View.GONE);
                mFakeImageView.setVisibility(View.INVISIBLE);
                mAnimImageView.setVisibility(View.GONE);
                mImageEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRealOptLayout.setVisibility(View.GONE);
                mMode = -1;
                Message0 message0 = new Message0("on_click_back");
                MessageCenter.getInstance().send(message0);
                mFakeImageView.setVisibility(View.INVISIBLE);
                mAnimImageView.setVisibility(View.GONE);
                mImageEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mActionListener.onBackAnimationStart();
                mImageEditView.setVisibility(View.VISIBLE);
                // mMode still holds the closing mode here, because it is reset only when the
                // animation ends or is cancelled.
                if (mMode == 0 || mMode == 4) {
                    mFakeImageView.setVisibility(View.INVISIBLE);
                    mAnimImageView.setVisibility(View.GONE);
                } else {
                    mAnimImageView.setVisibility(View.INVISIBLE);
                }

            }
        });
        valueAnimator.start();
        scaleBackAnimation();
    }

    @Override
    public void onStart() {
        PLog.i(TAG, "edit onStart");
        super.onStart();
    }

    /**
     * Calls onEditStart on the view when the fragment stops. onResume and startEdit call
     * onEditEnd. An exception from the superclass onStop is logged rather than thrown.
     */
    @Override
    public void onStop() {
        if (mImageEditView != null) {
            mImageEditView.onEditStart();
        }
        try {
            super.onStop();
        } catch (Exception e) {
            PLog.e(TAG, e);
        }
    }

    /**
     * Raw touches from the edit view drive the filter slider gesture, if the slider exists.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        if (mFilterSlider != null) {
            mFilterSlider.onTouchEvent(event);
        }
    }


    /**
     * Starts a GL filter transition for this page, driven by the slider.
     */
    @Override
    public void startTransition() {
        if (mFilterSlider != null && mGlImageEditProcessor != null) {
            mGlImageEditProcessor.startTransition(tabIndex, mFilterSlider);
        }
    }

    /**
     * Only a confirmed slide re-renders, with the same PS or undo-PS choice as cancel, and then
     * stops this page's GL transition. An unconfirmed stop does nothing here.
     */
    @Override
    public void stopTransition(boolean confirmed) {
        PLog.i(TAG, "stopTransition " + confirmed);
        if (confirmed) {
            if (isPS()) {
                doPSMemOpt(false);
            } else {
                undoPSMemOpt();
            }
            if (mGlImageEditProcessor != null) {
                mGlImageEditProcessor.stopTransition(tabIndex);
            }
        }
    }

    /**
     * The holder adjusts the position first, and the selection and tab highlight are then applied
     * in a submitted task using that adjusted value.
     */
    @Override
    public void slideFilterChanged(int categoryPosition) {
        categoryPosition = mFilterCategoryViewHolder.cycleCurrentPosition(categoryPosition);

        int finalPosition = categoryPosition;
        ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, "ImageNewEditFragment.slideFilterChanged", () -> {
            mFilterCategoryViewHolder.selectPosition(finalPosition);
            mFilterCategoryViewHolder.notifyTabSelected(finalPosition);
        });
    }

    /**
     * Joins sticker ids with commas in list order. Non-image stickers add an empty segment but
     * keep their separator. Example: [image id 7, other, image id 9] gives "7,,9"; an empty list
     * gives "".
     */
    public @NonNull
    String trackStickerName(@NonNull List<StickerItem> stickers) {
        StringBuilder sb = new StringBuilder();
        Iterator<StickerItem> it = stickers.iterator();
        if (it.hasNext()) {
            StickerItem item = it.next();
            if (item instanceof ImageStickerItem) {
                sb.append(((ImageStickerItem) item).stickerId);
            }
        }
        while (it.hasNext()) {
            sb.append(",");
            StickerItem item = it.next();
            if (item instanceof ImageStickerItem) {
                sb.append(((ImageStickerItem) item).stickerId);
            }
        }
        return sb.toString();
    }

    /**
     * Marks PS on and loading before posting, so startEdit is blocked at once. The worker then
     * guarantees an Original-stage bitmap and starts beautifying it, with blur considered only
     * when sourceType is "0". A decode failure or any exception reaches onPSFailed; exceptions are
     * also tracked as a beautify failure.
     */
    private void doPSMemOpt(boolean isUserClick) {
        mIsPS = true;
        mIsPSLoading = true;

        mWorkerHandler.post("ImageNewEditFragment.doPSMemOpt", new Runnable() {
            @Override
            public void run() {
                try {
                    // Beautifying must start from the decoded file, so any PS, Filtered or None
                    // stage forces a fresh decode before the run.
                    if (currentBitmapStage != BitmapStage.Stage_Original) {
                        Bitmap original = decodeOriginalBitmap();
                        if (original == null) {
                            onPSFailed("ImageNewEditFragment.doPSMemOpt.failed");
                            return;
                        }
                        updateStage(BitmapStage.Stage_Original, original);
                    }

                    autoPS(currentBitmap, isUserClick, "0".equals(sourceType));
                } catch (Exception e) {
                    PLog.e(TAG, e);

                    TrackerHolder.getTrackerLegacy().setCode(30814)
                            .setType(52100).setEventName("beautify failed").track();
                    onPSFailed("ImageNewEditFragment.doPSMemOpt.failed");
                }
            }
        });
    }

    /**
     * Posts a task that clears loading before checking liveness, so the flag never stays stuck. It
     * then turns PS off and tells the host.
     */
    private void onPSFailed(String taskName) {
        ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, taskName, () -> {
            mIsPSLoading = false;
            if (!ActivityUtils.isAlive(getActivity())) {
                return;
            }
            mIsPS = false;
            mActionListener.onPsStateChanged(isPS());
        });
    }

    /**
     * Restores the non-PS image with the current filter. The decode, when the stage is not
     * Original, runs on the calling thread. A failed decode returns without touching mIsPS.
     * Otherwise PS is cleared, the original is recorded, and the filtered result is recorded and
     * shown in a submitted task before the host is told. Unlike onBeautyImage, this task does no
     * activity liveness check.
     */
    private void undoPSMemOpt() {
        Bitmap image = currentBitmapStage != BitmapStage.Stage_Original ? decodeOriginalBitmap() : currentBitmap;
        if (image == null) {
            return;
        }
        mIsPS = false;

        updateStage(BitmapStage.Stage_Original, image);
        generateFilterBitmap(image, mFilterCategoryViewHolder.getCurrentPosition(), filteredBitmap -> {
            GLNewEditProcessor glProcessor = mGlImageEditProcessor;
            if (glProcessor != null) {
                glProcessor.setMonitorPath("onFiltered_undoPS_" + tabIndex);
            }
            ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, "ImageNewEditFragment.undoPSMemOpt", () -> {
                updateStage(BitmapStage.Stage_Filtered, filteredBitmap);
                mImageEditView.setChangeBitmap(currentBitmap);
                mImageEditView.showGapViews();

                mActionListener.onPsStateChanged(isPS());
            });
        });
    }


    /**
     * Synchronized so that a stage and its bitmap are always replaced as a pair when the worker
     * and submitted tasks both write.
     */
    private synchronized void updateStage(BitmapStage newStage, Bitmap newBitmap) {
        PLog.i(TAG, "updateStage oldStage:%s newStage:%s", currentBitmapStage, newStage);
        currentBitmapStage = newStage;
        currentBitmap = newBitmap;
    }

    /**
     * Blur needs a default source, the image blur AB switch and the host's consent all at once.
     * The result arrives in onBeautyImage because this fragment is passed as the callback. Without
     * a processor it returns silently.
     */
    private void autoPS(Bitmap bitmap, boolean isUserClick, boolean isDefaultSource) {
        mIsUserNewPsUserClick = isUserClick;
        GLNewEditProcessor glProcessor = mGlImageEditProcessor;
        if (glProcessor == null) {
            return;
        }
        boolean needDoBlur = isDefaultSource && AbUtils.isImageBlurEnabled() && mActionListener.shouldAutoPs();
        glProcessor.beautifyImage(bitmap, needDoBlur, this);
    }



    /**
     * Passing null clears the stored data but keeps the previously copied sourceType and tracked
     * names.
     */
    public void setWorksTrackData(WorksTrackData data) {
        worksTrackData = data;
        if (worksTrackData != null) {
            sourceType = worksTrackData.getSourceType();
            mWorkTrackFilterName = worksTrackData.getPsType();
            mWorkTrackFilterCategory = worksTrackData.getPsCategory();
        }
    }

    @Nullable
    public WorksTrackData getWorksTrackData() {
        return worksTrackData;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Does nothing before the edit view exists.
     */
    public void resetIsFirstCrop() {
        if (mImageEditView != null) {
            mImageEditView.markCropReset();
        }
    }

    /**
     * Index 0, 1 or 2 selects small, medium or large. The matching dimension is set in pixels on
     * the view, and only that button stays selected. Any other index throws from List.get.
     */
    private void changeMosaicWidth(int mosaicWidthType) {
        mImageEditView.setImageMosaicWidth(AppContextHolder.getContext().getResources().getDimensionPixelOffset(mMosaicWidthViewList.get(mosaicWidthType).second));
        for (int i = 0; i < mMosaicWidthViewList.size(); i++) {
            mMosaicWidthViewList.get(i).first.setSelected(i == mosaicWidthType);
        }
    }

    /**
     * Fades the tip in over 300 ms, but only when abNewPs is on. Both the end and the cancel of
     * the fade-in chain into the fade-out. A repeat call cancels the running fade-in and starts it
     * again from alpha 0.
     */
    private void showAutoPSSuccessTipsInAnim() {
        if (abNewPs) {
            mAutoPsSuccessTips.setVisibility(View.VISIBLE);
            if (mPsSuccessAnimIn == null) {
                mPsSuccessAnimIn = ObjectAnimator.ofFloat(mAutoPsSuccessTips, "alpha", 0.0f, 1f);

                mPsSuccessAnimIn.setDuration(300);
                mPsSuccessAnimIn.setInterpolator(new LinearInterpolator());
                mPsSuccessAnimIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        showAutoPSSuccessTipsOutAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showAutoPSSuccessTipsOutAnim();
                    }
                });
            } else {
                mPsSuccessAnimIn.cancel();
            }
            mPsSuccessAnimIn.start();
        }
    }

    /**
     * Waits 700 ms and then fades the tip out over 300 ms. A running fade-out is cancelled and
     * restarted.
     */
    private void showAutoPSSuccessTipsOutAnim() {
        if (abNewPs) {
            if (mPsSuccessAnimOut == null) {
                mPsSuccessAnimOut = ObjectAnimator.ofFloat(mAutoPsSuccessTips, "alpha", 1.0F, 0f);
                mPsSuccessAnimOut.setInterpolator(new LinearInterpolator());
                mPsSuccessAnimOut.setDuration(300);
                mPsSuccessAnimOut.setStartDelay(700);
            } else {
                mPsSuccessAnimOut.cancel();
            }
            mPsSuccessAnimOut.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageEditView != null) {
            mImageEditView.onEditEnd();
        }
    }

    /**
     * Both slide callbacks only log; the GL transition does the visible work.
     */
    @Override
    public void leftSlideTransition(float offset) {
        PLog.i(TAG, "leftSlideTransition ");
    }

    @Override
    public void rightSlideTransition(float offset) {
        PLog.i(TAG, "rightSlideTransition ");
    }

    /**
     * Stops both tip animations when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPsSuccessAnimOut != null) {
            mPsSuccessAnimOut.cancel();
        }
        if (mPsSuccessAnimIn != null) {
            mPsSuccessAnimIn.cancel();
        }
    }


    /**
     * Any running transition for this page is stopped first. The filter is then selected as a
     * preview (not committed) and the image re-rendered through the PS or undo-PS path.
     */
    @Override
    public void onPreviewFilter(int position) {
        PLog.i(TAG, "onPreviewFilter %d", position);
        mGlImageEditProcessor.stopTransition(tabIndex);
        mFilterCategoryViewHolder.selectPosition(position);
        if (isPS()) {
            doPSMemOpt(false);
        } else {
            undoPSMemOpt();
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    /**
     * Until categories arrive here, startEdit refuses to open filter mode.
     */
    public void setFilterDataSource(@NonNull VideoEffectList filterEffectList) {
        PLog.i(TAG, "setFilterDataSource");
        mFilterCategoryViewHolder.setDataSource(filterEffectList);
    }
}

/*
 * Full-screen page that shows the image paths from its Intent, one ImageNewEditFragment per path,
 * with tool bars that start edits on the visible page. onCreate reads the extras and edit
 * parameters, finishes at once without paths, then builds views and fragments and loads filter
 * data for all of them. While an edit runs, swiping is locked and back cancels it. Save gathers
 * final and original paths from each fragment, sends them to the caller's ResultReceiver with code
 * 3, and finishes.
 */
package com.valdanor.kuaituantuan.image_edit.kit;

import adapters.FragmentListPagerAdapter;
import adapters.ToolbarAdapter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.log.Logger;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.image_edit.kit.glimage.GLNewEditProcessor;
import com.valdanor.router.annotation.Route;

import imageedit.StorageManager;
import imageedit.VideoEffectList;
import imageedit.ui.PageIndicatorPanel;
import model.ErrorInfo;
import pagereport.PageReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route("image_preview_page")
public class ImagePreviewActivity extends BaseActivity
        implements View.OnClickListener, ImageNewEditFragment.ActionListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "ImagePreviewActivity";

    /**
     * One fragment per entry of originPaths, in the same order, indexed by currentPosition.
     */
    public List<ImageNewEditFragment> fragments;
    public FragmentListPagerAdapter pagerAdapter;

    /**
     * From image_edit_origin_paths; null or empty makes onCreate finish.
     */
    public List<String> originPaths;

    /**
     * Starts from the Intent extra (default 0) and follows the pager in onPageSelected.
     */
    public int currentPosition;
    /**
     * Lets onResume tell the first resume apart from later returns to the page.
     */
    public boolean isFirstResume = true;
    public ImagePreviewViewPager viewPager;

    /**
     * Copied into each fragment's arguments only when non-empty.
     */
    public String pathType;

    public String savePath;
    /**
     * Given to each fragment that has tracking data and added to that data as business_id.
     */
    public final String businessId = "0";

    public RecyclerView toolRecyclerView;
    public RecyclerView subToolRecyclerView;

    /**
     * Never null after onCreate: it falls back to an empty object when missing or malformed.
     */
    public JSONObject editParams;

    public final boolean enabled = true;

    public ToolbarAdapter toolAdapter;
    public ToolbarAdapter subToolAdapter;

    public GLNewEditProcessor viewModel;

    public PageIndicatorPanel bottomBar;

    /**
     * Its values go to StorageManager.clearFiles in onDestroy.
     */
    public final HashMap<Integer, String> dataMap = new HashMap<>();

    /**
     * True while a tool edit runs; paging is locked and back cancels the edit instead of leaving.
     */
    public boolean editing = false;

    public boolean dirty = false;

    /**
     * Matched to fragments by index; it may be shorter than the image list or hold nulls.
     */
    @Nullable
    public ArrayList<WorksTrackData> worksTrackList;

    /**
     * Pixel gap between sub-tool items, computed from 30dp once when the class loads.
     */
    public static final int itemTopMargin = ScreenUtils.dip2px(30.0f);

    /**
     * From image_edit_callback; when null, save still finishes but delivers nothing.
     */
    public ResultReceiver resultReceiver = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Scoped to this activity through ViewModelProviders, so it outlives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(GLNewEditProcessor.class);
        viewModel.initIfNeeded2(this);
        viewModel.setMonitorPath("onCreate");
        setContentView(ImageEditLayouts.imagePreviewLayout);
        viewModel.setMonitorTag("activity_on_create");

        Intent intent = getIntent();
        // Without an Intent, every field but editParams keeps its default and the path check below
        // finishes the page.
        if (intent != null) {
            originPaths = intent.getStringArrayListExtra("image_edit_origin_paths");
            resultReceiver = intent.getParcelableExtra("image_edit_callback");
            currentPosition = intent.getIntExtra("image_edit_current_position", 0);
            PLog.i(TAG, "image list size:" + (originPaths == null ? -1 : originPaths.size()));

            savePath = intent.getStringExtra("image_edit_save_path");
            pathType  = intent.getStringExtra("path_type");
            worksTrackList = intent.getParcelableArrayListExtra("works_track_list");

            String jsonStr = intent.getStringExtra("photo_edit_page_param");
            PLog.i(TAG, "image_param : " +  jsonStr);
            try {
                // A null or empty string yields an empty object; a JSONException is logged and
                // also yields one, so later opt calls never see null.
                if (TextUtils.isEmpty(jsonStr)) {
                    editParams = new JSONObject();
                }else {
                    editParams = new JSONObject(TextUtils.isEmpty(jsonStr) ? "" : jsonStr);
                }
            } catch (JSONException e) {
                PLog.e(TAG, e);
                editParams = new JSONObject();
            }
        } else {
            editParams = new JSONObject();
        }

        // Finishes before any view or fragment exists; onDestroy still runs, which is why it
        // checks viewPager for null.
        if (originPaths == null || originPaths.size() == 0) {
            PLog.i(TAG, "image list pass for image edit is null");
            finish();
            return;
        }

        if (isStatusBarDarkModeSupported()) {
            setStatusBarDarkMode(true);
        }
        setPageSn("110973");
        initViews();
        // Must follow initViews, because the filter callback loops over fragments, which initViews
        // creates.
        loadFilterData();

        reportPageLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // A failure in the superclass stop is logged, not rethrown.
        try {
            super.onStop();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }


    @Override
    public void onResume() {
        PageReporter.INSTANCE.onPageResume("image_preview_page");
        try {
            viewModel.setMonitorTag("activity_on_resume");
            super.onResume();
            // Every resume after the first is a return to this page and is reported as a page
            // back.
            if (isFirstResume) {
                isFirstResume = false;
            } else {
                reportPageBack();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        StorageManager.clearFiles(this,new ArrayList<>(dataMap.values()));
        // Null when onCreate finished early for lack of paths.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
        reportPageLeave();
    }

    @Override
    public boolean shouldAutoPs() {
        return false;
    }

    public final void loadFilterData() {
        Logger.i(TAG, "loadFilterData");
        // The result is handed to applyFilterDataSource, which needs fragments already built.
        viewModel.loadFilterDatas(this::applyFilterDataSource);
    }

    private void applyFilterDataSource(VideoEffectList effectList) {
        for (ImageNewEditFragment fragment: fragments) {
            fragment.setFilterDataSource(effectList);
        }
    }

    /**
     * Fragments are built first because the pager adapter and the bottom bar both read the list.
     */
    public final void initViews() {
        viewPager = findViewById(EditViewIds.viewPager);
        View backView = findViewById(EditViewIds.backButton);
        View saveView = findViewById(EditViewIds.saveButton);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        initFragments();

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.addOnPageChangeListener(this);

        bottomBar = new PageIndicatorPanel(this, this);
        bottomBar.updateProgress(currentPosition, fragments.size(), editParams.optString("finish_text"));
        boolean hideSingle = editParams.optBoolean("hide_single");
        // The label hides only for a single image with hide_single true; one image with
        // hide_single false still shows it.
        bottomBar.setLabelVisible(originPaths.size() > 1 || !hideSingle);


        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // A limit equal to the page count keeps every page attached while swiping.
        viewPager.setOffscreenPageLimit(originPaths.size());

        Pair<int[], int[]> editTools = getEditTools(editParams);
        //工具条

        toolRecyclerView = findViewById(EditViewIds.toolList);
        toolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolAdapter = new ToolbarAdapter(false, this::onToolClick,
                editTools.first);
        toolRecyclerView.setAdapter(toolAdapter);

        subToolRecyclerView = findViewById(EditViewIds.subToolList);
        subToolRecyclerView.setVisibility(View.GONE);
        subToolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Every sub-tool item gets the 30dp gap above it except position 0, which gets none.
        subToolRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.top = getItemTopMargin();
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = 0;
                    }
            }
        });
        subToolAdapter = new ToolbarAdapter(true, this::onSubToolClick,
                editTools.second);
        subToolRecyclerView.setAdapter(subToolAdapter);
    }

    public static int getItemTopMargin() {
        return itemTopMargin;
    }

    /**
     * Always returns main tools 0 to 4 and sub tools 3, 2, 1; editParams is not read.
     */
    public final Pair<int[], int[]> getEditTools(JSONObject editParams) {
        Logger.i(TAG, "getEditTools");
        return Pair.create(new int[]{
                0, 1, 2, 3, 4
        }, new int[]{
                3, 2, 1
        });
    }

    /**
     * Both bars pass non-null clicks on to handleToolClick.
     */
    private void onToolClick(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            handleToolClick(errorInfo);
        }
    }

    private void onSubToolClick(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            handleToolClick(errorInfo);
        }
    }

    /**
     * Reports a click element id for levels 1 to 4, e.g. level 3 reports 6378921, then starts the
     * edit on the current fragment. Level 5 re-enables paging; every other level, unknown ones
     * included, locks it.
     */
    public void handleToolClick(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        switch (errorInfo.level) {
            default:
                break;
            case 1: {
                reportElementClick(6378920);
                break;
            }
            case 2: {
                reportElementClick(6378922);
                break;
            }
            case 3: {
                reportElementClick(6378921);
                break;
            }
            case 4: {
                reportElementClick(6378923);
                break;
            }
        }
        if (errorInfo.level == 5) {
            fragments.get(currentPosition).startEdit(errorInfo.level, errorInfo.message);
            enablePaging();
        } else {
            fragments.get(currentPosition).startEdit(errorInfo.level, errorInfo.message);
            disablePaging();
        }
    }

    /**
     * Also used after a cancelled edit in onBackPressed.
     */
    public void enablePaging() {
        viewPager.setPagingEnabled(true);
        editing = false;
    }

    public final void disablePaging() {
        viewPager.setPagingEnabled(false);
        editing = true;
    }


    @Override
    public void onPageSelected(int position) {
        PLog.i(TAG, "onPageSelected : " + position);
        // Keeps tool clicks and back presses aimed at the visible fragment.
        currentPosition = position;
        bottomBar.updateLabel(position);
        ImageNewEditFragment imageNewEditFragment = fragments.get(currentPosition);
        imageNewEditFragment.resetIsFirstCrop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PLog.i(TAG, "onPageScrolled : " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PLog.i(TAG, "onPageScrollStateChanged : " + state);
    }

    @Override
    public void onPsStateChanged(boolean enable) {
        // Ignored once finishing; otherwise both bars get the same toggle state.
        if (!isFinishing()) {
            toolAdapter.setToggleState(enable);
            subToolAdapter.setToggleState(enable);
        }
    }

    @Override
    public void onEnterAnimationStart() {
        bottomBar.show();
    }

    @Override
    public void onBackAnimationStart() {
        bottomBar.hide();
    }

    /**
     * While editing, back cancels the current fragment's edit and unlocks paging instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (editing) {
            fragments.get(currentPosition).onCancelClick();
            enablePaging();
        } else {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * This and isBlurEnabled both return false and are passed to every fragment when building
     * final paths.
     */
    public final boolean isFilterEnabled() {
        return false;
    }

    public final boolean isBlurEnabled() {
        return false;
    }

    /**
     * Back finishes without results. On save, paths are collected in page order, so both lists
     * line up with originPaths by index.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == EditViewIds.backButton) {
            finish();
        } else if (id == EditViewIds.saveButton) {
            ArrayList<String> finalImgPath = new ArrayList<>();
            ArrayList<String> originImgPath = new ArrayList<>();
            for ( ImageNewEditFragment fragment: fragments ) {
                String path = fragment.getFinalImagePath(savePath, isFilterEnabled(), isBlurEnabled());
                finalImgPath.add(path);
                originImgPath.add(fragment.getOriginImgPath());
            }
            PLog.i(TAG, "FinalImgPath : " + finalImgPath.isEmpty());
            for (String path : finalImgPath) {
                PLog.i(TAG, "FinalImgPath : " + path);
            }
            for (String path : originImgPath) {
                PLog.i(TAG, "OriginImgPath : " + path);
            }
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_edit_final_paths", finalImgPath);
                bundle.putStringArrayList("image_edit_origin_paths", originImgPath);
                // Without a receiver the paths are still built but only logged.
                resultReceiver.send(3, bundle);
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void initFragments() {
        fragments = new ArrayList<>();

        int length = originPaths.size();
        for (int i = 0; i < length; i++) {
            final ImageNewEditFragment imageNewEditFragment = ImageNewEditFragment.newInstance(
                    originPaths.get(i),
                    i,
                    true,
                    getPageSn2(),
                    getPageId(),
                    this);
            // Added only when the fragment's arguments bundle exists.
            if (!TextUtils.isEmpty(pathType)) {
                Bundle bundle = imageNewEditFragment.getArguments();
                if (bundle != null) {
                    bundle.putString("path_type", pathType);
                }
            }
            // Runs only when an entry exists for this index; a null entry still reaches
            // setWorksTrackData but gets no business_id.
            if (worksTrackList != null && i < worksTrackList.size()) {
                imageNewEditFragment.businessId = businessId;
                imageNewEditFragment.setWorksTrackData(worksTrackList.get(i));
                if (worksTrackList.get(i) != null) {
                    worksTrackList.get(i).addExtraParams("business_id", businessId);
                }
            }
            fragments.add(imageNewEditFragment);
        }
    }
}

/*
 * Lets the user pick a place from a map and a searchable list of nearby points, then returns that
 * place to the caller. The view is inflated with default coordinates and an optional
 * ResultReceiver taken from the arguments. onAttach creates the presenter and an activity-scoped
 * MapSearchViewModel and registers observers. onViewCreated checks location permission and then
 * whether a location provider is enabled; only when both pass are the views wired and the child
 * MapLocationFragment created. The first valid location fix becomes the current location, focuses
 * the map and starts a search. Text changes, location changes and list scrolling all drive
 * searches through the presenter, and picking a list entry sends the place back and finishes the
 * activity.
 */
package com.valdanor.kuaituantuan.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.thread.infra.Handlers;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.permission.AndroidPermission;
import com.valdanor.pinduoduo.basekit.util.KeyboardUtils2;
import com.valdanor.pinduoduo.pddmap.LngLat;
import com.valdanor.pinduoduo.pddmap.MapView;
import com.valdanor.router.annotation.Route;

import app.location.CoordConverter;
import app.location.LocationHelper;
import app.location.LocationSettingsHelper;
import app.ui2.DisplayAdapter;
import app.util2.Throttle;
import apm.file.SensitiveApiGuard;
import androidx.core.app.ActivityCompat;
import kotlin.Unit;

import org.json.JSONObject;

/**
 * Registered under a router path. It also acts as the keyboard listener for KeyboardPopupWindow,
 * so the bottom sheet expands whenever the soft keyboard appears.
 */
@Route("map_search_page")
public class MapSearchFragment extends BaseFragment implements KeyboardPopupWindow.KeyboardStatusListener {

    private static final String TAG = "MapSearchFragment";

    /**
     * Both permissions are requested together, and requestLocationPermission only proceeds when
     * each of them is granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Scene name passed to LocationHelper.getLocation, both in the first request and in the retry
     * from the error dialog.
     */
    private static final String LOCATION_SCENE = "mmxc_card_map";

    private static final String NAVIGATE_SCENE = "buy-vegetable-map";

    private static final int LOCATION_ACCURACY = 100;
    /**
     * Minimum gap in milliseconds between handled fixes in updateSelfLocation, measured against
     * SystemClock.elapsedRealtime().
     */
    private static final int MIN_NAVIGATE_INTERVAL_TIME = 200;

    /**
     * Stays null until showViewsByData creates it, which happens only when MapView.isAvailable()
     * is true, so every use is null-checked.
     */
    @Nullable
    private MapLocationFragment mapFragment;
    private FrameLayout flContent;
    private FrameLayout navigationMapContainer;
    private FloatingActionButton btnLocation;
    private BottomSheetBehavior bottomSheetBehavior;
    private FrameLayout flHide;
    private ImageView icHide;
    private ImageView ivCenter;
    private LoadingHeader loadingHeader;
    private LinearLayout searchLayout;
    private LinearLayout searchTipsLayout;
    // 搜索框
    private EditText inputWord;
    private ImageView clearImg;
    private TextView cancelSearchTv;

    private View divider;
    private RecyclerView rvPoiList;

    /**
     * Parsed from the arguments in inflateRootView and used as the fallback position whenever the
     * view model has no current location; note that LngLat takes longitude first.
     */
    private double defaultLat;
    private double defaultLng;

    /**
     * Integer.MIN_VALUE marks that no fix has been handled yet, so the first fix always passes the
     * interval check.
     */
    private long lastShowLocationTime = Integer.MIN_VALUE;

    /**
     * Created only when the host is a NewPageActivity and dismissed in onDestroyView.
     */
    private KeyboardPopupWindow monitor;

    private MapSearchPresenter presenter;

    private MapSearchViewModel mapViewModel;
    private String scene;
    private String source;
    /**
     * When true, icHide keeps rotation 0 in every sheet state and flHide's height follows the
     * slide offset.
     */
    private boolean enableSearch = true;
    /**
     * Updated by onKeyboardShowingStatusChanged; the clear button opens the keyboard only while
     * this is false.
     */
    private boolean isKeyboardShowing;
    private View nestedScrollView;

    /**
     * Set to false the first time the error dialog appears, so the delayed task shows the dialog
     * at most once per fragment instance.
     */
    private boolean isFirstShowLocateErrorWindow = true;

    /**
     * 延迟定位展示定位失败信息
     */
    private final Runnable mOnlyShowOnceLocatErrorWindowTask = this::onlyShowOnceLocateErrorWindow;
    /**
     * Read from the "callback" argument and may be null; when present, it receives result code 0
     * and the chosen address, lat and lng.
     */
    private ResultReceiver callback = null;

    /**
     * Written as "coordinate_type" into the JSON that onLocation builds after converting the fix
     * with CoordConverter.
     */
    private final int COORDINATE_GCJ_02 = 3;
    private final int TYPE_LOCATION_AND_HEADING = 3;

    /**
     * Defaults for a fresh start; recoverDataFromSavedInstanceState uses "" for a missing source,
     * while this method sets "MMXC".
     */
    private void initData() {
        scene = "dd_album";
        enableSearch = true;
        source = "MMXC";

        // With enableSearch true, the hide icon gets rotation 0 and no bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icHide.getLayoutParams();
        layoutParams.bottomMargin = 0;
        icHide.setRotation(enableSearch ? 0 : 180F);
        icHide.setLayoutParams(layoutParams);
    }

    /**
     * Binds every view and listener. It relies on presenter and mapViewModel, which onAttach sets,
     * and it runs only from requestLocationService once location service is enabled.
     */
    private void initView(View rootView) {
        Activity activity = requireActivity();
        // ADJUST_NOTHING stops the window from resizing for the keyboard; keyboard visibility is
        // tracked through KeyboardPopupWindow instead.
        if (activity instanceof NewPageActivity) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        if (activity instanceof NewPageActivity) {
            monitor = new KeyboardPopupWindow(requireActivity());
            monitor.setKeyboardStatusListener(this);
        }

        flContent = rootView.findViewById(R.id.fl_input_content);
        navigationMapContainer = rootView.findViewById(R.id.navigation_map);
        ivCenter = rootView.findViewById(R.id.iv_center);
        btnLocation = rootView.findViewById(R.id.location_btn);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        flHide = rootView.findViewById(R.id.fl_hide);
        icHide = rootView.findViewById(R.id.iv_hide);

        loadingHeader = rootView.findViewById(R.id.loading_dots_flow_view);
        loadingHeader.setLoadingImage(MapDrawableIds.markerPinIcon);
        loadingHeader.startLoading();

        searchLayout = rootView.findViewById(R.id.ll_search_layout);
        searchTipsLayout = rootView.findViewById(R.id.ll_search_tips);
        inputWord = rootView.findViewById(R.id.search_edit);
        clearImg = rootView.findViewById(R.id.iv_clear);
        cancelSearchTv = rootView.findViewById(R.id.tv_cancel_search);
        divider = rootView.findViewById(R.id.view_divider);
        rvPoiList = rootView.findViewById(R.id.rv_poi_list);
        // Result code 0 means a place was chosen. Its values go both to the optional
        // ResultReceiver, under location_* keys, and to the activity result, under shorter keys
        // plus province, city and district, and then the activity finishes.
        PoiListAdapter adapter = new PoiListAdapter(requireContext(), mapViewModel, (resultCode, data) -> {
            if (resultCode == 0) {
                String selectAddress = data.getString("location_address");
                String selectLat = data.getString("location_lat");
                String selectLng = data.getString("location_lng");

                PLog.i(TAG, "address : " + selectAddress + " lat : " + selectLat + " lng : " + selectLng);

                if (callback != null) {
                    PLog.i(TAG, "callback is not null");
                    Bundle bundle = new Bundle();
                    bundle.putString("location_address", selectAddress);
                    bundle.putString("location_lat", selectLat);
                    bundle.putString("location_lng", selectLng);
                    callback.send(0, bundle);
                }
                Intent intent = new Intent();
                intent.putExtra("address", selectAddress);
                intent.putExtra("lat", selectLat);
                intent.putExtra("lng", selectLng);
                intent.putExtra("province", data.getString("province"));
                intent.putExtra("city", data.getString("city"));
                intent.putExtra("district", data.getString("district"));
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            }
        });
        // Turning off change animations makes item updates such as selection changes rebind in
        // place instead of cross-fading.
        rvPoiList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = rvPoiList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        rvPoiList.setAdapter(adapter);
        rvPoiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires each time scrolling settles, wherever the list is positioned, as long as
                // the view model reports more pages; the presenter performs the actual paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mapViewModel.isHasMore()) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true when content lies above the visible top, so the
                // divider appears only once the list has scrolled down from the start.
                if (recyclerView.canScrollVertically(-1)) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Gives the presenter the same adapter that the list displays, so search and load-more
        // results land in this RecyclerView.
        presenter.setAdapter(adapter);

        // 点击搜索框, 即可触发输入操作, 唤起键盘
        searchLayout.setOnClickListener(v -> {
            if (!inputWord.hasFocus()) {
                inputWord.requestFocus();
            }
        });

        clearImg.setOnClickListener(v -> {
            // Throttle.checkThrottle() returning true means the click came too soon after another,
            // so it is ignored.
            if (Throttle.checkThrottle()) {
                return;
            }
            // The keyboard opens before the text is cleared, so the user can type at once;
            // setText("") goes through textWatcher, which resets the keyword and empties the list.
            if (!isKeyboardShowing) {
                KeyboardUtils2.showSoftInput(requireContext(), inputWord);
            }
            inputWord.setText("");

            clearImg.setVisibility(View.GONE);
        });

        // The watcher is detached while the field is cleared so that the empty-text branch does
        // not wipe the list; a full search with an empty keyword runs instead.
        cancelSearchTv.setOnClickListener(v -> {
            inputWord.removeTextChangedListener(textWatcher);
            inputWord.setText("");
            inputWord.addTextChangedListener(textWatcher);
            inputWord.clearFocus();
            clearImg.setVisibility(View.GONE);
            LngLat current = mapViewModel.getCurrentLocation();
            LngLat locationLng = mapViewModel.getLocationLive().getValue();
            // Fallback chain: the current location comes from the view model or else the default
            // coordinates, and the search origin comes from the location live data or else that
            // current location.
            current = current == null ? new LngLat(defaultLng, defaultLat) : current;
            locationLng = locationLng == null ? current : locationLng;
            presenter.searchPoi("", null, current, locationLng, scene, true);
        });

        // The search key only hides the keyboard, because searching already happens on every text
        // change.
        inputWord.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils2.hideSoftInput(requireContext(), inputWord);
                return true;
            }
            return false;
        });

        inputWord.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus widens the field to full width, shows Cancel and expands a collapsed
            // sheet; losing focus undoes each of these steps.
            if (hasFocus) {
                LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                inputWord.setLayoutParams(normalParams);
                cancelSearchTv.setVisibility(View.VISIBLE);
                searchLayout.setClickable(false);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } else {
                LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                inputWord.setLayoutParams(normalParams);
                cancelSearchTv.setVisibility(View.GONE);
                searchLayout.setClickable(true);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        inputWord.addTextChangedListener(textWatcher);

        // Toggles between expanded and collapsed; while the sheet is dragging or settling, a click
        // only hides the keyboard.
        flHide.setOnClickListener(v -> {
            if (Throttle.checkThrottle()) {
                return;
            }
            KeyboardUtils2.hideSoftInput(requireContext(), inputWord);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flContent.getLayoutParams();
        // Example: a 2000 px display with 44dp equal to 132 px gives (2000 − 132) × 0.4 = 747 px
        // of bottom margin, which is also the peek height set below.
        layoutParams.bottomMargin = (int) ((ScreenUtils.getDisplayHeight() - ScreenUtils.dip2px(44F)) * 0.4F);
        flContent.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) nestedScrollView.getLayoutParams();
        // With the same numbers, the sheet is (2000 − 132) × 0.73 ≈ 1363 px tall, so about 616 px
        // lie between the peek and full expansion.
        listParams.height = (int) ((ScreenUtils.getDisplayHeight() - ScreenUtils.dip2px(44F)) * 0.73F);
        nestedScrollView.setLayoutParams(listParams);

        // The focus and toggle listeners above read bottomSheetBehavior only when they fire, and
        // by then this assignment has run.
        bottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        bottomSheetBehavior.setPeekHeight((int) ((ScreenUtils.getDisplayHeight() - ScreenUtils.dip2px(44F)) * 0.4F));
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // 拖动 nestedScrollView 时，这个函数不断地被调用
                float translationY = 0;
                // slideOffset goes from 0 when collapsed to 1 when expanded. For example, a height
                // of 1363, a peek of 747 and an offset of 0.5 give 308, which is at most 747, so
                // the content and button move up by 154 px.
                if (slideOffset > 0) {
                    translationY = (bottomSheet.getHeight() - bottomSheetBehavior.getPeekHeight()) * slideOffset;
                }
                if (translationY <= bottomSheetBehavior.getPeekHeight()) {
                    flContent.setTranslationY(-translationY / 2);
                    btnLocation.setTranslationY(-translationY / 2);
                    if (enableSearch) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flHide.getLayoutParams();
                        // flHide grows from 0 to 36dp as the sheet opens, revealing the hide
                        // handle.
                        layoutParams.height = (int) (ScreenUtils.dip2px(36F) * slideOffset);
                        flHide.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    icHide.setRotation(0F);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing or starting a drag hides the keyboard so it does not cover the
                    // sheet's new position.
                    KeyboardUtils2.hideSoftInput(getContext(), inputWord);
                    icHide.setRotation(enableSearch ? 0F : 180F);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    KeyboardUtils2.hideSoftInput(getContext(), inputWord);
                }
            }
        });

        // 返回
        rootView.findViewById(R.id.navigation_back_view).setOnClickListener(v -> {
            // Rapid repeat taps are dropped; any exception from finish() is logged and not
            // rethrown.
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            try {
                finish();
            } catch (Exception e) {
                PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Initialized with the fragment, before initView attaches it. Each edit searches around the
     * current location, and empty text clears the keyword and the list instead.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            LngLat current = mapViewModel.getCurrentLocation();
            LngLat locationLng = mapViewModel.getLocationLive().getValue();
            current = current == null ? new LngLat(defaultLng, defaultLat) : current;
            locationLng = locationLng == null ? current : locationLng;

            Editable editable = inputWord.getText();
            // A null or empty Editable takes the clear branch, so deleting the last character
            // empties the results rather than searching for "".
            if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                clearImg.setVisibility(View.VISIBLE);
                presenter.searchPoi(editable.toString(), null, current, locationLng, scene, true);
            } else {
                mapViewModel.setKeyword("");
                presenter.clearAdapter();
                clearImg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns true if either the network or the GPS provider is enabled; the LocationManager is
     * obtained through SensitiveApiGuard.
     */
    private boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) SensitiveApiGuard.getSystemServiceByName(context, Context.LOCATION_SERVICE);

        boolean isEnable = false; // 位置服务是否可用

        // getting network status
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isNetworkEnable || isGPSEnable) {
            isEnable = true;
        }

        return isEnable;
    }

    /**
     * Each key falls back to a default when absent, and the keys match those written in
     * onSaveInstanceState.
     */
    private void recoverDataFromSavedInstanceState(@NonNull Bundle instanceState) {
        scene = instanceState.getString("scene", "dd_album");
        enableSearch = instanceState.getBoolean("enable_search", true);
        source = instanceState.getString("source", "");
    }

    /**
     * If either permission is missing, both are requested asynchronously. On denial, when no
     * rationale should be shown, a dialog leads to the app's settings; otherwise a toast asks for
     * the permission. Views are not built on either denial path.
     */
    private void requestLocationPermission(@NonNull View rootView, @Nullable Bundle instanceState) {
        if (SensitiveApiGuard.checkPermissionAlt(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && SensitiveApiGuard.checkPermissionAlt(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationService(requireContext(), rootView, instanceState); // 已经有权限, 去获取定位服务权限
        } else {
            AndroidPermission.INSTANCE.requestPermissionAsync(
                    LOCATION_PERMISSIONS,
                    granted -> {
                        if (granted) {
                            requestLocationService(requireContext(), rootView, instanceState); // 已经有权限, 去获取定位服务权限
                        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            KttDialog kttDialog = new KttDialog(requireContext());
                            kttDialog.setTitleText("使用地图定位功能，需要授予定位权限");
                            kttDialog.setPositiveButton("设置", clickedView -> {
                                LocationSettingsHelper.openSettings(requireContext());
                                kttDialog.dismiss();
                            });
                            kttDialog.setNegativeButton("取消", clickedView -> kttDialog.dismiss());
                            kttDialog.show();
                        } else {
                            ToastUtils.showToastMessage("请授予权限, 否则无法使用定位功能");
                            PLog.i(TAG, "forbid : false");
                        }


                        // The grant callback is a Kotlin function type, so it must return
                        // Unit.INSTANCE.
                        return Unit.INSTANCE;
                    }
            );
        }
    }

    /**
     * The views and the map are set up only when a provider is enabled; otherwise a dialog offers
     * the system location-source settings page.
     */
    private void requestLocationService(Context context, @NonNull View rootView, @Nullable Bundle instanceState) {
        if (isLocationEnable(context)) { // 定位服务是否可用
            initView(rootView);
            setupView(instanceState);
        } else {
            KttDialog kttDialog = new KttDialog(context);
            kttDialog.setTitleText("使用地图定位功能，需要开启定位服务");
            kttDialog.setPositiveButton("设置", v -> {
                // 引导跳转到定位服务设置页
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                kttDialog.dismiss();
            });
            kttDialog.setNegativeButton("取消", v -> kttDialog.dismiss());
            kttDialog.show();
        }
    }

    /**
     * A null state means a fresh start with fixed defaults; otherwise the saved scene, search flag
     * and source are restored. Views are then populated either way.
     */
    private void setupView(@Nullable Bundle instanceState) {
        if (instanceState == null) {
            initData();
        } else {
            recoverDataFromSavedInstanceState(instanceState);
        }
        showViewsByData();
    }

    private void showViewsByData() {
        // With a known current location, the button recenters on it and flags searching; without
        // one, it refocuses on the camera's current position.
        btnLocation.setOnClickListener(v -> {
            if (mapFragment != null) {
                if (mapViewModel.getCurrentLocation() != null) {
                    // 地图定位到自己
                    mapFragment.focusOnLocation(mapViewModel.getCurrentLocation(), -1F);
                    mapViewModel.setSearching(true);
                } else {
                    mapFragment.focusOnLocation(mapFragment.getCameraPos(), -1F);
                }
            }
        });


        // When MapView is unavailable, no map child is created and no location is requested, so
        // the location button does nothing.
        if (MapView.isAvailable()) {
            mapFragment = new MapLocationFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (mapFragment != null) {
                transaction.replace(R.id.navigation_map, mapFragment); // 给地图空间设置 Fragment
                // A failed commit is logged rather than crashing, and the code goes on to focus
                // the new map fragment.
                try {
                    transaction.commit();
                } catch (Exception e) {
                    PLog.e(TAG, e.getMessage());
                }
                // 地图定位到自己
                LngLat current = mapViewModel.getCurrentLocation() == null ? new LngLat(defaultLng, defaultLat)
                        : mapViewModel.getCurrentLocation();
                // The initial camera opens at zoom 16.2 on the current or default position, before
                // any fix arrives.
                mapFragment.focusOnLocation(current, 16.2F, 0);
                if (isFirstShowLocateErrorWindow) {
                    // If no valid fix arrives within 15 seconds, the error dialog appears;
                    // updateSelfLocation cancels this task on the first good fix.
                    Handlers.sharedMainThreadHandler().postDelayed(mOnlyShowOnceLocatErrorWindowTask, 15 * 1000);
                }
                // The retry in onlyShowOnceLocateErrorWindow uses the same accuracy, scene and
                // callback, with 15000 and 2000 in the first and fourth positions.
                LocationHelper.getLocation(12 * 1000, LOCATION_ACCURACY, LOCATION_SCENE, 2 * 1000, locationCallback);
            }
        }
    }

    /**
     * Turns each fix into a JSON object holding the coordinate type, converted latitude and
     * longitude, and is_cache 0, then hands it to updateSelfLocation with type 1.
     */
    private final LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {

        @Override
        public void onLocation(@NonNull Location location) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coordinate_type", COORDINATE_GCJ_02);

                // The converted array is read as latitude at index 0 and longitude at index 1.
                double[] output = CoordConverter.transform(location.getLatitude(), location.getLongitude());
                jsonObject.put("latitude", output[0]);
                jsonObject.put("longitude", output[1]);
                jsonObject.put("is_cache", 0);
                updateSelfLocation(1, jsonObject);
            } catch (Exception e) {
                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            }
        }

        @Override
        public void onError(int errorCode) {
            // The error is posted to the main looper, so view changes in handleLocationError run
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> handleLocationError(errorCode));
        }

        private void handleLocationError(int errorCode) {
            // The two handled codes both stop the loading header; any other code is ignored.
            if (errorCode == -2) { // 超时
                PLog.i(TAG, "TimeOut");
                hidePoiLoading();
            } else if (errorCode == -1) { // 定位系统故障
                PLog.i(TAG, "System_error");
                hidePoiLoading();
            }
        }
    };

    /**
     * Counterpart to showPoiLoading: stops the animation and removes the header from layout.
     */
    public void hidePoiLoading() {
        PLog.d(TAG, "hidePoiLoading");
        loadingHeader.stopLoading();
        loadingHeader.setVisibility(View.GONE);
    }


    /**
     * Creates the presenter lazily and then reuses the same instance.
     */
    public MapSearchPresenter createPresenter() {
        if (presenter == null) {
            presenter = new MapSearchPresenter();
        }

        return presenter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The presenter is attached before any view exists, and initView later gives it the
        // adapter.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachFragment(this);
        }

        // Scoped to the activity, so the adapter and this fragment share one view model; observers
        // use the fragment as lifecycle owner.
        mapViewModel = new ViewModelProvider(requireActivity()).get(MapSearchViewModel.class);
        mapViewModel.getAutoSelectLive().observe(this, isAutoSelect -> {
            if (isAutoSelect == null) {
                return;
            }
            // Auto-select clears the selection and the list and hides the center pin. Leaving it
            // recenters the map on the current location, shows the pin and clears the text, which
            // textWatcher then handles.
            if (isAutoSelect) {
                mapViewModel.selectPoi(null, false);
                presenter.clearAdapter();
                ivCenter.setVisibility(View.GONE);
            } else {
                LngLat current = mapViewModel.getCurrentLocation();
                if (mapFragment != null) {
                    mapViewModel.setSearching(true);
                    mapFragment.focusOnLocation(current == null ? new LngLat(defaultLng, defaultLat) : current, -1F);
                    ivCenter.setVisibility(View.VISIBLE);
                }
                inputWord.getText().clear();
            }
        });

        mapViewModel.getSelectedPoiLive().observe(this, poiEntity -> {

            // A null selection deselects the list row (−1) and removes the destination marker from
            // the map.
            if (poiEntity == null) {
                presenter.getAdapter().setSelectedPos(-1);
                if (mapFragment != null) {
                    mapFragment.hideDstLocation();
                }
                return;
            }

            LocationInfo locationInfo = poiEntity.getLocationInfo();
            if (locationInfo != null) {
                // The entity stores coordinates as strings, parsed here; LngLat gets longitude
                // first.
                LngLat dstLocation = new LngLat(Double.parseDouble(locationInfo.getLng()),
                        Double.parseDouble(locationInfo.getLat()));
                // The map reacts only to selections made from the list; in auto-select mode it
                // also marks the spot and collapses the sheet.
                if (mapFragment != null && mapViewModel.isFromPoiSelection()) {
                    if (mapViewModel.getAutoSelectLive().getValue() != null && mapViewModel.getAutoSelectLive().getValue()) {
                        mapFragment.showDstLocation(dstLocation);
                        // 收起 bottom sheet
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    // 地图定位到选中位置
                    mapFragment.focusOnLocation(dstLocation, -1F);
                }
            }
        });

        mapViewModel.getLocationLive().observe(this, locationLong -> {
            LngLat current = mapViewModel.getCurrentLocation();
            // In auto-select mode location updates start no search; otherwise the current text is
            // searched around the current location, with the new location as origin.
            if (mapViewModel.getAutoSelectLive().getValue() != null && mapViewModel.getAutoSelectLive().getValue()) {
                return;
            }

            Editable editable = inputWord.getText();
            current = current == null ? new LngLat(defaultLng, defaultLat) : current;
            presenter.searchPoi(editable == null ? "" : editable.toString(), null, current, locationLong, scene, true);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (monitor != null) {
            monitor.dismiss();
        }
    }

    @Override
    public void onKeyboardShowingStatusChanged(boolean isShowing) {
        this.isKeyboardShowing = isShowing;
        // Only showing expands the sheet; hiding leaves its state unchanged.
        if (isKeyboardShowing) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in recoverDataFromSavedInstanceState.
        outState.putString("scene", scene);
        outState.putBoolean("enable_search", enableSearch);
        outState.putString("source", source);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the permission, location-service and view-setup chain; nothing is wired until
        // that chain succeeds.
        requestLocationPermission(view, savedInstanceState);
    }

    public void onKeyboardHeightChanged(int height) {

    }

    /**
     * Clears the old results before showing the loading header, so stale rows never appear under
     * it.
     */
    public void showPoiLoading() {
        PLog.d(TAG, "showPoiLoading");
        presenter.clearAdapter();
        loadingHeader.startLoading();
        loadingHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    /**
     * Rejects null JSON and also returns while there is no map. Missing coordinates read as
     * Integer.MIN_VALUE and are only logged. A valid fix cancels the error dialog task.
     */
    public void updateSelfLocation(int type, JSONObject jsonObject) {
        PLog.i(TAG, "Location#onCallback type=" + type
                + ",jsonObject" + (jsonObject == null ? "" : jsonObject.toString()));
        if (jsonObject == null) {
            PLog.i(TAG, "Location#onCallback jsonObject==null");
            return;
        }
        if (mapFragment == null) {
            return;
        }

        double latitude = jsonObject.optDouble("latitude", Integer.MIN_VALUE);
        double longitude = jsonObject.optDouble("longitude", Integer.MIN_VALUE);
        if (latitude != Integer.MIN_VALUE && longitude != Integer.MIN_VALUE) {
            Handlers.sharedMainThreadHandler().removeCallbacks(mOnlyShowOnceLocatErrorWindowTask);
            // Example: a fix handled at 1000 ms blocks one at 1150 ms (gap 150 < 200), while one
            // at 1250 ms passes and updates the timestamp.
            if (lastShowLocationTime == Integer.MIN_VALUE || SystemClock.elapsedRealtime() - lastShowLocationTime >= MIN_NAVIGATE_INTERVAL_TIME) {
                lastShowLocationTime = SystemClock.elapsedRealtime();
                // Only the first accepted fix sets the current location, shows the marker, focuses
                // the map and starts searching; later fixes change nothing else.
                if (mapViewModel.getCurrentLocation() == null) {
                    LngLat current = new LngLat(longitude, latitude);
                    mapViewModel.setCurrentLocation(current);
                    // 地图定位到自己
                    mapFragment.showMyLocation(current);
                    mapFragment.focusOnLocation(current, 16.2F, 0);

                    mapViewModel.setSearching(true); // 开始搜索
                }
            }
        } else {
            PLog.i(TAG, "error latitude and longitude");
        }
    }

    /**
     * 只展示一次定位失败提示框
     */
    private void onlyShowOnceLocateErrorWindow() {
        // isAdded() guards against the delayed post firing after detach, and clearing the flag
        // first keeps a second post from showing the dialog again.
        if (isAdded() && isFirstShowLocateErrorWindow) {
            PLog.i(TAG, "show once LocateErrorWindow");
            isFirstShowLocateErrorWindow = false;
            if (requireActivity() == null) {
                return;
            }
            final KttDialog dialog = new KttDialog(requireContext());
            dialog.setTitleAndMessage(requireContext().getString(MapStringIds.noResultString),
                    requireContext().getString(MapStringIds.searchHintString));
            dialog.setPositiveButton(requireContext().getString(MapStringIds.noResultString),
                    view -> {
                        PLog.i(TAG, "retry locate");
                        // Retrying requests a fresh fix through the same callback, so success
                        // follows the normal updateSelfLocation path.
                        LocationHelper.getLocation(15000, LOCATION_ACCURACY, LOCATION_SCENE, 2000, locationCallback);
                    });
            dialog.show();
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the root view through MapSearchViewFactory, passing this fragment and the
        // inflation arguments.
        return MapSearchViewFactory.createFragmentView(this, inflater, container, savedInstanceState);
    }

    final View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View view = inflater.inflate(
                R.layout.fragment_map_search,
                container,
                false);
        // Top padding equal to the status-bar height keeps content below it.
        view.setPadding(0, DisplayAdapter.getStatusBarHeight(), 0, 0);
        PLog.i(TAG, "onCreateView");

        // requireArguments() throws if the fragment has no arguments, so callers must always
        // supply a bundle.
        callback = requireArguments().getParcelable("callback");

        String getLocationLng = requireArguments().getString("location_lng", "116.3978270");
        // An empty string falls back to the same literal used when the key is absent; a
        // non-numeric value makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(getLocationLng)) {
            defaultLng = Double.parseDouble("116.3978270");
        } else {
            defaultLng = Double.parseDouble(getLocationLng);
        }
        String getLocationLat = requireArguments().getString("location_lat", "39.9037400");
        // Same fallback rule as the longitude above.
        if (TextUtils.isEmpty(getLocationLat)) {
            defaultLat = Double.parseDouble("39.9037400");
        } else {
            defaultLat = Double.parseDouble(getLocationLat);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

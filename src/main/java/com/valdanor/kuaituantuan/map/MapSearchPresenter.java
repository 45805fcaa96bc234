/*
 * Runs a paged nearby-POI search and feeds the results into the list adapter and the shared view
 * model. attachFragment must run first, because it obtains the activity-scoped view model that
 * searchPoi and loadMore use, and setAdapter must run before any response arrives. A refresh call
 * stores the user and anchor locations and starts from the first page. loadMore reuses those
 * stored values with the cursor from the last response, so a refresh must come before it. Requests
 * run on the IO scheduler and results are handled on the main thread.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.pddmap.LngLat;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.retrofit.RetrofitManager;
import io.reactivex.Observer;
import retrofit2.HttpException;
import io.reactivex.schedulers.Schedulers;

public class MapSearchPresenter {

    public MapSearchFragment fragment;
    public PoiListAdapter adapter;
    public MapSearchViewModel viewModel;

    public MapSearchApi searchApi = null;
    public String cursor;
    public LngLat userLocation;
    public LngLat anchorLocation;
    public String scene;

    public MapSearchPresenter() {
    }

    public PoiListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PoiListAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachFragment(MapSearchFragment fragment) {
        this.fragment = fragment;
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(MapSearchViewModel.class);
    }

    /**
     * Bodies of HttpException errors are read and logged as text; an IOException while reading the
     * body is logged, not rethrown.
     */
    public void logHttpError(Throwable e) {
        PLog.e("MapPresenter", "http error: " + e);
        if (e instanceof HttpException) {
            try {
                PLog.e("MapPresenter", "error message: " + ((HttpException) e).response().errorBody().string());
            } catch (IOException ex) {
                PLog.e("MapPresenter", "IOException: " + ex);
            }
        }
    }

    public void clearAdapter() {
        adapter.clearPois();
    }

    public void loadMore() {
        searchPoi(viewModel.getKeyword(), cursor, userLocation, anchorLocation, scene, false);
    }

    public void searchPoi(String mixWord, @Nullable String cursor, LngLat userLocation, LngLat anchorLocation, String scene, boolean isRefresh) {
        // The scene is replaced on every call but the locations only on a refresh, so load-more
        // pages keep the coordinates of the search that began them.
        this.scene = scene;
        if (isRefresh) {
            this.userLocation = userLocation;
            this.anchorLocation = anchorLocation;
        }

        if (isRefresh) {
            if (fragment != null) {
                fragment.showPoiLoading();

                // clear expected poi info
                viewModel.setKeyword(mixWord);
                // Passing false marks the cleared selection as not chosen by the user. This step
                // and the loading indicator are skipped when no fragment is attached.
                viewModel.selectPoi(null, false);
            }
        }

        // 初始化api
        if (searchApi == null) {
            // Built on the first search and reused for every later request.
            searchApi = RetrofitManager.getInstance().createService(MapSearchApi.class);
        }

        // 请求参数
        MapSearchPoiRequest request = new MapSearchPoiRequest();
        PayLoadInfo payload = new PayLoadInfo();
        payload.scene = scene;
        request.payload = payload;

        // A refresh never sends a cursor, so it requests the first page even when a cursor is
        // still stored.
        if (cursor != null && !isRefresh) {
            request.cursor = cursor;
        }
        UserLocation _userLocation = new UserLocation();
        _userLocation.lng = String.valueOf(userLocation.longitude);
        _userLocation.lat = String.valueOf(userLocation.latitude);
        _userLocation.coordinateType = 5;
        request.userLocation = _userLocation;
        AnchorLocation anchorLocationBean = new AnchorLocation();
        anchorLocationBean.lng = String.valueOf(anchorLocation.longitude);
        anchorLocationBean.lat = String.valueOf(anchorLocation.latitude);
        anchorLocationBean.coordinateType = 5;

        request.anchorLocation = anchorLocationBean;
        request.mixWord = mixWord;
        // Each request asks for 8 results per page.
        request.size = 8;

        boolean refresh = isRefresh;
        PLog.i("MapPresenter", "isRefresh : " + refresh);
        searchApi.searchPoi(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MapSearchPoiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MapSearchPoiResponse response) {
                        // Responses that arrive after the fragment is detached are dropped, and
                        // the adapter and view model are left untouched.
                        if (fragment == null || !fragment.isAdded() || response == null) {
                            return;
                        }
                        adapter.updatePois(response, refresh);
                        viewModel.setAnchorLocationId(response.getAnchorLocationId());
                        // Saved for the next loadMore call; hasMore then tells the footer whether
                        // another page exists.
                        MapSearchPresenter.this.cursor = response.getCursor();
                        viewModel.setHasMore(response.isHasMore());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and the loading indicator is hidden; the list keeps its current contents.
                        logHttpError(e);
                        // The error is logged even for a detached fragment; only the UI update is
                        // skipped.
                        if (fragment == null || !fragment.isAdded()) {
                            return;
                        }
                        fragment.hidePoiLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (fragment == null || !fragment.isAdded()) {
                            return;
                        }
                        fragment.hidePoiLoading();
                    }
                });
    }

}

/*
 * Holds the search screen's state, shared through the activity-scoped provider that the presenter
 * uses. LiveData fields carry what observers react to: location, selected POI, auto-select,
 * loading and empty. Plain fields hold values read on demand, such as the keyword, the paging flag
 * and the anchor id from the last response.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valdanor.pinduoduo.pddmap.LngLat;

public class MapSearchViewModel extends ViewModel {

    @NonNull
    public final MutableLiveData<Boolean> autoSelectLive = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<POIEntity> selectedPoiLive = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> emptyLive = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<LngLat> locationLive = new MutableLiveData<>();
    @Nullable
    public LngLat currentLocation;
    public String keyword;

    public long anchorLocationId;
    public boolean fromPoiSelection = false;

    public boolean searching = false;

    /**
     * Starts true so the footer text stays hidden until a response says there are no more pages.
     */
    public boolean hasMore = true;

    @NonNull
    public MutableLiveData<LngLat> getLocationLive() {
        return locationLive;
    }

    @NonNull
    public MutableLiveData<Boolean> getAutoSelectLive() {
        return autoSelectLive;
    }

    @Nullable
    public LngLat getCurrentLocation() {
        return currentLocation;
    }

    public String getKeyword() {
        return keyword;
    }

    @NonNull
    public MutableLiveData<POIEntity> getSelectedPoiLive() {
        return selectedPoiLive;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isFromPoiSelection() {
        return fromPoiSelection;
    }

    public void setAnchorLocationId(long anchorLocationId) {
        this.anchorLocationId = anchorLocationId;
    }

    public void setCurrentLocation(LngLat currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void selectPoi(POIEntity poi, boolean manualSelect) {
        // The flag is set before the value is emitted, so observers notified by setValue already
        // see whether the choice was manual. setValue must be called on the main thread.
        this.fromPoiSelection = manualSelect;
        selectedPoiLive.setValue(poi);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void updateLocation(LngLat location) {
        // An equal location is not emitted again, so two updates with equal coordinates notify
        // observers once; null is always emitted.
        if (location == null || !location.equals(locationLive.getValue())) {
            locationLive.setValue(location);
        }
    }

    public void setLoading(boolean loading) {
        loadingLive.setValue(loading);
    }

    public void setEmpty(boolean empty) {
        emptyLive.setValue(empty);
    }
}

/*
 * Retrofit service with one POST call that sends the search request as the body and emits the
 * parsed response.
 */
package com.valdanor.kuaituantuan.map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface MapSearchApi {

    @POST("/api/ptolemeaus/poi_location/nearby/poi_location_list")
    Observable<MapSearchPoiResponse> searchPoi(@Body MapSearchPoiRequest request);

}

/*
 * Retrofit interface for the POST that exchanges a PddIdReq body for a PddIdResp, delivered as an
 * Observable.
 */
package com.valdanor.kuaituantuan.pddid;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface PddIdService {

    @POST("/api/phantom/fbdbpuedv/iurdxkfyb")
    Observable<PddIdResp> getPddId(@Body PddIdReq reqBody);

}

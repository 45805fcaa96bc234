package app.gray;

import com.valdanor.kuaituantuan.data.service.GrayInfoReq;
import com.valdanor.kuaituantuan.data.service.GrayInfoResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Gray (experiment) switches of the signed-in user, read by the tool page.
 */
public interface GrayInfoApi {

    /**
     * 灰度查询
     */
    @POST("/api/ws/common/gray/query")
    Observable<GrayInfoResult> queryGrayInfo(@Body GrayInfoReq req);
}

/*
 * Retrofit declarations for the log upload endpoints, each returning an unexecuted Call that the
 * caller runs synchronously with execute(). The paths start with a slash, so Retrofit resolves
 * them against the root of the host in the configured base URL. Upload init, part and complete go
 * to the large-file upload paths and are tied together by the same upload signature. The report
 * call then posts the resulting download address.
 */
package app.logupload;

import com.valdanor.kuaituantuan.xlog.model.GetPublicUploadSignReq;
import com.valdanor.kuaituantuan.xlog.model.GetPublicUploadSignResp;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadInitRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadInitResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportRequestV2;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadPartResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface LogUploadApi {

    @POST("/api/galerie/cos_large_file/upload_init")
    Call<UploadInitResponse> uploadInit(@Body UploadInitRequest req);

    /**
     * Multipart form: the three text parts are named here, while the file part carries the form
     * name and file name the caller gave it when building it.
     */
    @Multipart
    @POST("/api/galerie/cos_large_file/upload_part")
    Call<UploadPartResponse> uploadPart(
            @Part("upload_sign") RequestBody uploadSign,
            @Part("total_part_num") RequestBody totalUploadNum,
            @Part("part_num1") RequestBody partNum,
            @Part MultipartBody.Part partFile);

    @POST("/api/galerie/cos_large_file/upload_complete")
    Call<UploadCompleteResponse> uploadComplete(@Body UploadCompleteRequest req);

    /** url: the log host's /api/ant/message/common/file_address. */
    @POST
    Call<UploadLogReportResponse> uploadLogReportAbsolute(@Url String url, @Body UploadLogReportRequestV2 req);

    @POST("/api/ant/message/common/file_address")
    Call<UploadLogReportResponse> uploadLogReport(@Body UploadLogReportRequestV2 req);

    /**
     * Declared on the same path as getPublicUploadSignAlt; the service picks between the two by
     * server type.
     */
    @POST("/api/galerie/public/signature")
    Call<GetPublicUploadSignResp> getPublicUploadSign(@Body GetPublicUploadSignReq req);
    @POST("/api/galerie/public/signature")
    Call<GetPublicUploadSignResp> getPublicUploadSignAlt(@Body GetPublicUploadSignReq req);
}

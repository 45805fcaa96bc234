/*
 * Callback-based contract for the log upload steps: getting an upload signature, starting an
 * upload, sending the file parts, completing the upload and reporting the resulting file address.
 * Each method starts its work and returns a Future at once. The outcome reaches the
 * ApiEventListener. The implementation shown runs each request on a background executor.
 */
package app.logupload;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.kuaituantuan.xlog.model.GetPublicUploadSignResp;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadCompleteResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadInitRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadInitResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportRequestV2;
import com.valdanor.kuaituantuan.xlog.model.UploadLogReportResponse;
import com.valdanor.kuaituantuan.xlog.model.UploadPartRequest;
import com.valdanor.kuaituantuan.xlog.model.UploadPartResponse;

import java.util.concurrent.Future;

public interface AsyncLogUploadApi {
    Future uploadPartAsync(UploadPartRequest req, ApiEventListener<UploadPartResponse> callback);

    Future uploadCompleteAsync(UploadCompleteRequest req, ApiEventListener<UploadCompleteResponse> callback);

    Future uploadLogReportAsync(UploadLogReportRequestV2 req, ApiEventListener<UploadLogReportResponse> callback);

    Future uploadInitAsync(UploadInitRequest req, ApiEventListener<UploadInitResponse> callback);

    /**
     * Takes no request object; the implementation builds its own request body.
     */
    Future getPublicUploadSignAsync(ApiEventListener<GetPublicUploadSignResp> callback);
}
